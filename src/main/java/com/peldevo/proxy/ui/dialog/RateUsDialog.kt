/*
 * Shows a star-rating dialog and acts once on the rating the user picks: a rating of 3 or less
 * opens feedback, and a higher rating opens the store page for this app's own package name.
 */
package com.peldevo.proxy.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import com.peldevo.proxy.R
import com.peldevo.proxy.ui.weight.RatingBar
import com.peldevo.proxy.utils.AppUtil

class RateUsDialog(context: Context) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rate_us)
        // The layout must contain ratingBar; the !! throws if it does not.
        findViewById<RatingBar>(R.id.ratingBar)!!.setListener(
            object : RatingBar.OnRatingBarChangeListener {
                override fun onChange(step: Int) {
                    // Low ratings go to feedback, high ratings to the store page
                    if (step <= 3) {
                        AppUtil.sendFeedback(context)
                    } else {
                        AppUtil.openGpLink(context.packageName, context)
                    }
                }
            }
        )
    }

    override fun show() {
        super.show()
        window?.apply {
            // A ColorDrawable with no color set is transparent, so only the layout's own
            // background shows.
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
        }
    }
}
