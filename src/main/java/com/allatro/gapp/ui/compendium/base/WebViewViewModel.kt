package com.allatro.gapp.ui.compendium.base

import java.io.File

/** The page to show: [path] inside the unpacked [file] directory, or the content is not downloaded. */
sealed class WebViewViewModel {
    data class Loaded(val file: File, val path: String) : WebViewViewModel()

    object NotDownloaded : WebViewViewModel()
}
