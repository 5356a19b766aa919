/*
 * Helpers for opening a document in StaticDocWebViewActivity: one fills a URL pattern twice to
 * give a preferred and a fallback URL, the other packs URL, fallback, title and an optional
 * session flag into the launch Bundle.
 */
package com.allatro.gapp.util

import android.os.Bundle
import com.allatro.gapp.ui.navigation.ActivityNavigationAction
import com.allatro.gapp.ui.settings.webview.StaticDocWebViewActivity

/**
 * Every occurrence of the stub is replaced: pattern "docs/{lang}.html", stub "{lang}", "de" and
 * "en" give ("docs/de.html", "docs/en.html").
 */
fun buildStaticDocumentUrls(pattern: String, stub: String,
                            value: String, defaultValue: String) =
        pattern.replace(stub, value) to pattern.replace(stub, defaultValue)

fun buildNavigationActionForStaticDocument(title: Int, path: String,
                                           backupPath: String? = null,
                                           shouldUseSessionToken: Boolean = false) =
        ActivityNavigationAction(StaticDocWebViewActivity::class.java, Bundle().apply {
            putString("key_url", path)
            putString("backup_url", backupPath)
            putInt("key_title", title)
            if (shouldUseSessionToken) {
                putBoolean("key_session_header", true)
            }
        })
