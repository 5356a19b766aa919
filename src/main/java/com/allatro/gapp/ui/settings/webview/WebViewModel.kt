/*
 * Screen states: loading, a page URL with optional token, or error.
 */
package com.allatro.gapp.ui.settings.webview

sealed class WebViewModel

object Loading : WebViewModel()

data class Page(val url: String, val sessionToken: String?) : WebViewModel()

object Error : WebViewModel()
