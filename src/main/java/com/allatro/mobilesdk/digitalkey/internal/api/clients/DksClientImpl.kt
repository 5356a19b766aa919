/*
 * Asks the registration API to register an app install with each lock provider and returns one
 * string from the response. Both methods take the same path: the service call is wrapped with
 * safeSingleFromRunnable, the field is mapped out, and the Single is passed through
 * handleOutdatedToken with the credentials provider.
 */
package com.allatro.mobilesdk.digitalkey.internal.api.clients

import com.allatro.android.logger.Logger
import com.allatro.api.v1.registration.RegistrationApi as DigitalKeyService
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider
import io.reactivex.Single

internal class DksClientImpl(
    private val digitalKeyService: DigitalKeyService,
    private val credentialsProvider: AllatroSdkCredentialsProvider,
    private val logger: Logger
) : DksClient {

    override fun getAssaAbloyInvitationCode(appInstallId: String): Single<String> {
        val registerAssaAbloyEndpoint = safeSingleFromRunnable(logger) {
            digitalKeyService.registerAssaAbloyEndpoint(appInstallId)
        }.map { it.assaAbloyInvitationCode }
        return registerAssaAbloyEndpoint.handleOutdatedToken(logger, credentialsProvider)
    }

    override fun getDormakabaToken(appInstallId: String): Single<String> {
        val registerDormakabaEndpoint = safeSingleFromRunnable(logger) {
            digitalKeyService.registerDormakabaEndpoint(appInstallId)
        }.map { it.dormakabaToken }
        return registerDormakabaEndpoint.handleOutdatedToken(logger, credentialsProvider)
    }
}
