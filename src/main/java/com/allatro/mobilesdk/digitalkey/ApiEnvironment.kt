package com.allatro.mobilesdk.digitalkey

/**
 * Where the SDK's backend is: [baseApi] is the root that the guest API (`v1`), the digital-key
 * registration (`dks/api/v1`) and the ticket API (`ticket`) are appended to; [accountApi] is the
 * account (sign-in) root.
 */
open class ApiEnvironment(val baseApi: String, val accountApi: String)

object ApiEnvironments {
    @JvmField
    val PROD: ApiEnvironment = ApiEnvironment("https://api.service.example", "https://api.service.example")
}
