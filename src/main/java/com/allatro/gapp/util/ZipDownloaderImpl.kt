/*
 * Turns a download request into a local File, reusing cached downloads where it can. It looks up
 * cached models for the URL with the same key. A pending download is observed, and a successful
 * one whose file still exists is reused. Otherwise the cached models and their files are cleared,
 * and a new DownloadManager request is enqueued, saved with its id and observed. The final model
 * becomes a File, or a DownloadFailed error.
 */
package com.allatro.gapp.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.allatro.gapp.domain.DownloadModel
import com.allatro.gapp.repo.cache.DownloadCache
import rx.Observable
import java.io.File

class ZipDownloaderImpl(
    val context: Context,
    val downloadCache: DownloadCache
) :
    ZipDownloader {

    private val manager: DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    override fun downloadAndReceiveFile(model: DownloadModel): Observable<File> {
        // Pending matches win over successful ones, and only models whose key equals model.key
        // count. The fallback branch removes every model for the URL, whatever its key.
        return downloadCache.getModelsByUrl(model.url)
            .flatMap { downloadModels ->
                if (downloadModels
                        .filter { it.status == DownloadModel.Status.PENDING && it.key == model.key }
                        .isNotEmpty()) {
                    val pendingModel =
                        downloadModels.filter { it.status == DownloadModel.Status.PENDING && it.key == model.key }[0]
                    downloadCache.observeDownload(pendingModel)
                } else if (downloadModels.filter { it.status == DownloadModel.Status.SUCCESS && isDownloadValid(it) && it.key == model.key }
                        .isNotEmpty()) {
                    Observable.just(downloadModels.filter { it.status == DownloadModel.Status.SUCCESS && isDownloadValid(it) && it.key == model.key }[0])
                } else {
                    downloadCache.removeModelsByUrl(model.url)
                        .switchMap {
                            // downloadModels is the list read before the cache removal, so files
                            // of models with other keys under the same URL are deleted too.
                            deleteFilesForModels(downloadModels)
                            getNewDownloadObservable(model)
                        }
                }
            }
            .switchMap { getResultObsevable(it) }
    }

    /**
     * Models with no resultFilePath, or whose file is already gone, are skipped.
     */
    private fun deleteFilesForModels(downloadModels: MutableList<DownloadModel>) {
        downloadModels.forEach { model ->
            model.resultFilePath?.let { path ->
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    private fun isDownloadValid(downloadModel: DownloadModel): Boolean {
        return downloadModel.status == DownloadModel.Status.SUCCESS && File(downloadModel.resultFilePath).exists()
    }

    /**
     * A SUCCESS model with a null path still fails with DownloadFailed.
     */
    private fun getResultObsevable(it: DownloadModel): Observable<File> =
        if (it.status == DownloadModel.Status.SUCCESS && it.resultFilePath != null) {
            Observable.just(File(it.resultFilePath))
        } else {
            Observable.error(DownloadFailed())
        }

    private fun getNewDownloadObservable(downloadModel: DownloadModel): Observable<DownloadModel> {
        return Observable
            .fromCallable { startDownload(downloadModel) }
            .switchMap { id ->
                downloadModel.downloadId = id
                // The enqueue id is set on the model before saving, so the saved and observed
                // model carries the DownloadManager id.
                downloadCache.saveModel(downloadModel)
            }
            .switchMap {
                downloadCache.observeDownload(it)
            }
    }

    private fun startDownload(downloadModel: DownloadModel): Long {
        val request = DownloadManager.Request(Uri.parse(downloadModel.url))
            .apply {
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                setDestinationUri(Uri.fromFile(File(downloadModel.directory, downloadModel.fileName)))
                setVisibleInDownloadsUi(false)
            }

        // enqueue returns the request id right away, and the transfer runs in the DownloadManager
        // service.
        return manager.enqueue(request)
    }
}
