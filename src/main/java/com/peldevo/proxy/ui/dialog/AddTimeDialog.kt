/*
 * Shows how many minutes were added to the connection, filling the count into a string resource,
 * and closes when tv_back is tapped.
 */
package com.peldevo.proxy.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.peldevo.proxy.R
import com.peldevo.proxy.databinding.DialogAddTimeBinding

/**
 * Tells how many minutes were added; tv_back closes it.
 */
class AddTimeDialog(context: Context, private val minutes: Int) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogAddTimeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A ColorDrawable with no color is transparent, so the layout's own background shows
        // instead of the dialog frame.
        window?.setBackgroundDrawable(ColorDrawable())
        // minutes fills the placeholder in add_time_tips.
        binding.tvTips.text = context.getString(R.string.add_time_tips, minutes)
        binding.tvBack.setOnClickListener { dismiss() }
    }
}
