package com.allatro.gapp.ui.settings.webview

/** Whether a page answers at [url]. */
interface PageChecker {
    fun isThere(url: String): Boolean
}
