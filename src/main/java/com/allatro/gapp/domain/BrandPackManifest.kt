package com.allatro.gapp.domain

import com.google.gson.annotations.SerializedName

/**
 * A hotel's brand pack: the images and theme of its screens, paths relative to the pack (or
 * absolute URIs once the pack is unpacked); [meta] says which hotels it serves.
 */
data class BrandPackManifest(
    val meta: BrandPackMeta? = null,
    val logo: String? = null,
    val background: String? = null,
    val splash: String? = null,
    val header: String? = null,
    val theme: Map<String, String>? = null,
    val footer: String? = null,
    val tabBar: String? = null,
    val banner: String? = null,
    val promo: String? = null,
    val video: String? = null,
    val terms: String? = null
) {
    var affiliateId: String? = null

    /** This pack, each missing part taken from [other]. */
    fun mergeWith(other: BrandPackManifest) = BrandPackManifest(
        meta ?: other.meta, logo ?: other.logo, background ?: other.background, splash ?: other.splash,
        header ?: other.header, theme ?: other.theme, footer ?: other.footer, tabBar ?: other.tabBar,
        banner ?: other.banner, promo ?: other.promo, video ?: other.video, terms ?: other.terms
    ).also { it.affiliateId = affiliateId ?: other.affiliateId }

    data class BrandPackMeta(val version: String? = null, @SerializedName("affiliate") val affiliateIds: AffiliateIds? = null)

    class AffiliateIds(vararg val ids: String)
}
