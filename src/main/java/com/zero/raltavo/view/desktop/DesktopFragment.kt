/*
 * Drives a remote desktop from an on-screen keyboard: actions from KeyboardLayout arrive through
 * the KeyboardListener callbacks, become protobuf Command messages, and go through
 * DesktopEventService to the IP of the chosen LocalDevice. Desktops are found by
 * loadRemoteDevices, which probes the saved devices and every host of the phone's private /24
 * subnet, and each batch of answers is merged into the adapter by foundDeviceClosure. Every send
 * first passes the Desktop Pro gate in sendCommands. That gate lets the send through for
 * subscribers or during a stored twenty-minute trial; otherwise it shows a bottom sheet whose
 * choice comes back through onActionSelected. onCreate builds the service and preferences, and
 * onCreateView builds the binding, so both must run before onViewCreated uses them.
 */
package com.zero.raltavo.view.desktop

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.AddKeyView
import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder as LogHelper
import app.billing.ProManager
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.zero.raltavo.R
import com.zero.raltavo.entity.LocalDevice
import com.zero.raltavo.view.BottomSheetFragment
import app.desktop.DeviceAdapter
import app.keyboard.KeyboardLayout
import app.keyboard.KeyboardListener
import app.desktop.DesktopClickListener
import app.desktop.DesktopDeviceCallback
import com.google.firebase.analytics.FirebaseAnalytics
import network.DesktopEventService
import app.raltavo.WrapperHolder
import proto.Command
import proto.InputEvent
import proto.Key
import proto.KeyEvent
import com.zero.raltavo.databinding.FragmentDesktopBinding
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Acts as the listener the KeyboardLayout calls, so each key action below turns into a command for
 * localDevice.
 */
class DesktopFragment : Fragment(), KeyboardListener, AddKeyView {

    lateinit var remoteDevicesView: RecyclerView
    lateinit var keyboardContainer: FrameLayout
    lateinit var eventService: DesktopEventService
    /**
     * The desktop being typed to; its ip addresses every command and its isMac choice picks the
     * chord modifier in getModifierKey.
     */
    var localDevice: LocalDevice? = null
    lateinit var preferences: WrapperHolder
    lateinit var adapter: DeviceAdapter
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentDesktopBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before any view exists, because onViewCreated and loadRemoteDevices use
        // both.
        this.eventService = DesktopEventService(requireContext())
        this.preferences = WrapperHolder(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_desktop, container, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> findRequired(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // Each required view is looked up once; the lookups whose results are dropped only check
        // that the view exists, so a layout missing one fails here with its resource name.
        val addButton = findRequired<ImageButton>(R.id.add_button)
        findRequired<TextView>(R.id.hint_text1)
        val infoButton = findRequired<ImageButton>(R.id.info_button)
        val keyboardContainerView = findRequired<FrameLayout>(R.id.keyboard_container)
        val progressIndicator = findRequired<CircularProgressIndicator>(R.id.progress_indicator)
        val refreshButton = findRequired<ImageButton>(R.id.refresh_button)
        val remoteDevices = findRequired<RecyclerView>(R.id.remote_devices)
        findRequired<FrameLayout>(R.id.remote_devices_container)
        val remoteDevicesHint = findRequired<TextView>(R.id.remote_devices_hint)
        findRequired<TextView>(R.id.section_title)

        // The root cast needs the layout's top element to be a ConstraintLayout, or a
        // ClassCastException is thrown.
        binding = FragmentDesktopBinding(
            view as ConstraintLayout,
            addButton,
            infoButton,
            keyboardContainerView,
            progressIndicator,
            refreshButton,
            remoteDevices,
            remoteDevicesHint
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast needs the holder's value to be a FirebaseAnalytics instance; the bundle logs a
        // standard screen_view for this screen.
        val analytics = LogHelper.default.value as FirebaseAnalytics
        val screenBundle = Bundle()
        screenBundle.putString("screen_name", "DesktopFragment")
        screenBundle.putString("screen_class", "DesktopFragment")
        analytics.logEvent("screen_view", screenBundle)

        remoteDevicesView = binding.remoteDevices

        keyboardContainer = binding.keyboardContainer
        val keyboard = KeyboardLayout(requireContext(), null, 5)
        val keyboardView = keyboard.buildView()
        // Key callbacks reach this fragment only once listener is assigned.
        keyboard.listener = this
        keyboardContainer.addView(keyboardView)

        // Sending stays a silent no-op until a device is picked here, or the one picked before is found again.
        adapter = DeviceAdapter(requireContext(), DesktopDeviceCallback(this, 0))

        // One listener class serves all three buttons, told apart only by the index passed in.
        binding.refreshButton.setOnClickListener(DesktopClickListener(this, 0))
        binding.infoButton.setOnClickListener(DesktopClickListener(this, 1))
        binding.addButton.setOnClickListener(DesktopClickListener(this, 2))

        remoteDevicesView.adapter = adapter
        remoteDevicesView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // Runs on every view creation, so coming back to this fragment rescans the network.
        loadRemoteDevices()
    }

    override fun onFolderClick() {
        LogHelper.default.logEvent(AnalyticsEvent.DidTestFolder)
    }

    override fun onKeyLongClick() {
        LogHelper.default.logEvent(AnalyticsEvent.DidLongTestKey)
    }

    override fun switchKeyboard() {}

    override fun delete() {
        // A single-key action sends one key pressed and then released, two events in all.
        sendKeys(listOf("BACKSPACE"))
    }

    override fun moveDown() {
        sendKeys(listOf("DOWN_ARROW"))
    }

    override fun moveUp() {
        sendKeys(listOf("UP_ARROW"))
    }

    override fun moveLeft() {
        sendKeys(listOf("LEFT_ARROW"))
    }

    override fun moveRight() {
        sendKeys(listOf("RIGHT_ARROW"))
    }

    override fun copy() {
        sendKeys(listOf(getModifierKey(), "C"))
    }

    override fun selectAll() {
        sendKeys(listOf(getModifierKey(), "A"))
    }

    override fun undo() {
        sendKeys(listOf(getModifierKey(), "Z"))
    }

    override fun redo() {
        // Sends the three-key chord: on a Mac, COMMAND, SHIFT and Z are pressed in that order,
        // then released in that same order.
        sendKeys(listOf(getModifierKey(), "SHIFT", "Z"))
    }

    override fun enter() {
        sendKeys(listOf("RETURN"))
    }

    override fun insertText(text: String, flags: Int?) {
        insertTextAndUndo(text, flags)
    }

    override fun insertTextAndUndo(text: String, flags: Int?) {
        // Text goes as one KeyEvent carrying chars with no down or up state, so the whole string
        // travels in a single InputEvent inside one Command.
        localDevice?.ip?.let { ip ->
            val keyEvent = KeyEvent.newBuilder().apply {
                setChars(text)
            }.build()
            val inputEvent = InputEvent.newBuilder().apply {
                setKeyEvent(keyEvent)
            }.build()
            val command = Command.newBuilder().apply {
                addEvents(inputEvent)
            }.build()
            sendCommands(ip, command)
        }
    }

    fun getModifierKey(): String {
        // A null device or a non-Mac one gives CONTROL.
        return if (localDevice?.isMac() == true) {
            "COMMAND"
        } else {
            "CONTROL"
        }
    }

    /**
     * Presses every key, then releases every key in the same order, all in one Command so the
     * chord arrives together. For copy on a Mac, the keys COMMAND and C give four events: COMMAND
     * down, C down, COMMAND up, C up. Modifiers are cleared on each Key, so the chord is carried
     * only by the overlapping down events.
     */
    fun sendKeys(keys: List<String>) {
        localDevice?.ip?.let { ip ->
            val downEvents = keys.map { key ->
                val keyMessage = Key.newBuilder().apply {
                    setKey(key)
                    setDown(true)
                    clearModifiers()
                }.build()
                InputEvent.newBuilder().apply {
                    setKey(keyMessage)
                }.build()
            }
            val upEvents = keys.map { key ->
                val keyMessage = Key.newBuilder().apply {
                    setKey(key)
                    setDown(false)
                    clearModifiers()
                }.build()
                InputEvent.newBuilder().apply {
                    setKey(keyMessage)
                }.build()
            }
            val command = Command.newBuilder().apply {
                addAllEvents(downEvents + upEvents)
            }.build()
            sendCommands(ip, command)
        }
    }

    override fun onActionSelected(title: String) {
        // The title must match the first entry of waitingForDesktopProAlert in sendCommands
        // exactly; any other title starts a purchase.
        if (title == "Get 20 Minutes Free Trial") {
            LogHelper.default.logEvent(AnalyticsEvent.DesktopFreeTrial)
            // Reads the same end time that sendCommands checks; the default 0 means no trial has
            // been taken.
            var desktopProExpirationDate = preferences.preferences.getLong(
                "desktopProExpirationDateKey",
                0
            )
            // Dates more than two hours ahead are not trusted
            if (desktopProExpirationDate > System.currentTimeMillis() + 7_200_000) {
                desktopProExpirationDate = 0
            }
            // A new trial is available twelve hours after the last one ended
            desktopProExpirationDate += 43_200_000
            // Example: a trial that ended an hour ago gives eleven hours left, so the message says
            // 11 hour(s). A stored 0 gives a large negative value, so a trial is granted.
            val remainingTimeMills = desktopProExpirationDate - System.currentTimeMillis()
            val message =
                if (remainingTimeMills > 0) {
                    // Whole units are floored: 90 minutes left, 5,400,000 ms, shows 1 hour(s), and
                    // 45 minutes left, 2,700,000 ms, shows 45 minute(s).
                    if (remainingTimeMills > 3_600_000) {
                        val remainingTimeSeconds = remainingTimeMills / 1000
                        val remainingTimeHours = remainingTimeSeconds / 60 / 60
                        "Get 20 Minutes Free Trial in $remainingTimeHours hour(s)"
                    } else {
                        val remainingTimeSeconds = remainingTimeMills / 1000
                        val remainingTimeMinutes = remainingTimeSeconds / 60
                        "Get 20 Minutes Free Trial in $remainingTimeMinutes minute(s)"
                    }
                } else {
                    "Get 20 Minutes Free Trial"
                }
            if (remainingTimeMills <= 0) {
                // The trial lasts twenty minutes
                val updatedExpirationDate = System.currentTimeMillis() + 1_200_000
                // Saving the end time is all the grant does, and the command that opened the sheet
                // is not resent. The next send passes the check in sendCommands because this time
                // is ahead and within the two-hour bound.
                with(preferences.preferences.edit()) {
                    putLong("desktopProExpirationDateKey", updatedExpirationDate); apply()
                }
            }
            else {
                LogHelper.default.logEvent(AnalyticsEvent.DesktopFreeTrialUnavailable)
                AlertDialog.Builder(requireContext())
                    .setTitle("Currently unavailable")
                    .setMessage(message)
                    .setNegativeButton("OK", null)
                    .create()
                    .show()
            }
        } else {
            val proManager = ProManager.shared
            val activity = requireActivity()
            // The activity is read before the asynchronous offerings fetch, and the callback
            // passes that same activity to the purchase.
            Purchases.sharedInstance.getOfferingsWith { offerings ->
                proManager.purchase(activity, offerings, "desktopKeyboard")
            }
        }
    }

    fun sendCommands(ip: String, command: Command) {
        // Every send comes through here, so this event counts each attempt, including those the
        // Pro gate stops.
        LogHelper.default.logEvent(AnalyticsEvent.SendDesktopCommands)
        // Subscribers skip the whole trial check.
        if (!ProManager.shared.desktopPro) {
            // These titles come back through onActionSelected, which compares them by exact text, so
            // both places must change together.
            val waitingForDesktopProAlert = listOf(
                "Get 20 Minutes Free Trial",
                "Upgrade to Pro"
            )

            var desktopProExpirationDate = preferences.preferences.getLong(
                "desktopProExpirationDateKey",
                0
            )
            // Dates more than two hours ahead are not trusted
            if (desktopProExpirationDate > System.currentTimeMillis() + 7_200_000) {
                desktopProExpirationDate = 0
            }

            // Without Pro, sending works only while the stored end time is still ahead; otherwise
            // the sheet is shown and the command is dropped, not queued.
            if (desktopProExpirationDate <= System.currentTimeMillis()) {
                val bottomSheet = BottomSheetFragment()
                val bundle = Bundle()
                bundle.putString("titleParam", "Desktop Pro required to use this feature")
                bundle.putStringArray("actionTitlesParam", waitingForDesktopProAlert.toTypedArray())
                bottomSheet.arguments = bundle
                bottomSheet.show(childFragmentManager, null)
                return
            }
        }
        // When the service invokes the trailing lambda, it opens the password dialog. On Confirm,
        // it retries this same command after the text is saved as desktopPassword, so each further
        // rejection prompts again.
        eventService.sendCommands(ip, command) {
            showPasswordDialog {
                sendCommands(ip, command)
            }
        }
    }

    // Lists the devices that answered on the probed addresses beside those listed before (Add Device's too)
    val foundDeviceClosure: (List<String>) -> Unit = { ipAddresses ->
        setLoading(false)
        val savedDevices = preferences.loadConnectedDevices()
        adapter.setItems(adapter.items.filter { it.ip !in ipAddresses } + ipAddresses.map {
            // Every found address becomes an entry whose name and ip are the address, with the operating system
            // saved for that ip, Windows where there is none.
            LocalDevice(
                hostName = it,
                operatingSystem = savedDevices.firstOrNull { device -> device.ip == it }?.os ?: "Windows",
                ip = it,
                version = null, buildNumber = null, passwordEnabled = null
            )
        })
        // The desktop picked before (selectedIpKey) is the one typed to until another is picked.
        localDevice = localDevice ?: adapter.items.find { it.ip == preferences.preferences.getString("selectedIpKey", null) }
    }

    /**
     * Clears the list, shows the spinner, and probes first the saved devices, then every host of
     * the phone's subnet. Each answer batch goes through foundDeviceClosure, which hides the
     * spinner again. localDevice is not cleared, so the current target stays selected through a
     * rescan.
     */
    fun loadRemoteDevices() {
        setLoading(true)
        adapter.setItems(emptyList())

        // Get connected devices
        val connectedIps = eventService.preferences.loadConnectedDevices().map { it.ip }
        // Saved devices and the subnet scan both get foundDeviceClosure, so it can run more than
        // once per refresh; each run adds what it found.
        eventService.connect(connectedIps, foundDeviceClosure)

        // Collects every private IPv4 address on any interface, in enumeration order.
        val interfaces = NetworkInterface.getNetworkInterfaces()
        val ipAddresses = mutableListOf<String>()

        for (networkInterface in interfaces) {
            val addresses = networkInterface.inetAddresses
            for (address in addresses) {
                val ipAddress = address.hostAddress
                if (ipAddress == null) continue
                // Such an address is not site-local either, so the check below drops it too.
                if (ipAddress.startsWith("192.0.0")) continue
                if (address.isLoopbackAddress) continue
                // Only private (site-local) addresses: 10/8, 172.16/12 and 192.168/16.
                if (address is Inet4Address && address.isSiteLocalAddress) {
                    ipAddresses.add(ipAddress)
                }
            }
        }

        // Prioritize private IP addresses.
        val localIP = ipAddresses.find { it.startsWith("192") }
            ?: ipAddresses.find { it.startsWith("172") }
            ?: ipAddresses.firstOrNull()

        if (localIP.isNullOrEmpty()) {
            foundDeviceClosure(emptyList())
            return
        }

        // Ignore public IP addresses.
        if (localIP.substringBefore('.', "").isEmpty()) {
            foundDeviceClosure(emptyList())
            return
        }
        if (!listOf("10", "192", "172").contains(localIP.substringBefore('.', ""))) {
            foundDeviceClosure(emptyList())
            return
        }

        // Discover starting target ip
        val ipSpaceIndex = localIP.lastIndexOf('.')
        val targetIp = if (ipSpaceIndex != -1) {
            localIP.substring(0, ipSpaceIndex)
        } else {
            localIP
        }

        val endRange = 254
        val startRange = 1
        val iop = (startRange..endRange).map { "$targetIp.$it" }
        eventService.connect(iop, foundDeviceClosure)
    }

    fun setLoading(loading: Boolean) {
        // INVISIBLE, unlike GONE, keeps the list and hint in the layout, so nothing shifts while
        // the spinner shows.
        binding.progressIndicator.visibility = if (loading) View.VISIBLE else View.GONE
        binding.remoteDevices.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.remoteDevicesHint.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    fun showPasswordDialog(onConfirm: () -> Unit) {
        val context = requireContext()
        val editText = EditText(context).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // The password field sits inside a FrameLayout so that margins can be set around it.
        val container = FrameLayout(context)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Converts 16 dp to pixels: at density 2.0 the margin is 32 px.
        val margin = (16 * context.resources.displayMetrics.density).toInt()
        params.setMargins(margin, margin, margin, margin)
        editText.layoutParams = params
        container.addView(editText)

        androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle("Password Required")
            .setMessage("Please enter the password you set on the desktop app.")
            .setView(container)
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .setPositiveButton("Confirm") { _, _ ->
                preferences.desktopPassword = editText.text.toString()
                // Runs only after the new password is stored; Cancel stores nothing and calls
                // nothing, so the command is dropped.
                onConfirm()
            }
            .create()
            .show()
    }
}
