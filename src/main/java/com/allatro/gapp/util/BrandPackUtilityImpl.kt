/*
 * Supplies brand pack manifests from three sources: a zip that is downloaded and extracted into
 * the app's internal cache, and default and affiliate manifests bundled in the app assets.
 * Downloaded packs are unpacked under a per-affiliate folder, found by scanning for a
 * manifest.json two levels below it, parsed with Gson, and given local file URIs for their assets.
 * Bundled manifests are read once per instance through cached observables. For bundled manifests,
 * the affiliate manifest is merged with the default one, and the default is used alone if the
 * affiliate one fails to load.
 */
package com.allatro.gapp.util

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.domain.BrandPackManifest
import com.allatro.gapp.domain.DownloadModel
import rx.Observable
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader

class BrandPackUtilityImpl(
        val context: Context,
        val gson: Gson,
        val downloader: ZipDownloader,
        val unzipper: Unzipper,
        val behaviorConfig: BehaviorConfig
) : BrandPackUtility {

    private val ZIP_EXTENSION = ".zip"
    /**
     * The download target is the external cache; the !! throws at construction when that directory
     * is unavailable.
     */
    private val downloadDir = context.externalCacheDir!!.absoluteFile.toString()
    /**
     * Internal cache root under which each affiliate's pack is extracted.
     */
    private val cacheDir =
            context.cacheDir.toString()


    private val affiliateBrandpackDir = "brandpack/affiliate"

    private val defaultBrandpackDir = "brandpack/default"

    /**
     * Stores the cached observable so the default asset manifest is parsed at most once per
     * instance; setting it back to null forces a fresh read.
     */
    var cachedDefaultBp: Observable<BrandPackManifest>? = null

    var cachedAffiliateBp: Observable<BrandPackManifest>? = null

    /**
     * For example, affiliate "42" maps to "<cacheDir>/42/brandpack".
     */
    fun getBrandPackDir(affiliateId: String): String {
        return "$cacheDir/$affiliateId/brandpack"
    }

    /**
     * Expects filePath to end with a separator, as returned by getBrandpackDir, so the manifest
     * and the affiliate segment are found relative to it.
     */
    private fun getBrandPackFromFile(filePath: String): BrandPackManifest  {
        val file = File(filePath, "manifest.json")
        // The folder name four segments from the end of the path, ignoring the trailing
        // separator, identifies the affiliate: "<cacheDir>/<affiliateId>/brandpack/<version>/<pack>/"
        val splitFilePath = filePath.trimEnd('/').split("/")
        val affiliateId = splitFilePath[splitFilePath.size - 4]
        val fileInput = file.inputStream().bufferedReader().use {
            it.readText()
        }
        timber.log.Timber.d("Brandpack manifest input ${fileInput}")
        val manifest = gson.fromJson(fileInput, BrandPackManifest::class.java)
        // The affiliate id comes from the folder layout, not from the JSON.
        manifest.affiliateId = affiliateId
        return manifest
    }

    // Returns the folder (with trailing separator) that holds the extracted manifest, if any
    fun getBrandpackDir(affiliateId: String): String? {
        // Looks exactly two levels below the brandpack folder and returns the first manifest found
        // in listing order; a missing folder yields null.
        val brandPackFolder = File(getBrandPackDir(affiliateId))
        brandPackFolder.listFiles()?.forEach {
            it.listFiles()?.forEach {brandpackFile ->
                val manifestFile = File(brandpackFile, "manifest.json")
                if (manifestFile.exists()) {
                    return manifestFile.absolutePath.replace("manifest.json", "")
                }
            }
        }
        return null
    }

    /**
     * Returns null when no extracted pack exists for the affiliate; otherwise returns the parsed
     * manifest with its asset paths made absolute.
     */
    override fun getSavedBrandpackManifest(affiliateId: String): BrandPackManifest? {
        val folderPath = getBrandpackDir(affiliateId)
        if (folderPath != null) {
            val brandpackManifest = getBrandPackFromFile(folderPath)
            timber.log.Timber.d("Download brandpack finish ${brandpackManifest}")
            return convertManifestToAbsolutePath(brandpackManifest, folderPath)
        }
        return null
    }

    /**
     * Only the asset references are rewritten; meta, theme and terms are copied unchanged.
     */
    fun convertManifestToAbsolutePath(oldManifest: BrandPackManifest, folderPath: String): BrandPackManifest {
        return BrandPackManifest(
                oldManifest.meta,
                correctToLocalPath(oldManifest.logo,folderPath),
                correctToLocalPath(oldManifest.background,folderPath),
                correctToLocalPath(oldManifest.splash,folderPath),
                correctToLocalPath(oldManifest.header,folderPath),
                oldManifest.theme,
                correctToLocalPath(oldManifest.footer,folderPath),
                correctToLocalPath(oldManifest.tabBar,folderPath),
                correctToLocalPath(oldManifest.banner,folderPath),
                correctToLocalPath(oldManifest.promo,folderPath),
                correctToLocalPath(oldManifest.video,folderPath),
                oldManifest.terms
        )
    }

    fun correctToLocalPath(oldPath: String?, folderPath: String): String? {
        if (oldPath != null) {
            val fileFullPath = folderPath + oldPath

            val file = File(fileFullPath)
            return Uri.fromFile(file).toString()
        }

        return null
    }

    override fun getDownloadBrandPackObservable(affiliateId: String,
                                                brandPackUrl: String,
                                                version: String
    ): Observable<BrandPackManifest> {
        // An already extracted pack of the same version is reused without unzipping. Otherwise the folder is cleared,
        // the zip extracted, and the manifest read again.
        return downloader.downloadAndReceiveFile(DownloadModel(brandPackUrl,
                version, getZipFileName(affiliateId, version), downloadDir))
                .switchMap { file ->
                    return@switchMap getSavedBrandpackManifest(affiliateId)
                            ?.takeIf { getBrandpackDir(affiliateId)?.let { dir -> File(dir).parentFile?.name } == version }
                            ?.let { Observable.just(it) } ?: let {
                        // Clearing the old folder first matters because getBrandpackDir returns
                        // the first manifest it finds, which could otherwise belong to a previous
                        // version.
                        deleteBrandpack(affiliateId)
                        // fromCallable runs the unzip only on subscription and sends any exception
                        // into the stream as an error.
                        Observable.fromCallable {
                            unzipper.unzip(file, version, getBrandPackDir(affiliateId))
                        }
                                .switchMap {
                                    // If the archive has no manifest.json two levels below the
                                    // brandpack folder, the stream fails here.
                                    getSavedBrandpackManifest(affiliateId)?.let { Observable.just(it) } ?: let {
                                        Observable.error<BrandPackManifest>(FileNotFoundException("Brandpack package is broken. No manifest file"))
                                    }
                                }
                    }
                }

    }

    fun deleteBrandpack(affiliateId: String) {
        val filePath = File(getBrandPackDir(affiliateId))
        filePath.deleteRecursively()
    }

    /**
     * For example, affiliate "42" and version "3" give "brandpack_42_3.zip".
     */
    private fun getZipFileName(affiliateId: String, version: String): String {
        return "brandpack_${affiliateId}_$version$ZIP_EXTENSION"
    }

    fun getDefaultBrandpack(): Observable<BrandPackManifest> {
        // cache() makes every subscriber share a single asset read and replays its result or
        // error.
        return cachedDefaultBp ?: run {
            cachedDefaultBp = Observable.fromCallable {
                val bpMfDefault = context.assets.open("$defaultBrandpackDir/manifest.json").use {
                    gson.fromJson(InputStreamReader(it), BrandPackManifest::class.java)
                }

                return@fromCallable correctAssetManifestPath(bpMfDefault, defaultBrandpackDir)
            }.cache()

            cachedDefaultBp
        }!!
    }

    override fun getMergedDefaultBrandpack(): Observable<BrandPackManifest> {
        // Affiliate load errors are swallowed by onErrorResumeNext, so a missing affiliate asset
        // still yields the default manifest.
        return getDefaultBrandpack().switchMap { defaultManifest ->
            getAffiliateBpFromAsset()
                    .map { affiliateManifest ->
                        affiliateManifest.mergeWith(defaultManifest)
                    }
                    .onErrorResumeNext { Observable.just(defaultManifest) }
        }
    }

    /**
     * Follows the same single-read caching as getDefaultBrandpack, using the affiliate asset
     * folder.
     */
    fun getAffiliateBpFromAsset(): Observable<BrandPackManifest> {
        return cachedAffiliateBp ?: run {
            cachedAffiliateBp = Observable.fromCallable {
                val bpMfCustom = context.assets.open("$affiliateBrandpackDir/manifest.json").use {
                    gson.fromJson(InputStreamReader(it), BrandPackManifest::class.java)
                }

                correctAssetManifestPath(bpMfCustom, affiliateBrandpackDir)
            }.cache()

            cachedAffiliateBp
        }!!
    }

    private fun correctAssetManifestPath(bpMfCustom: BrandPackManifest, dir: String) = BrandPackManifest(
            meta = bpMfCustom.meta,
            logo = bpMfCustom.logo?.let { "file:///android_asset/$dir/$it" },
            background = bpMfCustom.background?.let { "file:///android_asset/$dir/$it" },
            splash = bpMfCustom.splash?.let { "file:///android_asset/$dir/$it" },
            header = bpMfCustom.header?.let { "file:///android_asset/$dir/$it" },
            theme = bpMfCustom.theme,
            footer = bpMfCustom.footer?.let { "assets://$dir/$it" },
            tabBar = bpMfCustom.tabBar?.let { "assets://$dir/$it" },
            banner = bpMfCustom.banner?.let { "file:///android_asset/$dir/$it" },
            promo = bpMfCustom.promo?.let { "assets://$dir/$it" },
            video = bpMfCustom.video?.let { "assets://$dir/$it" }
    )

    override fun shouldShowDownloadedBrandpack(): Observable<Boolean> {
        // Reads the config flag at call time and emits it as a single value.
        return Observable.just(behaviorConfig.isBrandpackDownloadEnabled())
    }

}
