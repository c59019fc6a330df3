package com.zero.raltavo.view

import android.view.View

/**
 * The click on one option of a BottomSheetFragment: hands its title to the sheet's listener and
 * closes the sheet. The index is not used by any listener.
 */
class SheetOptionClickListener(
    private val fragment: BottomSheetFragment,
    private val title: String,
    index: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.listener?.onActionSelected(title)
        fragment.dismiss()
    }
}
