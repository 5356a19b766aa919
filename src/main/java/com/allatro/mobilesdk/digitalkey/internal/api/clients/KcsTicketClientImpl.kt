/*
 * Wires a base API service, a ticket service, a credentials provider and a logger into a ticket
 * client, and its body adds only an empty companion object.
 */
package com.allatro.mobilesdk.digitalkey.internal.api.clients

import com.allatro.android.logger.Logger
import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.api.v1.ticket.TicketService as Kcsticket
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider

internal class KcsTicketClientImpl(
    private val kcsbase: Kcsbase,
    private val ticketApi: Kcsticket,
    private val credentialsProvider: AllatroSdkCredentialsProvider,
    private val logger: Logger
) : KcsTicketClient {
    companion object
}
