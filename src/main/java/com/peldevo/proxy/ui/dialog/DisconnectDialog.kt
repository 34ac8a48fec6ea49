/*
 * Shows a view-bound disconnect prompt inside a platform AlertDialog; the layout is inflated in
 * onCreate, so it exists only once the dialog is shown.
 */
package com.peldevo.proxy.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.peldevo.proxy.databinding.DialogDisconnectBinding

/**
 * Asks before disconnecting: tv_ok runs onOk, tv_cancel only closes.
 */
class DisconnectDialog(context: Context, private val onOk: () -> Unit) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogDisconnectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A ColorDrawable with no color set is transparent, so it replaces the window's default
        // dialog background.
        window?.setBackgroundDrawable(ColorDrawable())
        binding.tvOk.setOnClickListener {
            // Dismissal comes before onOk, so the callback runs with this dialog already closing.
            dismiss()
            onOk()
        }
        binding.tvCancel.setOnClickListener { dismiss() }
    }
}
