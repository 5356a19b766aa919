package com.allatro.mobilesdk.digitalkey

/**
 * The staging backend, on the host scheme the app's own configuration uses for a channel
 * (`https://<channel>.api.service.example`).
 */
object StagingApiEnvironments : ApiEnvironment("https://staging.api.service.example", "https://staging.api.service.example")
