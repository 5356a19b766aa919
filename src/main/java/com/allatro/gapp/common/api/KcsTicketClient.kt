/*
 * Builds a Retrofit service for the ticket API, pointing at the ticket path under the configured
 * base URL. Gson gets the ticket adapters plus two type adapters, for TimeSlot and TimeWindow, so
 * those fields parse in this API's formats. Then the given OkHttp client is attached and the
 * service proxy is created, as in the cacao client.
 */
package com.allatro.gapp.common.api

import android.content.Context
import com.allatro.android.data.time.TimeSlot
import com.allatro.api.v1.ticket.TicketService as Kcsticket
import com.allatro.api.v1.ticket.TicketGsonAdapters
import com.allatro.api.v1.ticket.TimeWindow
import com.allatro.commons.kcsticket.input.ScheduleTimeAdapter
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.api.client.ApiClient as AllatroClient
import com.squareup.okhttp.OkHttpClient
import retrofit.client.OkClient

open class KcsTicketClient(context: Context,
                           tokenInjector: InjectTokenInterceptor,
                           appCredentials: EnvironmentConfig,
                           okHttpClient: OkHttpClient) {
    open var apiClient: AllatroClient = AllatroClient.ApiClientBuilder(context).setLoggingEnabled(false)
                                                     .setEndpoint(KcsEndpoint(appCredentials, "ticket"))
                                                     .addGsonConfig(TicketGsonAdapters.getInstance())
                                                     .addGsonConfig { gsonBuilder ->
                                                         gsonBuilder.registerTypeAdapter(TimeSlot::class.java, ScheduleTimeAdapter().nullSafe())
                                                         gsonBuilder.registerTypeAdapter(TimeWindow::class.java, TicketGsonAdapters.ImmediateOrDateAdapter().nullSafe())
                                                     }
                                                     .setRequestInterceptor(tokenInjector)
                                                     .disableSingletonCheck()
                                                     .build()
    /**
     * This initializer reads apiClient, so it must stay below it because property initializers run
     * in declaration order.
     */
    open var api: Kcsticket = apiClient.newRestAdapterBuilder()
            .setClient(OkClient(okHttpClient))
            .build()
            .create(Kcsticket::class.java)
}
