/*
 * Builds the app's networking objects: one OkHttpClient carrying the forbidden-response
 * interceptor, the Kcs clients, their API interfaces, a weather loader and two downloaders. Build
 * order follows the parameters: the TokenRepo-backed interceptors first, then the OkHttpClient,
 * then the clients and downloaders that take it, then the APIs read from each client's api
 * property.
 */
package com.allatro.gapp.common.di.modules

import android.content.Context
import com.google.gson.Gson
import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.api.v1.auth.OAuthApi as Kcsaccount
import com.allatro.api.v1.cacao.MessagesApi as Kcscacao
import com.allatro.api.v1.ticket.TicketService as Kcsticket
import com.allatro.gapp.common.api.ConnectionChecker
import com.allatro.gapp.common.api.ConnectionCheckerImpl
import com.allatro.gapp.common.api.ForbiddenResponseInterceptor
import com.allatro.gapp.common.api.ForbiddenResponseInterceptorImpl
import com.allatro.gapp.common.api.FolioDownloader
import com.allatro.gapp.common.api.FolioDownloaderImpl
import com.allatro.gapp.common.api.InjectTokenInterceptor
import com.allatro.gapp.common.api.InjectTokenInterceptorImpl
import com.allatro.gapp.common.api.KcsAccountClient
import com.allatro.gapp.common.api.KcsBaseClient
import com.allatro.gapp.common.api.KcsCacaoClient
import com.allatro.gapp.common.api.KcsTicketClient
import com.allatro.gapp.common.api.KcsWeatherClient
import com.allatro.gapp.common.api.KeyDownloader
import com.allatro.gapp.common.api.KeyDownloaderImpl as KeyInfoDownloader
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.repo.TokenRepo
import com.allatro.weather.WeatherFetcher as WeatherLoader
import com.squareup.okhttp.OkHttpClient
import org.threeten.bp.Clock

open class ApiModule {

    /**
     * Unlike the base, ticket and cacao clients, the account client gets neither the token
     * interceptor nor the shared OkHttpClient.
     */
    fun provideAccountClient(context: Context, appCredentials: EnvironmentConfig): KcsAccountClient =
        KcsAccountClient(context, appCredentials)

    /**
     * The passed okClient already holds the forbidden-response interceptor, so requests through
     * this client can reach it.
     */
    fun provideBaseClient(
        context: Context,
        tokenInjector: InjectTokenInterceptor,
        appCredentials: EnvironmentConfig,
        okClient: OkHttpClient
    ): KcsBaseClient =
        KcsBaseClient(context, tokenInjector, appCredentials, okClient)

    fun provideTicketClient(
        context: Context,
        tokenInjector: InjectTokenInterceptor,
        appCredentials: EnvironmentConfig,
        okClient: OkHttpClient
    ): KcsTicketClient =
        KcsTicketClient(context, tokenInjector, appCredentials, okClient)

    fun provideCacaoClient(
        context: Context,
        tokenInjector: InjectTokenInterceptor,
        appCredentials: EnvironmentConfig,
        okClient: OkHttpClient
    ): KcsCacaoClient =
        KcsCacaoClient(context, tokenInjector, appCredentials, okClient)

    /**
     * Built from the context alone, with no token injector or shared OkHttpClient.
     */
    fun provideWeatherClient(context: Context): KcsWeatherClient =
        KcsWeatherClient(context)

    fun provideConnectionChecker(context: Context): ConnectionChecker = ConnectionCheckerImpl(context)

    /**
     * Returns the client's existing api, so each API keeps its client's credentials and
     * interceptors.
     */
    fun provideBaseApi(client: KcsBaseClient): Kcsbase = client.api

    fun provideAccountApi(client: KcsAccountClient): Kcsaccount = client.api

    fun provideTicketApi(client: KcsTicketClient): Kcsticket = client.api

    fun provideCacaoApi(client: KcsCacaoClient): Kcscacao = client.api

    /**
     * A new WeatherLoader wraps the weather client's api on every call.
     */
    fun provideWeatherLoader(client: KcsWeatherClient): WeatherLoader = WeatherLoader(client.api)

    /**
     * The Clock is passed in rather than read inside, so time-dependent token behaviour can use
     * any Clock supplied.
     */
    fun provideInjectTokenInterceptor(tokenRepo: TokenRepo, clock: Clock): InjectTokenInterceptor =
        InjectTokenInterceptorImpl(tokenRepo, clock)

    fun provideForbiddenResponseInterceptor(tokenRepo: TokenRepo): ForbiddenResponseInterceptor =
        ForbiddenResponseInterceptorImpl(tokenRepo)

    /**
     * Shares the given OkHttpClient, so downloads also go through its forbidden-response
     * interceptor.
     */
    fun provideKeyDownloader(gson: Gson, okClient: OkHttpClient): KeyDownloader = KeyInfoDownloader(gson, okClient)

    fun provideFolioDownloader(gson: Gson, okClient: OkHttpClient): FolioDownloader = FolioDownloaderImpl(gson, okClient)

    /**
     * Each call creates a new OkHttpClient; callers must reuse the result for clients to share one
     * instance.
     */
    fun provideOkHttpClient(forbiddenResponseInterceptor: ForbiddenResponseInterceptor): OkHttpClient {
        return OkHttpClient().apply {
            // Registered as an application interceptor on the mutable list returned by
            // interceptors().
            interceptors().add(forbiddenResponseInterceptor)
        }
    }
}
