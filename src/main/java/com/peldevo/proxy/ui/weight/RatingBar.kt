/*
 * Shows a row of clickable star images configured from XML attributes: stars up to the current
 * selection use the selected drawable and the rest use the normal one. The constructor reads and
 * checks the attributes. onAttachedToWindow then builds one equal-width ImageView per star. A
 * click on a star stores its position as the selection, repaints every child through
 * updateStarState and reports the new count to the listener registered with setListener.
 */
package com.peldevo.proxy.ui.weight

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.peldevo.proxy.R
import kotlin.math.roundToInt

class RatingBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var starImageSize = 0f // 星星图片的大小
    private var starCount = 0 // 星星的个数
    private var starNormal: Drawable? = null // 空星星
    private var starSelect: Drawable? = null // 选中的星星
    private var starStep = 0 // 选中的星星个数
    private var selectStep = 0 // 当前选中的星星个数
    private var mListener: OnRatingBarChangeListener? = null

    init {
        // Each R.styleable.RatingBar_* index is that attribute's position in R.styleable.RatingBar.
        val array = context.obtainStyledAttributes(attrs, R.styleable.RatingBar)
        starImageSize =
            array.getDimension(R.styleable.RatingBar_starImageSize, 0f) // 星星图片的大小
        starCount = array.getInt(R.styleable.RatingBar_starCount, 0) // 星星的个数
        starNormal = array.getDrawable(R.styleable.RatingBar_starNormal) // 空星星
        starSelect = array.getDrawable(R.styleable.RatingBar_starSelect) // 选中的星星
        starStep = array.getInt(R.styleable.RatingBar_starStep, 0) // 选中的星星个数
        array.recycle()

        // These checks run after recycle. A missing size, count or drawable, or a starting
        // selection above the count, makes inflation fail with a RuntimeException.
        if (starImageSize == 0f) {
            throw RuntimeException("starImageSize=0")
        }
        if (starCount == 0) {
            throw RuntimeException("starCount=0")
        }
        if (starNormal == null) {
            throw RuntimeException("starNormal is null")
        }
        if (starSelect == null) {
            throw RuntimeException("starSelect is null")
        }
        if (starStep > starCount) {
            throw RuntimeException("starStep > starCount")
        }
        selectStep = starStep
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again builds its stars anew, showing the current selection.
        removeAllViews()
        val imageSize = starImageSize.roundToInt()
        for (i in 0 until starCount) {
            // Index i is selected when its 1-based position is within selectStep, so a selectStep
            // of 3 out of 5 fills indices 0 to 2.
            val state = if (i + 1 <= selectStep) starSelect else starNormal
            val imageView = getStarImageView(imageSize, state!!)
            // The 1-based tag is what a click copies into selectStep, so clicking the third star
            // selects three.
            imageView.tag = i + 1
            addView(imageView)
            imageView.setOnClickListener { v ->
                selectStep = v.tag as Int
                updateStarState()
            }
        }
    }

    /**
     * Each child is cast to ImageView, because onAttachedToWindow adds only star views. The
     * listener fires on every click, even one that leaves the count unchanged.
     */
    private fun updateStarState() {
        for (i in 0 until childCount) {
            val imageView = getChildAt(i) as ImageView
            val state = if (i + 1 <= selectStep) starSelect else starNormal
            imageView.setImageDrawable(state)
        }
        mListener?.onChange(selectStep)
    }

    private fun getStarImageView(size: Int, drawable: Drawable): ImageView {
        val imageView = ImageView(context)
        // A width of 0 with weight 1 splits the bar's width equally among the stars, and
        // starImageSize sets only their height.
        val params = LayoutParams(0, size)
        params.weight = 1f
        imageView.layoutParams = params
        imageView.setImageDrawable(drawable)
        return imageView
    }

    fun setListener(listener: OnRatingBarChangeListener) {
        mListener = listener
    }

    interface OnRatingBarChangeListener {
        fun onChange(step: Int)
    }
}
