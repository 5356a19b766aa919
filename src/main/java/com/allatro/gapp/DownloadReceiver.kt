/*
 * Handles the system download-completion broadcast by finding the finished download in the app's
 * download cache and recording its outcome. Each broadcast injects dependencies, reads the
 * download id from the intent and takes one snapshot of cached downloads. It keeps the entry with
 * that id, asks DownloadManager for its status, and marks the entry successful or failed through
 * the cache. The work runs on the io scheduler, and results are only logged.
 */
package com.allatro.gapp

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.allatro.gapp.common.di.modules.BroadcastReceiverModule
import com.allatro.gapp.common.injection.BroadcastReceiverComponent
import com.allatro.gapp.domain.DownloadModel
import com.allatro.gapp.repo.cache.DownloadCache
import logging.AppLog
import rx.functions.Func1
import rx.functions.Action1
import rx.Observable
import rx.schedulers.Schedulers

class DownloadReceiver : BroadcastReceiver() {
    /**
     * Stays null until the first inject call, so the component is built and injected at most once
     * per receiver instance.
     */
    private var component: BroadcastReceiverComponent? = null
    lateinit var downloadCache: DownloadCache

    /**
     * Must run before downloadCache is read, because reading the lateinit property uninitialized
     * throws.
     */
    private fun inject(context: Context) {
        if (component == null) {
            val application = context.applicationContext as GuestApplication
            val receiverComponent = application.component
                    .receiverComponent(BroadcastReceiverModule(this))
            receiverComponent.injectDownloadReceiver(this)
            component = receiverComponent
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        inject(context)

        AppLog.log("onReceive ")
        // A missing extra yields 0, which then matches only a cached entry whose downloadId is 0.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)

        AppLog.log("downloadId  $downloadId")
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Only the current cache list is looked up; take(1) ends the cache observation after it.
        downloadCache.observeDownloads()
                .take(1)
                .switchMap(DownloadIdFilter(downloadId))
                .switchMap(object : Func1<DownloadModel, Observable<DownloadModel>> {
                    override fun call(model: DownloadModel): Observable<DownloadModel> {
                        // This is the cached model's id, which equals the intent's id because
                        // DownloadIdFilter passed only matching entries.
                        val downloadId = model.downloadId
                        val query = DownloadManager.Query().setFilterById(downloadId)
                        // use closes the cursor on every exit, including the early returns inside
                        // this block.
                        downloadManager.query(query).use { cursor ->
                            if (cursor.moveToFirst()) {
                                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                    val uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                    AppLog.log("uriString  $uriString")

                                    // The column holds a URI string, but only its path part is
                                    // stored, so a file URI keeps just its filesystem path.
                                    val fileUri = Uri.parse(uriString)
                                    return downloadCache.markDownloadSuccessful(downloadId, fileUri.path)
                                            .doOnNext(MarkSuccessSubscriber)
                                } else if (DownloadManager.STATUS_FAILED == status) {
                                    return downloadCache.markDownloadFailed(downloadId)
                                            .doOnNext(MarkFailedSubscriber)
                                }
                            }
                            // Also reached when the query returns no row for this id.
                            return Observable.empty()
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(NoOpSubscriber, ErrorLogSubscriber)
    }

    // Emits the first cached download with the given id, or nothing.
    private class DownloadIdFilter(private val id: Long) : Func1<List<DownloadModel>, Observable<DownloadModel>> {
        override fun call(models: List<DownloadModel>): Observable<DownloadModel> {
            // All matches are collected, but only the first is emitted, so duplicate ids are
            // ignored.
            val matched = ArrayList<DownloadModel>()
            for (downloadModel in models) {
                if (downloadModel.downloadId == id) {
                    matched.add(downloadModel)
                }
            }
            return if (matched.isNotEmpty()) {
                Observable.just(matched[0])
            } else {
                Observable.empty<DownloadModel>()
            }
        }
    }

    private object MarkSuccessSubscriber : Action1<DownloadModel> {
        override fun call(downloadModel: DownloadModel) {
            AppLog.log("Marked as success pending download $downloadModel")
        }
    }

    private object MarkFailedSubscriber : Action1<DownloadModel> {
        override fun call(downloadModel: DownloadModel) {
            AppLog.log("Marked as failed pending download $downloadModel")
        }
    }

    /**
     * Each outcome is already logged by the doOnNext actions.
     */
    private object NoOpSubscriber : Action1<DownloadModel> {
        override fun call(`object`: DownloadModel) {

        }
    }

    /**
     * Supplying this handler keeps a failure in the chain from being raised as an unhandled error.
     */
    private object ErrorLogSubscriber : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            AppLog.error(throwable)
        }
    }
}
