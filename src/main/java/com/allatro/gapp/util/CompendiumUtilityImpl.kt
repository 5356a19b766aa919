package com.allatro.gapp.util

import android.content.Context
import com.allatro.gapp.domain.DownloadModel
import rx.Observable
import java.io.File

/**
 * The hotel information or events pages: their zip (versioned by its ETag) downloaded and
 * unpacked under the cache folder; the folder holding `index.html` is the pages' base.
 */
class CompendiumUtilityImpl(
    private val context: Context,
    private val downloader: ZipDownloader,
    private val unzipper: Unzipper,
    private val etagUtil: EtagUtil
) : CompendiumUtility {

    /** Which pages ([type]: compendium or events) of which hotel, from [url]. */
    data class CompendiumDownloadModel(val affiliateId: String, val url: String, val type: String)

    override fun getCompendiumHtmlBaseDir(model: CompendiumDownloadModel): Observable<File> =
        etagUtil.getEtag(model.url).switchMap { version ->
            val folder = File(context.cacheDir, "${model.affiliateId}/${model.type}")
            val unpacked = File(folder, version)
            if (baseDir(unpacked) != null) Observable.just(baseDir(unpacked)!!)
            else downloader.downloadAndReceiveFile(DownloadModel(model.url, version,
                "${model.type}_${model.affiliateId}_$version.zip", context.externalCacheDir!!.absolutePath))
                .map { zip ->
                    folder.deleteRecursively()
                    baseDir(File(unzipper.unzip(zip, version, folder.absolutePath)))
                        ?: throw IllegalStateException("The ${model.type} package has no index.html")
                }
        }

    private fun baseDir(dir: File): File? =
        dir.walkTopDown().firstOrNull { it.name == "index.html" }?.parentFile
}
