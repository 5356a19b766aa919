package com.allatro.mobilesdk.digitalkey

/**
 * CustomEnvironment allows injection of a custom URL to point to an alternate API.
 */
class CustomEnvironment (baseApi: String, accountApi: String) : ApiEnvironment(baseApi, accountApi)
