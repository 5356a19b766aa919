/*
 * Gives the mobile SDK the TokenRepo's access token, refreshing it synchronously on demand.
 */
package com.allatro.gapp.common.mobilesdk

import com.allatro.gapp.repo.TokenRepo
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider

class AllatroSdkCredentialsProviderImpl(private val tokenRepo: TokenRepo) : AllatroSdkCredentialsProvider {
    /**
     * Blocks until refreshToken emits its first item.
     */
    override fun forceTokenUpdate() { tokenRepo.refreshToken().toBlocking().first() }

    override fun getApiToken(): String {
        return tokenRepo.getToken()!!.accessToken
    }
}
