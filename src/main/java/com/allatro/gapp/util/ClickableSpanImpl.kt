/*
 * Turns the first occurrence of a given word in a TextView into a tappable link that runs a
 * callback. clickify attaches a ClickableSpanImpl and an optional colour span, then makes sure the
 * view passes touches to spans.
 */
package com.allatro.gapp.util

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

class ClickableSpanImpl(private val mListener: () -> Unit,
                        private val keepUnderLine: Boolean = true): ClickableSpan() {

    override fun onClick(widget: View) {
        mListener()
    }

    /**
     * Not calling super skips the default link colouring, so colour comes only from the
     * ForegroundColorSpan that clickify adds.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = keepUnderLine
    }

    companion object {
        // receive text view, clickable word, link color, listener function.
        fun clickify(view: TextView, clickableText: String, linkColor: Int, listener: () -> Unit) {
            val text = view.text
            val currentText = text.toString()
            // Text that is already Spannable gets the spans in place; any other text is copied
            // into a new SpannableString.
            val spannable = text as? Spannable?: SpannableString.valueOf(text)
            val clickableSpan = ClickableSpanImpl(listener)

            // Only the first match counts: in "see terms and terms" with "terms", the span covers
            // 4 to 9.
            val start = currentText.indexOf(clickableText, 0)
            val end = start + clickableText.length
            if (start == -1) {
                return
            }

            spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A colour of 0 skips the colour span and keeps the paint's current colour.
            if (linkColor != 0) {
                spannable.setSpan(ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            view.text = spannable
            val m = view.movementMethod
            // Without LinkMovementMethod the view does not pass taps on to ClickableSpan.onClick.
            if ((m == null) || (m !is LinkMovementMethod)) {
                view.movementMethod = LinkMovementMethod.getInstance()
            }
        }

    }
}
