package com.allatro.mobilesdk.digitalkey.dormakaba.internal

/** The app's credentials at the dormakaba (mobile access) backend. */
abstract class DormakabaEnvironment(val appId: Long, val appKey: String, val appSecret: String)

typealias DormakabaConfig = DormakabaEnvironment

/** How the dormakaba SDK is started: the app's credentials, the backend and the name this app registers under. */
data class DormakabaServerConfig(
    val appId: Long,
    val appKey: String,
    val appSecret: String,
    val serverUrl: String,
    val interfaceName: String = "allatro-mobile-sdk"
)

typealias DormakabaSettings = DormakabaServerConfig

/** What a dormakaba lock answered to the open message. */
enum class OpeningResult { SUCCESS, FAILURE }
