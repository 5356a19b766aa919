/*
 * Static setters that write an ApiService or a ReservationsRepo straight into an
 * ApiEndpointProvider's fields, one field per call.
 */
package com.allatro.plugins.helper;

import com.allatro.api.v1.ApiService;
import com.allatro.gapp.repo.ReservationsRepo;

public final class ApiEndpointProviderHelper {
	public static void setEndpoint(ApiEndpointProvider apiEndpointProvider, ApiService endpoint) {
		apiEndpointProvider.endpoint = endpoint;
	}

	public static void setRepository(ApiEndpointProvider apiEndpointProvider, ReservationsRepo repository) {
		apiEndpointProvider.repository = repository;
	}
}
