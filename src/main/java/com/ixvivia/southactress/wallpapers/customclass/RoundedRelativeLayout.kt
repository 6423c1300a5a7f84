/*
 * Clips everything its children draw to a rectangle with 8dp rounded corners. The clip path is
 * rebuilt on each size change and applied around dispatchDraw.
 */
package com.ixvivia.southactress.wallpapers.customclass

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout whose content is clipped to rounded corners.
 */
class RoundedRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * 8dp in pixels: on a screen of density 3.0 that is 8 × 3 = 24 px.
     */
    private val radius = 8 * resources.displayMetrics.density
    private val clip = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
