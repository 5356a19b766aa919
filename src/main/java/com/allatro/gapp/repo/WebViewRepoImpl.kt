/*
 * Builds the download URL for an affiliate's events or compendium content from a configured
 * template. It hands that URL, with the affiliate id and the lowercase content-type name, to the
 * utility, which returns the local HTML base directory as an Observable.
 */
package com.allatro.gapp.repo

import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.util.CompendiumUtility
import com.allatro.gapp.util.CompendiumUtilityImpl
import rx.Observable
import java.io.File

class WebViewRepoImpl(
    private val util: CompendiumUtility,
    private val environmentConfig: EnvironmentConfig,
    private val contentType: ContentType
) : WebViewRepo {
    enum class ContentType { EVENTS, COMPENDIUM }

    private val DEFAULT_LOCALE = "default"

    override fun getHtmlBaseDir(affiliateId: String): Observable<File> {
        // The locale is always "default" here.
        val url = getCompendiumLink(affiliateId, contentType, DEFAULT_LOCALE)
        return util.getCompendiumHtmlBaseDir(
            CompendiumUtilityImpl.CompendiumDownloadModel(
                affiliateId,
                url,
                contentType.name.toLowerCase()
            )
        )
    }

    private fun getCompendiumLink(affiliateId: String, contentType: ContentType, locale: String): String {
        val template = when (contentType) {
            ContentType.EVENTS -> environmentConfig.eventsUrl
            ContentType.COMPENDIUM -> environmentConfig.compendiumUrl
        }
        // Substitutes the placeholders in order. For example, "@channel/@affiliate/@locale" with
        // channel "beta", affiliate "a1" and locale "default" becomes "beta/a1/default".
        return template.replace("@channel", environmentConfig.channel)
            .replace("@affiliate", affiliateId)
            .replace("@locale", locale)
    }


}
