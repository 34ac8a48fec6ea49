/*
 * Shows a progress layout in a platform AlertDialog; setCancelable(false) stops the back key and
 * outside taps from closing it, so only a dismiss call ends it.
 */
package com.peldevo.proxy.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.peldevo.proxy.databinding.DialogLoadingBinding

class LoadingDialog(context: Context) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLoadingBinding.inflate(layoutInflater).root)
        window?.setBackgroundDrawable(ColorDrawable())
        setCancelable(false)
    }
}
