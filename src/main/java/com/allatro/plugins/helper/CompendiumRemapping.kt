package com.allatro.plugins.helper

import android.net.Uri
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaResourceApi
import org.apache.cordova.CordovaWebView
import org.apache.cordova.LOG

class CompendiumRemapping : CordovaPlugin() {
    companion object {
        private var logTag = "KaosStorageAccess"
    }

    private lateinit var basePathStore: CordovaBasePathStore

    override fun initialize(cordova: CordovaInterface?, webView: CordovaWebView?) {
        super.initialize(cordova, webView)

        val activity = cordova?.activity
        if (cordova == null || activity == null)
            throw IllegalArgumentException("'cordova' interface must not be null")
        
        // Checked here so a wrong host activity fails at plugin start rather than on the first
        // request.
        if (activity !is CordovaBasePathStore)
            throw IllegalStateException("Activity with Cordova webview must implement CordovaBasePathStore interface")

        basePathStore = activity
    }

    override fun remapUri(uri: Uri?): Uri? {
        if (uri == null) return super.remapUri(uri)

        // Read on every call, so a changed base path applies at once.
        val compendiumPath = basePathStore.getHtmlBasePath()

        // Remap compendium file paths to the bundled asset copy of them,
        // but only if no real file exists for them.

        // Only remap if:
        //   - the URI is an absolute URI, and
        //   - its type is a file system type, and
        //   - we find no real file corresponding to it, and
        //   - its path starts with the compendium's base URI/path (exposed by the compendium plugin)
        if (
            uri.isAbsolute &&
            CordovaResourceApi.getUriType(uri) == CordovaResourceApi.URI_TYPE_FILE &&
            webView.resourceApi.mapUriToFile(uri)?.exists() != true
        ) {
            // Convert path to an asset path relative to the www folder
            val path = uri.path
            if (path != null && path.startsWith(compendiumPath)) {
                val remappedPath = path.substring(compendiumPath.length)
                val remappedUri = Uri.parse("file:///android_asset/www$remappedPath")
                LOG.d(logTag, "Remapped [$uri] to [$remappedUri]")
                return remappedUri
            }
        }
        // Anything not remapped above goes to the default handling.
        return super.remapUri(uri)
    }
}
