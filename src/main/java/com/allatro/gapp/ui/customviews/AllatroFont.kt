package com.allatro.gapp.ui.customviews

import android.content.Context
import android.graphics.Typeface

/** The app's icon font (assets/fonts/allatro.ttf), loaded once on first use. */
class AllatroFont(private val context: Context) {
    val typeface: Typeface by lazy { Typeface.createFromAsset(context.assets, "fonts/allatro.ttf") }
}
