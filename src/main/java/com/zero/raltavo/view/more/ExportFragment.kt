/*
 * Uploads the stored key list, the boardKeys preference string, to Firebase Storage under a fresh
 * random name. When the upload ends, the progress view is hidden and either a QR code of the
 * storage reference or an error message is shown.
 */
package com.zero.raltavo.view.more

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.raltavo.WrapperHolder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.storage.FirebaseStorage
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.zero.raltavo.R
import snackbar.MessageBar
import java.util.UUID

/** Uploads the keys to storage and shows the object's URL as a QR code for another device's Import. */
class ExportFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_export, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An unset preference exports an empty string, which is still uploaded.
        val keys = (WrapperHolder(requireContext()).value as SharedPreferences).getString("boardKeys", "") ?: ""
        // A new UUID on each view creation means every visit uploads a new object instead of
        // overwriting an old one.
        val reference = FirebaseStorage.getInstance().reference.child("exports/${UUID.randomUUID()}.json")
        reference.putBytes(keys.toByteArray(Charsets.UTF_8)).addOnCompleteListener { task ->
            view.findViewById<View>(R.id.progress_view).visibility = View.GONE
            if (task.isSuccessful) {
                view.findViewById<ImageView>(R.id.qr_view)
                    .setImageBitmap(BarcodeEncoder().encodeBitmap(reference.toString(), BarcodeFormat.QR_CODE, 600, 600))
            } else {
                MessageBar.make(context, view, "Error occurred, please try again later.", Snackbar.LENGTH_SHORT).show()
            }
        }
    }
}
