/*
 * Declares blocking Retrofit calls to one OAuth token endpoint, each with its grant type fixed in
 * the path and each parsing the reply into a TokenResponse.
 */
package com.allatro.api.v1.auth;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface OAuthApi {
    String DEFAULT_URL = "";

    /**
     * Client id and signed assertion go in a form-encoded body, which FormUrlEncoded requires for
     * the Field parameters.
     */
    @FormUrlEncoded
    @POST("/oauth/token?scope=public&grant_type=urn%253Aietf%253Aparams%253Aoauth%253Aclient-assertion-type%253Ajwt-bearer")
    TokenResponse oauthTokenByJWT(@Field("client_id") String clientId,
                                  @Field("assertion") String assertionJwt);

    /**
     * All four values travel as query parameters rather than in a request body.
     */
    @POST("/oauth/token?grant_type=authorization_code")
    TokenResponse oauthToken(@Query("client_id") String clientId,
                             @Query("client_secret") String clientSecret,
                             @Query("code") String authCode,
                             @Query("redirect_uri") String redirectUri);

    @POST("/oauth/token?grant_type=refresh_token")
    TokenResponse refreshToken(@Query("client_id") String clientId,
                             @Query("client_secret") String clientSecret,
                             @Query("refresh_token") String refreshToken);
}
