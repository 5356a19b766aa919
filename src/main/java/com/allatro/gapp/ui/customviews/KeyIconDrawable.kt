package com.allatro.gapp.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Html
import androidx.core.content.ContextCompat

/**
 * One glyph of the icon font, given as an HTML character reference ("&#97;"), drawn centred in
 * [colorRes]; [iconSize] is its height in pixels (48dp unless given).
 */
class KeyIconDrawable(context: Context,
                      iconCode: String,
                      colorRes: Int,
                      typeface: Typeface,
                      private val iconSize: Int = (48 * context.resources.displayMetrics.density).toInt()) : Drawable() {

    private val glyph = Html.fromHtml(iconCode, Html.FROM_HTML_MODE_LEGACY).toString()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.typeface = typeface
        color = ContextCompat.getColor(context, colorRes)
        textAlign = Paint.Align.CENTER
        textSize = iconSize.toFloat()
    }

    override fun draw(canvas: Canvas) {
        val baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(glyph, bounds.exactCenterX(), baseline, paint)
    }

    override fun getIntrinsicWidth() = iconSize

    override fun getIntrinsicHeight() = iconSize

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
