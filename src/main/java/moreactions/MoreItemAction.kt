/*
 * Carries out the action of one More screen row, chosen by the mode fixed at construction, and
 * also serves as a getter: modes 2, 12, 13, 14 and 17 return a stored boolean flag, while every
 * other mode performs its effect and returns Unit. Actions lead to navigation, to dialogs whose
 * buttons are MoreDialogClickListener or KeyboardHeightListener instances, to system intents, the
 * QR scanner, document pickers and purchase restore, whose results come back through
 * MorePreferenceCallback. Every read and write goes through the fragment's preferences wrapper
 * cast to SharedPreferences.
 */
package moreactions

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import app.billing.AnalyticsEvent
import app.billing.BooleanResultCallback
import app.billing.ProManager
import app.billing.PurchasesHolder
import bundles.BundleUtils
import com.journeyapps.barcodescanner.CaptureActivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.restorePurchasesWith
import com.zero.raltavo.R
import com.zero.raltavo.view.BottomSheetFragment
import com.zero.raltavo.view.more.MoreFragment
import desktop.KeyboardHeightListener
import dialog.DialogBuilder
import navigation.NavHelper
import scanner.QrScanIntegrator
import alert.DialogParams
import utils.DimensionUtils
import com.google.android.material.slider.Slider
import java.text.DateFormat
import java.util.Date

// Runs the action of a More screen item; the mode selects the item.
class MoreItemAction(
    private val fragment: MoreFragment,
    private val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        when(mode) {
            0 -> {
                val bundle = BundleUtils.bundleOf()
                val navController = NavHelper.findNavController(fragment)
                try {
                    navController.navigate(R.id.action_more_fragment_to_long_click_setting_fragment, bundle, null)
                } catch (e: IllegalArgumentException) {
                    // navigation failures are ignored
                }
                // The event is logged after the try block, so it is recorded even when navigate
                // threw and the error was ignored; modes 16 and the default branch do the same.
                PurchasesHolder.default.logEvent(AnalyticsEvent.LongClick)
            }
            1 -> {
                // Turning the fix off needs no confirmation and happens directly. Turning it on
                // goes through a dialog whose Fix button (listener mode 3) sets the flag and whose
                // Cancel button (mode 2) clears it.
                if ((fragment.preferences.value as SharedPreferences).getBoolean("fixShortClickInputKey", false)) {
                    (fragment.preferences.value as SharedPreferences).edit().putBoolean("fixShortClickInputKey", false).apply()
                    fragment.adapter.refresh()
                } else {
                    // The adapter is refreshed again on dismiss, so the row matches the stored
                    // flag even when the dialog closes without a button press.
                    DialogBuilder(fragment.requireContext()).apply {
                        (params as DialogParams).apply {
                            title = "Fix Input"
                            message =
                                "If InstantBoard doesn't work in some applications, you can check this option to fix it. \nNote: This will break the Undo/Redo feature."
                        }
                        setNegativeButton("Cancel", MoreDialogClickListener(fragment, 2))
                        setPositiveButton("Fix", MoreDialogClickListener(fragment, 3))
                    }.show().setOnDismissListener { fragment.adapter.refresh() }
                }
            }
            // Reports the flag that mode 1 toggles and defaults to false when it was never
            // written.
            2 -> return (fragment.preferences.value as SharedPreferences).getBoolean("fixShortClickInputKey", false)
            3 -> {
                // The three titles reach BottomSheetFragment only as an array argument next to the
                // title. No selection listener is attached in this branch.
                val items = listOf("Light", "Dark", "System")
                val bottomSheetFragment = BottomSheetFragment()
                val bundle = Bundle()
                bundle.putString("titleParam", "Dark Mode")
                bundle.putStringArray("actionTitlesParam", items.toTypedArray())
                bottomSheetFragment.arguments = bundle
                bottomSheetFragment.show(fragment.childFragmentManager, null)
            }
            4 -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "plain/text"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "InstantBoard Feedback")
                intent.putExtra(Intent.EXTRA_TEXT, "Hello InstantBoard,")
                // context is null when the fragment is not attached. In that case no chooser opens
                // and nothing is reported.
                fragment.context?.run { startActivity(Intent.createChooser(intent, "Send feedback")) }
            }
            5 -> {
                // Builds the scanner intent by hand from the integrator's settings. The prompt and
                // the locked orientation go into its extras, and CaptureActivity is used unless a
                // capture activity is already set. The scan is launched through the integrator's
                // fragment when it holds one, otherwise through its activity.
                val integrator = QrScanIntegrator(fragment.activity)
                integrator.fragment = fragment
                val extras = integrator.extras
                extras["PROMPT_MESSAGE"] = "Scan the QR code from other device to import keys"
                extras["SCAN_ORIENTATION_LOCKED"] = true
                if (integrator.captureActivity == null) {
                    integrator.captureActivity = CaptureActivity::class.java
                }
                val activity = integrator.activity
                val intent = Intent(activity, integrator.captureActivity)
                intent.action = "com.google.zxing.client.android.SCAN"
                intent.addFlags(67108864)
                intent.addFlags(524288)
                // every extra is passed in its own type, anything else as text
                for (entry in extras.entries) {
                    val key = entry.key as String
                    val value = entry.value
                    // The checks run in order and match exact boxed types. For example, the
                    // Boolean true stored under SCAN_ORIENTATION_LOCKED is added as a boolean
                    // extra, while a Short or a List would be added as its toString text.
                    when {
                        value is Int -> intent.putExtra(key, value)
                        value is Long -> intent.putExtra(key, value)
                        value is Boolean -> intent.putExtra(key, value)
                        value is Double -> intent.putExtra(key, value)
                        value is Float -> intent.putExtra(key, value)
                        value is Bundle -> intent.putExtra(key, value)
                        value is IntArray -> intent.putExtra(key, value)
                        value is LongArray -> intent.putExtra(key, value)
                        value is BooleanArray -> intent.putExtra(key, value)
                        value is DoubleArray -> intent.putExtra(key, value)
                        value is FloatArray -> intent.putExtra(key, value)
                        // Only arrays whose runtime element type is String are passed as string
                        // arrays. Any other object array falls through to toString.
                        value is Array<*> && value.isArrayOf<String>() ->
                            @Suppress("UNCHECKED_CAST")
                            intent.putExtra(key, value as Array<String>)
                        else -> intent.putExtra(key, value.toString())
                    }
                }
                val scanFragment = integrator.fragment
                val requestCode = integrator.requestCode
                if (scanFragment != null) {
                    scanFragment.launchForResult(requestCode, intent)
                } else {
                    activity.startActivityForResult(intent, requestCode)
                }
                PurchasesHolder.default.logEvent(AnalyticsEvent.Import)
            }
            6 -> fragment.upgradeToPro()
            7 -> {
                // fails if the shared manager is not initialized yet
                ProManager.shared
                // Both handlers given to restorePurchasesWith wrap the same mode 3 callback and
                // differ only in the mode passed to BooleanResultCallback. That mode 3 callback
                // acts only on true, checking Pro status again through a mode 5 callback.
                val purchaseSuspendedCallback = MorePreferenceCallback(fragment, 3)
                Purchases.sharedInstance.restorePurchasesWith(
                    BooleanResultCallback(purchaseSuspendedCallback, 1), BooleanResultCallback(purchaseSuspendedCallback, 0)
                )
            }
            8 -> {
                // findActivity may return null, and then the listing is simply not opened.
                DimensionUtils.findActivity(fragment)?.run {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zero.raltavo")
                        )
                    )
                }
            }
            9 -> {
                PurchasesHolder.default.logEvent(AnalyticsEvent.Backup)
                // getString can return null, so a missing value and an empty one both count as
                // having no keys, and only a snackbar is shown.
                val keys = (fragment.preferences.value as SharedPreferences).getString("boardKeys", "")
                if ((keys ?: "").isEmpty())
                    MoreFragment.showSnackbar(fragment, "You don't have any keys yet.")
                else {
                    // The backup request uses 191 and the restore request in mode 10 uses 192, so
                    // the results of the two document pickers can be told apart.
                    fragment.launchForResult(
                        191, Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TITLE, "InstantBoard ${DateFormat.getDateInstance(DateFormat.LONG).format(
                                Date()
                            )}.txt")
                        })
                }
            }
            10 -> {
                PurchasesHolder.default.logEvent(AnalyticsEvent.Restore)
                fragment.launchForResult(
                    192, Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "text/plain"
                    })
            }
            11 -> {
                DialogBuilder(fragment.requireContext()).apply {
                    (params as DialogParams).title = "Are you sure you want to delete all keys?"
                    // Cancel has no listener. Only Delete runs MoreDialogClickListener mode 1,
                    // which saves null keys and shows a snackbar.
                    setNegativeButton("Cancel", null)
                    setPositiveButton("Delete", MoreDialogClickListener(fragment, 1))
                }.show()
            }
            // Getter modes 12, 13, 14 and 17 read the flags written by MorePreferenceCallback
            // modes 1, 2, 8 and its default mode, and each defaults to false.
            12 -> return (fragment.preferences.value as SharedPreferences).getBoolean("pinSystemButtonKey", false)
            13 -> return (fragment.preferences.value as SharedPreferences).getBoolean("putBackButtonAtBottomKey", false)
            14 -> return (fragment.preferences.value as SharedPreferences).getBoolean("replaceLanguageButtonKey", false)
            // The checked status goes to a mode 7 callback, which passes it to setProStatus and
            // treats null as false.
            15 -> ProManager.shared.checkStatus(MorePreferenceCallback(fragment, 7))
            16 -> {
                val bundle = BundleUtils.bundleOf()
                val navController = NavHelper.findNavController(fragment)
                try {
                    navController.navigate(R.id.action_more_fragment_to_export_fragment, bundle, null)
                } catch (e: IllegalArgumentException) {
                    // navigation failures are ignored
                }
                PurchasesHolder.default.logEvent(AnalyticsEvent.Export)
            }
            17 -> return (fragment.preferences.value as SharedPreferences).getBoolean("autoBackToRootButtonKey", false)
            18 -> {
                val context = fragment.requireContext()
                val slider = Slider(context).apply {
                    context.obtainStyledAttributes(null, intArrayOf(android.R.attr.value)).run {
                        if (hasValue(0))
                            value = getFloat(0, 0f)
                        recycle()
                    }
                    // The range and step are set before the stored height is applied. An int
                    // height always lands on a step of 1, and the default 5 lies within 2 to 10.
                    valueFrom = 2.0f
                    valueTo = 10.0f
                    stepSize = 1.0f
                    value = (fragment.preferences.value as SharedPreferences).getInt("keyboardHeightKey", 5).toFloat()
                }
                DialogBuilder(fragment.requireContext()).apply {
                    (params as DialogParams).apply {
                        title = "Keyboard Height"
                        message = "You need to switch keyboards to apply this change."
                        customView = slider
                        negativeButtonText = "Cancel"
                    }
                    // Cancel is set only as text, with no listener. Update passes the slider
                    // itself to KeyboardHeightListener mode 1, so the listener can read the
                    // slider's value when the button is pressed.
                    setPositiveButton("Update", KeyboardHeightListener(fragment, 1, slider))
                }.show()
            }
            else -> {
                // Any mode outside 0 to 18, including a negative one, lands here and opens the
                // JSON format page with the raw resource id as its argument.
                val navController = NavHelper.findNavController(fragment)
                try {
                    val bundle = Bundle()
                    bundle.putInt("raw_id", R.raw.json_format)
                    navController.navigate(R.id.action_more_fragment_to_json_format_fragment, bundle, null)
                } catch (e: IllegalArgumentException) {
                    // navigation failures are ignored
                }
                PurchasesHolder.default.logEvent(AnalyticsEvent.JSONFormat)
            }
        }
        return Unit
    }
}
