package com.allatro.gapp.repo.cache

import com.allatro.gapp.common.db.RealmProvider
import com.allatro.gapp.domain.DownloadModel
import com.google.gson.Gson
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import rx.Observable

/** The downloads handed to the system download manager and how each ended. */
interface DownloadCache {
    fun getModelsByUrl(url: String): Observable<MutableList<DownloadModel>>
    fun removeModelsByUrl(url: String): Observable<Unit>
    fun saveModel(model: DownloadModel): Observable<DownloadModel>
    /** Emits the download once it has ended (succeeded or failed). */
    fun observeDownload(model: DownloadModel): Observable<DownloadModel>
    /** All downloads, again after every change. */
    fun observeDownloads(): Observable<List<DownloadModel>>
    fun markDownloadSuccessful(downloadId: Long, path: String?): Observable<DownloadModel>
    fun markDownloadFailed(downloadId: Long): Observable<DownloadModel>
    fun clear()
}

/** One download as stored: the model's JSON under its download id. */
open class DownloadModelRealm(@PrimaryKey var downloadId: Long = 0, var url: String = "", var model: String = "") : RealmObject()

class DownloadCacheImpl(private val realmProvider: RealmProvider, private val gson: Gson = Gson()) : DownloadCache {

    private fun all(): List<DownloadModel> = realmProvider.provideRealm().use { realm ->
        realm.where(DownloadModelRealm::class.java).findAll().map { gson.fromJson(it.model, DownloadModel::class.java).withState(it) }
    }

    /** The fields outside the model's constructor, which its JSON keeps too. */
    private fun DownloadModel.withState(row: DownloadModelRealm) = this.also {
        val stored = gson.fromJson(row.model, StoredState::class.java)
        downloadId = row.downloadId
        status = stored.status ?: DownloadModel.Status.PENDING
        resultFilePath = stored.resultFilePath
    }

    private class StoredState(val status: DownloadModel.Status?, val resultFilePath: String?)

    private fun store(model: DownloadModel) = realmProvider.provideRealm().use { realm ->
        val json = gson.toJsonTree(model).asJsonObject.apply {
            addProperty("status", model.status.name)
            addProperty("resultFilePath", model.resultFilePath)
        }
        realm.executeTransaction { it.copyToRealmOrUpdate(DownloadModelRealm(model.downloadId, model.url, json.toString())) }
        model
    }

    override fun getModelsByUrl(url: String): Observable<MutableList<DownloadModel>> =
        Observable.fromCallable { all().filter { it.url == url }.toMutableList() }

    override fun removeModelsByUrl(url: String): Observable<Unit> = Observable.fromCallable {
        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction { it.where(DownloadModelRealm::class.java).equalTo("url", url).findAll().deleteAllFromRealm() }
        }
    }

    override fun saveModel(model: DownloadModel): Observable<DownloadModel> = Observable.fromCallable { store(model) }

    override fun observeDownload(model: DownloadModel): Observable<DownloadModel> =
        observeDownloads().map { list -> list.firstOrNull { it.downloadId == model.downloadId } }
            .filter { it != null && it.status != DownloadModel.Status.PENDING }.map { it!! }.first()

    override fun observeDownloads(): Observable<List<DownloadModel>> = realmProvider.provideRealmAsObservable()
        .switchMap { realm -> realm.where(DownloadModelRealm::class.java).findAll().asObservable() }
        .map { all() }
        // A commit that changed no download (marking one as it already is) emits nothing again.
        .distinctUntilChanged { list -> list.map { Triple(it, it.status, it.resultFilePath) } }

    private fun mark(downloadId: Long, status: DownloadModel.Status, path: String?): Observable<DownloadModel> =
        Observable.fromCallable { all().first { it.downloadId == downloadId } }
            .map { store(it.apply { this.status = status; resultFilePath = path }) }

    override fun markDownloadSuccessful(downloadId: Long, path: String?) = mark(downloadId, DownloadModel.Status.SUCCESS, path)

    override fun markDownloadFailed(downloadId: Long) = mark(downloadId, DownloadModel.Status.FAILED, null)

    override fun clear() = realmProvider.provideRealm().use { realm ->
        realm.executeTransaction { it.delete(DownloadModelRealm::class.java) }
    }
}
