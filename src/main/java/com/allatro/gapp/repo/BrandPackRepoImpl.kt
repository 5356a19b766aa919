package com.allatro.gapp.repo

import com.allatro.api.v1.AffiliateData
import com.allatro.gapp.domain.BrandPackManifest
import com.allatro.gapp.util.BrandPackUtility
import com.allatro.gapp.util.EtagUtil
import rx.Observable

/**
 * The hotel's brand pack (its `mobile_bundle`, versioned by its ETag), over the app's default
 * one; the default alone when downloads are off, the hotel has none or it cannot be had.
 */
class BrandPackRepoImpl(
    private val brandPackUtility: BrandPackUtility,
    private val etagUtil: EtagUtil
) : BrandPackRepo {

    override fun getBrandPackObservable(affiliate: AffiliateData): Observable<BrandPackManifest> {
        val url = affiliate.attributes?.config?.mobileBundle
        val default = brandPackUtility.getMergedDefaultBrandpack()
        return brandPackUtility.shouldShowDownloadedBrandpack().switchMap { show ->
            if (!show || url.isNullOrBlank()) default
            else etagUtil.getEtag(url)
                .switchMap { version -> brandPackUtility.getDownloadBrandPackObservable(affiliate.id, url, version) }
                .switchMap { pack -> default.map { pack.mergeWith(it) } }
                .onErrorResumeNext(default)
        }
    }
}
