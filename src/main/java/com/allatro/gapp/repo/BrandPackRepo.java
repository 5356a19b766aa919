/*
 * Declares a single reactive lookup that yields a brand pack manifest for one affiliate.
 */
package com.allatro.gapp.repo;

import com.allatro.api.v1.AffiliateData;
import com.allatro.gapp.domain.BrandPackManifest;

import rx.Observable;

public interface BrandPackRepo {

	Observable<BrandPackManifest> getBrandPackObservable(AffiliateData affiliate);
}
