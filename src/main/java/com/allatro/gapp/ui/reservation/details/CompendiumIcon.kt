/*
 * A compound view: a vertical LinearLayout that inflates an image and a label from its own layout
 * resource into itself, fills the label from the android:text XML attribute, and lets callers
 * replace the image or the label text later by resource id.
 */
package com.allatro.gapp.ui.reservation.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import kotlin.jvm.JvmOverloads

class CompendiumIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val imageView: ImageView
    private val labelView: TextView

    init {
        orientation = VERTICAL

        // Only android:text is read from the XML attributes, so index 0 is that attribute; if it
        // is missing the label starts empty, and the TypedArray is recycled before the value is
        // returned.
        val text: CharSequence = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).let {
            val value = it.getText(0) ?: ""
            it.recycle()
            value
        }

        LayoutInflater.from(context).inflate(R.layout.view_compendium_icon, this)

        imageView = findViewById(R.id.compendiumIconImage)!!
        labelView = findViewById(R.id.compendiumIconLabel)!!

        labelView.text = text
    }

    fun setIcon(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setTitle(resId: Int) {
        labelView.text = context.getString(resId)
    }
}
