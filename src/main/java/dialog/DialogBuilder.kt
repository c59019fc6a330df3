/*
 * Wraps an AppCompat AlertDialog.Builder. Buttons go straight to the builder, while the title,
 * message, view and a plain negative label wait in params until create copies them in.
 */
package dialog

import alert.AlertParams
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Builds an AppCompat alert dialog from [params] and the buttons set on it.
 */
class DialogBuilder(private val context: Context) {
    @JvmField
    val params = AlertParams()
    private val builder = AlertDialog.Builder(context)

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?): DialogBuilder {
        builder.setPositiveButton(text, listener)
        return this
    }

    fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?): DialogBuilder {
        builder.setNegativeButton(text, listener)
        return this
    }

    fun create(): AlertDialog {
        // params.view wins over params.customView when both are set.
        builder.setTitle(params.title).setMessage(params.message).setView(params.view ?: params.customView)
        // Because it is applied after any earlier setNegativeButton, this label replaces that
        // button and drops its listener.
        params.negativeButtonText?.let { builder.setNegativeButton(it, null) }
        return builder.create()
    }

    fun show(): AlertDialog = create().also { it.show() }
}
