/*
 * Declares two blocking Retrofit POSTs keyed by the app install id, each parsing the reply into
 * its own endpoint class.
 */
package com.allatro.api.v1.registration;

import retrofit.http.POST;
import retrofit.http.Path;

public interface RegistrationApi {
  String DEFAULT_URL = "https://api.green.service.example/dks/api/v1";

  @POST("/registration/{app_install_id}/assaabloy")
  AssaAbloyEndpoint registerAssaAbloyEndpoint(@Path("app_install_id") String appInstallId);

  @POST("/registration/{app_install_id}/dormakaba")
  DormakabaEndpoint registerDormakabaEndpoint(@Path("app_install_id") String appInstallId);

}
