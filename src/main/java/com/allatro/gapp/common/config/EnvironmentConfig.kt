package com.allatro.gapp.common.config

/**
 * Where the app's backend is and how it signs in: the guest API (messages under `cacao`, tickets
 * under `ticket`, menus under `menu`), OAuth, key registration, compendium and event bundles, legal
 * pages, support and the log bucket.
 */
interface EnvironmentConfig {
    val baseUrl: String
    val accountBaseUrl: String
    val clientId: String
    val clientSecret: String
    val redirectUri: String
    fun redirectUrl(): String = redirectUri
    val channel: String
    val compendiumUrl: String
    val eventsUrl: String
    val termsUrl: String
    val privacyPolicyUrl: String
    val legalNotesUrl: String
    val affiliateWhitelist: List<String>
    val affiliateBlacklist: List<String>
    fun serverEnvironment(): ServerEnvironment
    fun customApiUrl(): String
    fun customAuthUrl(): String
    fun s3Bucket(): String
    fun s3AccessKey(): String
    fun s3SecretKey(): String
    fun versionName(): String
    fun buildNumber(): String
}

enum class ServerEnvironment { PRODUCTION, STAGING, CUSTOM }

/**
 * The environment named [channel]. All its addresses hang off one root: the system property
 * `allatro.base.url` when it is set (runs and tests point it at the backend stand-in), else the
 * channel's host.
 */
class EnvironmentConfigImpl(override val channel: String) : EnvironmentConfig {
    private val root: String = (System.getProperty("allatro.base.url") ?: "https://$channel.api.service.example").trimEnd('/')

    override val baseUrl get() = root
    override val accountBaseUrl get() = root
    override val clientId = "guest-app"
    override val clientSecret = "guest-app-secret"
    override val redirectUri = "https://guest-app.example/oauth/callback"
    override val compendiumUrl get() = "$root/bundles/@channel/@affiliate/@locale/compendium.zip"
    override val eventsUrl get() = "$root/bundles/@channel/@affiliate/@locale/events.zip"
    override val termsUrl get() = "$root/legal/terms"
    override val privacyPolicyUrl get() = "$root/legal/privacy"
    override val legalNotesUrl get() = "$root/legal/notes"
    override val affiliateWhitelist = emptyList<String>()
    override val affiliateBlacklist = emptyList<String>()
    override fun serverEnvironment() = ServerEnvironment.CUSTOM
    override fun customApiUrl() = root
    override fun customAuthUrl() = root
    override fun s3Bucket() = "guest-app-logs"
    override fun s3AccessKey() = "guest-app-log-writer"
    /** The log bucket's secret is not part of the app: the setting `allatro.s3.secret` gives it. */
    override fun s3SecretKey() = System.getProperty("allatro.s3.secret").orEmpty()
    override fun versionName() = "1.17.8-release"
    override fun buildNumber() = "10170800"
}
