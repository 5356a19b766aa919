/*
 * Static setter that writes a ReservationsRepo straight into an Affiliate's repository field.
 */
package com.allatro.plugins.helper;

import com.allatro.gapp.repo.ReservationsRepo;

public final class AffiliateHelper {
	public static void setRepository(Affiliate affiliate, ReservationsRepo repository) {
		affiliate.repository = repository;
	}
}
