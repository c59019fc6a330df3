package com.zero.raltavo.databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * The views of fragment_desktop that DesktopFragment uses.
 */
class FragmentDesktopBinding(
    val root: ConstraintLayout,
    val addButton: ImageButton,
    val infoButton: ImageButton,
    val keyboardContainer: FrameLayout,
    val progressIndicator: CircularProgressIndicator,
    val refreshButton: ImageButton,
    val remoteDevices: RecyclerView,
    val remoteDevicesHint: TextView
)
