package com.zero.raltavo.databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The views of fragment_more. */
class FragmentMoreBinding(val root: FrameLayout, val recyclerView: RecyclerView, val versionHintView: TextView)
