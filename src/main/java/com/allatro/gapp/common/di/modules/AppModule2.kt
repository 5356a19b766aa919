package com.allatro.gapp.common.di.modules

import android.app.KeyguardManager
import android.content.Context
import com.google.gson.Gson
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.repo.cache.DownloadCache
import com.allatro.gapp.ui.settings.webview.PageChecker
import com.allatro.gapp.ui.settings.webview.PageCheckerImpl
import com.allatro.gapp.util.BrandPackUtility
import com.allatro.gapp.util.BrandPackUtilityImpl
import com.allatro.gapp.util.CompendiumUtility
import com.allatro.gapp.util.DeepLinkHandler
import com.allatro.gapp.util.DeepLinkHandlerImpl
import com.allatro.gapp.util.CompendiumUtilityImpl
import com.allatro.gapp.util.EtagUtil
import com.allatro.gapp.util.EtagUtilImpl
import com.allatro.gapp.util.Unzipper
import com.allatro.gapp.util.UnzipperImpl
import com.allatro.gapp.util.ZipDownloader
import com.allatro.gapp.util.ZipDownloaderImpl
import com.squareup.okhttp.OkHttpClient

/**
 * The download and unpacking helpers of the graph (AppComponentImpl's util module).
 */
open class AppModule2 {

    fun provideContextHelper(context: Context, downloadCache: DownloadCache): ZipDownloader =
        ZipDownloaderImpl(context, downloadCache)

    fun provideThreadHelper(): Unzipper = UnzipperImpl()

    fun provideLockHelper(okHttpClient: OkHttpClient): EtagUtil = EtagUtilImpl(okHttpClient)

    fun provideConfigHelper(context: Context, gson: Gson, zipDownloader: ZipDownloader, unzipper: Unzipper,
                            behaviorConfig: BehaviorConfig): BrandPackUtility =
        BrandPackUtilityImpl(context, gson, zipDownloader, unzipper, behaviorConfig)

    fun provideSecurityHelper(context: Context, zipDownloader: ZipDownloader, etagUtil: EtagUtil, unzipper: Unzipper): CompendiumUtility =
        CompendiumUtilityImpl(context, zipDownloader, unzipper, etagUtil)

    // keys: the BLE readiness screen reports whether the phone has a screen lock
    fun provideKeyguardManager(context: Context): KeyguardManager =
        context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    // Service screens
    fun provideDeviceHelper(): DeepLinkHandler = DeepLinkHandlerImpl()

    fun provideWebViewSettings(okHttpClient: OkHttpClient): PageChecker = PageCheckerImpl(okHttpClient)
}
