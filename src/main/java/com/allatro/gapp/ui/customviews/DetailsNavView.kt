package com.allatro.gapp.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allatro.gapp.GuestApplication

/** A navigation button of the reservation details: an icon (a picture or an icon-font glyph) over a title. */
class DetailsNavView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    lateinit var allatroFont: AllatroFont

    private val icon = ImageView(context)
    private val glyph = TextView(context).apply { gravity = Gravity.CENTER; visibility = GONE }
    private val title = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(glyph)
        addView(title)
        // The layout gives the icon and title as android:src and android:text.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text)).apply {
            getDrawable(0)?.let { icon.setImageDrawable(it) }
            title.text = getText(1)
            recycle()
        }
        if (!isInEditMode) GuestApplication.componentOf(context).viewComponent().injectDetailsNavView(this)
    }

    fun setIcon(resId: Int) {
        icon.setImageResource(resId)
        icon.visibility = VISIBLE
        glyph.visibility = GONE
    }

    /** Shows the icon font's glyph [code] in place of a picture. */
    fun setIconByCode(code: String) {
        glyph.typeface = allatroFont.typeface
        glyph.text = code
        glyph.visibility = VISIBLE
        icon.visibility = GONE
    }

    fun setTitle(resId: Int) {
        title.setText(resId)
    }
}
