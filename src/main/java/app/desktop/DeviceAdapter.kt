package app.desktop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.raltavo.WrapperHolder
import com.zero.raltavo.R
import com.zero.raltavo.entity.LocalDevice

/**
 * The Desktop tab's list of found desktops; the one picked last (selectedIpKey) shows as
 * connected.
 */
class DeviceAdapter(val context: Context, val onClick: (LocalDevice) -> Unit) :
    RecyclerView.Adapter<DeviceViewHolder>() {
    private val preferences = WrapperHolder(context).preferences
    var items: List<LocalDevice> = emptyList()

    fun setItems(devices: List<LocalDevice>) {
        items = devices
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false))

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = items[position]
        holder.nameView.text = device.hostName
        val selected = device.ip == preferences.getString("selectedIpKey", null)
        holder.connectedView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { onClick(device) }
    }

    override fun getItemCount() = items.size
}
