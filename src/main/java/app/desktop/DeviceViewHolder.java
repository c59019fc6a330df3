/*
 * Holds the name label and the connected and Wi-Fi icons of one device row. They are looked up by
 * id once, when the holder is built, so that binding code can reuse them without repeated lookups.
 */
package app.desktop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.raltavo.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class DeviceViewHolder extends ViewHolder {
    public final ImageView connectedView;
    public final TextView nameView;
    public final ImageView wifiView;

    public DeviceViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.name_view);
        this.connectedView = (ImageView) view.findViewById(R.id.connected_view);
        this.wifiView = (ImageView) view.findViewById(R.id.wifi_view);
    }
}
