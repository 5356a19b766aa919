package com.allatro.gapp.util

import com.allatro.gapp.Backend
import com.allatro.gapp.common.config.BehaviorConfigImpl
import com.allatro.gapp.common.deserializer.AffiliateIdsJsonDeserializer
import com.allatro.gapp.domain.BrandPackManifest
import com.google.gson.GsonBuilder
import com.squareup.okhttp.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** J28/J04: a hotel's brand pack zip, as the download manager leaves it, unpacked and read. */
@RunWith(RobolectricTestRunner::class)
class BrandPackUtilityTest {
    private val backend = Backend()
    private val affiliateId = "5b1c2d3e-0000-4000-8000-000000000001"

    @After
    fun stop() = backend.close()

    private fun utility() = BrandPackUtilityImpl(backend.context,
        GsonBuilder().registerTypeAdapter(BrandPackManifest.AffiliateIds::class.java, AffiliateIdsJsonDeserializer()).create(), object : ZipDownloader {
        // The download manager's part: the zip fetched into the asked file.
        override fun downloadAndReceiveFile(model: com.allatro.gapp.domain.DownloadModel) = rx.Observable.fromCallable {
            File(model.directory, model.fileName).also { zip ->
                backend.okHttp.newCall(Request.Builder().url(model.url).build()).execute().body().byteStream().use { body -> zip.outputStream().use { body.copyTo(it) } }
            }
        }
    }, UnzipperImpl(), BehaviorConfigImpl())

    @Test
    fun unpackedBrandPackIsReadWithLocalPaths() {
        val url = "${backend.server.baseUrl()}/bundles/stable/$affiliateId/default/brandpack.zip"
        val zip = File(backend.context.cacheDir, "brandpack.zip")
        backend.okHttp.newCall(Request.Builder().url(url).build()).execute().body().byteStream().use { it.copyTo(zip.outputStream()) }
        val utility = utility()

        UnzipperImpl().unzip(zip, "v1", utility.getBrandPackDir(affiliateId))
        val manifest = utility.getSavedBrandpackManifest(affiliateId)!!

        assertEquals("1", manifest.meta!!.version)
        assertEquals(affiliateId, manifest.meta!!.affiliateIds!!.ids.single())
        assertEquals(File(utility.getBrandPackDir(affiliateId), "v1/brandpack/logo.png").toURI().toString().replace("file:/", "file:///"), manifest.logo)
    }

    @Test
    fun aNewVersionOfTheBrandPackIsUnpackedInsteadOfTheOldOne() {
        val url = "${backend.server.baseUrl()}/bundles/stable/$affiliateId/default/brandpack.zip"
        val utility = utility()
        assertEquals("1", utility.getDownloadBrandPackObservable(affiliateId, url, "v1").toBlocking().first().meta!!.version)

        // The hotel updates its pack.
        synchronized(backend.server) {
            val files = backend.server.state().getAsJsonObject("bundles").getAsJsonObject("brandpack")
            files.addProperty("brandpack/manifest.json", files["brandpack/manifest.json"].asString.replace("\"version\":\"1\"", "\"version\":\"2\""))
        }
        assertEquals("2", utility.getDownloadBrandPackObservable(affiliateId, url, "v2").toBlocking().first().meta!!.version)
    }

    @Test
    fun entriesOutsideTheTargetAreRefused() {
        val zip = File(backend.context.cacheDir, "evil.zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("../../evil.txt")); it.write(1) }
        assertTrue(runCatching { UnzipperImpl().unzip(zip, "v1", File(backend.context.cacheDir, "pack").path) }.isFailure)
        assertTrue(!File(backend.context.cacheDir, "evil.txt").exists())
    }
}
