package com.allatro.gapp.util;

import com.allatro.gapp.domain.BrandPackManifest;

import rx.Observable;

public interface BrandPackUtility {
    /**
     * Get the saved {@link BrandPackManifest} for the given affiliate.
     *
     * @return {@link BrandPackManifest}, or null if none is available
     */
    BrandPackManifest getSavedBrandpackManifest(String affiliateId);

    /**
     * Constructs a new {@link Observable} to observe the download of a {@link BrandPackManifest}.
     */
    Observable<BrandPackManifest> getDownloadBrandPackObservable(String affiliateId, String brandPackUrl, String version);


    /**
     * Takes no affiliate ID, unlike the other two manifest methods.
     */
    Observable<BrandPackManifest> getMergedDefaultBrandpack();

    /**
     * The flag reaches callers only through the returned Observable.
     */
    Observable<Boolean> shouldShowDownloadedBrandpack();
}
