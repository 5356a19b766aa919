/*
 * Declares the v1 HTTP endpoints as Retrofit method signatures: each annotation gives the verb and
 * a relative path, {name} segments are filled from @Path arguments, @Query arguments become query
 * parameters and @Body arguments become the request body. The calls split into affiliate-scoped
 * administration (affiliates, locations, location types, reservations, devices) and user-scoped
 * flows (the caller's reservations and keys, app installs, invitation acceptance). Every method
 * returns its result type directly and takes no callback, so each call blocks the calling thread
 * until the response is converted. Reservation and key state changes are PUTs to an action
 * sub-path.
 */
package com.allatro.api.v1;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Interface to the API v1. Used by Retrofit components.
 */
public interface ApiService
{
    /**
     * Constants in an interface are implicitly public static final. Every path below starts with a
     * slash and is relative, so it forms a full URL only once joined to an endpoint such as this
     * one.
     */
    String DEFAULT_URL = "https://api.service.example/v1";

    //////////////////////////////////////////////////////////////////////////////////
    /// General service
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/me")
    UserResponse me();


    @GET("/affiliates")
    AffiliateList listOfAffiliates(@Query("order") String sortBy,
                                   @Query("count") Integer limit,
                                   @Query("page") String pageToken,
                                   @Query("short_name") String shortName,
                                   @Query("account_code") String accountCode);

    /**
     * Sends the given AffiliateDetails as the body and returns the server's record of the created
     * affiliate.
     */
    @POST("/affiliates")
    AffiliateDetails createNewAffiliate(@Body AffiliateDetails detailsToCreate);

    @GET("/affiliates/{id}")
    AffiliateDetails affiliateDetails(@Path("id") String affiliateId);

    /**
     * PATCH sends details as an update of the affiliate named in the path; the result is the
     * record after the change.
     */
    @PATCH("/affiliates/{id}")
    AffiliateDetails updateAffiliate(@Path("id") String affiliateId, @Body AffiliateDetails details);

    /**
     * The raw Response is returned, leaving its body unconverted.
     */
    @DELETE("/affiliates/{id}")
    Response deleteAffiliate(@Path("id") String affiliateId);


    //////////////////////////////////////////////////////////////////////////////////
    /// Affiliate - user permissions
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/affiliates/{id}/user_permissions?include=permission_group")
    AffiliatePermissionsResponse getAffiliatePermissions(@Path("id") String affiliateId);

    //////////////////////////////////////////////////////////////////////////////////
    /// Affiliate location types
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/affiliates/{id}/location_types")
    LocationTypesListResponse getLocationTypes(@Path("id") final String affiliateId);

    /**
     * Creates a location type under the affiliate; the body type differs from the response type,
     * which wraps the created record.
     */
    @POST("/affiliates/{id}/location_types")
    LocationTypeDetailsResponse createLocationType(@Path("id") final String affiliateId,
                                                   @Body LocationTypeCreate requestBody);

    /**
     * Fetches one location type, addressed under its affiliate, so both path values are needed.
     */
    @GET("/affiliates/{id}/location_types/{location}")
    LocationTypeDetailsResponse getLocationType(@Path("id") final String affiliateId,
                                                @Path("location") String locationTypeId);

    /**
     * Same resource as getLocationType but with include=affiliate fixed in the path, so the
     * response also carries the affiliate, hence the wider response type.
     */
    @GET("/affiliates/{id}/location_types/{location}?include=affiliate")
    LocationTypeWithAffiliateResponse getLocationTypeIncludingAffiliate(@Path("id") final String affiliateId,
                                                                        @Path("location") String locationTypeId);
    //////////////////////////////////////////////////////////////////////////////////
    /// Permission groups - affiliates
    //////////////////////////////////////////////////////////////////////////////////

    @POST("/affiliates/{id}/permission_groups")
    PermissionGroupResponse createPermissionGroup(@Path("id") final String affiliateId,
                                                  @Body PermissionGroupResponse permissionGroupToCreate);


    //////////////////////////////////////////////////////////////////////////////////
    /// Affiliate locations
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/affiliates/{id}/locations")
    LocationList listLocations(@Path("id") String affiliateId,
                               @Query("name") String searchString);

    /**
     * locationId fills the {location} path segment and selects a single location.
     */
    @GET("/affiliates/{id}/locations/{location}")
    LocationDetails locationDetails(@Path("id") String affiliateId, @Path("location") String locationId);

    /**
     * Posts a LocationDetails as the new location under the affiliate and returns the created
     * record.
     */
    @POST("/affiliates/{id}/locations")
    LocationDetails createLocation(@Path("id") String affiliateId,
                                   @Body LocationDetails locationToCreate);

    /**
     * PATCH of a single location, returning its state after the change.
     */
    @PATCH("/affiliates/{id}/locations/{location}")
    LocationDetails updateLocation(@Path("id") String affiliateId,
                                   @Path("location") String locationId,
                                   @Body LocationDetails details);

    /**
     * Deletes one location and returns the raw Response, leaving its body unconverted.
     */
    @DELETE("/affiliates/{id}/locations/{location}")
    Response deleteLocation(@Path("id") String affiliateId, @Path("location") String locationId);

    /**
     * Same endpoint as listLocations, filtered by external_id instead of name; the argument named
     * operatorRoomId is what is sent as external_id.
     */
    @GET("/affiliates/{affiliate_id}/locations")
    LocationList findLocationsByExternalId(@Path("affiliate_id") String affiliateId,
                                           @Query("external_id") String operatorRoomId);


    //////////////////////////////////////////////////////////////////////////////////
    /// Affiliate reservations
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/affiliates/{affiliate_id}/reservations")
    ReservationList listAffiliateReservations(@Path("affiliate_id") String affiliateId,
                                              @Query("external_id") String externalId,
                                              @Query("state") ReservationState state,
                                              @Query("include") String querySpec);

    /**
     * Creates a reservation under the affiliate from the given body and returns the created
     * record.
     */
    @POST("/affiliates/{affiliate_id}/reservations")
    ReservationDetails createReservation(@Path("affiliate_id") String affiliateId,
                                         @Body ReservationDetails reservationDetails);

    /**
     * querySpec fills the include parameter, naming related resources to embed; a null value drops
     * it from the URL.
     */
    @GET("/affiliates/{affiliate_id}/reservations/{reservation_id}")
    ReservationDetails reservationDetails(@Path("affiliate_id") String affiliateId,
                                          @Path("reservation_id") String reservationId,
                                          @Query("include") String querySpec);

    /**
     * PATCH of the reservation, returning its details after the change.
     */
    @PATCH("/affiliates/{affiliate_id}/reservations/{reservation_id}")
    ReservationDetails updateReservation(@Path("affiliate_id") String affiliateId,
                                         @Path("reservation_id") String reservationId,
                                         @Body ReservationDetails details);

    /**
     * Removes the reservation; the raw Response is returned with its body unconverted.
     */
    @DELETE("/affiliates/{affiliate_id}/reservations/{reservation_id}")
    Response deleteReservation(@Path("affiliate_id") String affiliateId,
                               @Path("reservation_id") String reservationId);


    /**
     * Reservation transitions are PUTs to an action sub-path with bodyJSON as the request body;
     * this one archives and returns the reservation afterwards.
     */
    @PUT("/affiliates/{affiliate_id}/reservations/{reservation_id}/archive")
    ReservationDetails archiveReservation(@Path("affiliate_id") String affiliateId,
                               @Path("reservation_id") String reservationId, @Body String bodyJSON);

    /**
     * Cancel transition, same shape as archiveReservation: affiliate and reservation in the path,
     * bodyJSON as the body.
     */
    @PUT("/affiliates/{affiliate_id}/reservations/{reservation_id}/cancel")
    ReservationDetails cancelReservation(@Path("affiliate_id") String affiliateId,
                               @Path("reservation_id") String reservationId, @Body String bodyJSON);

    /**
     * Reserve transition under the affiliate, returning the reservation after the change.
     */
    @PUT("/affiliates/{affiliate_id}/reservations/{reservation_id}/reserve")
    ReservationDetails reserveReservation(@Path("affiliate_id") String affiliateId,
                               @Path("reservation_id") String reservationId, @Body String bodyJSON);

    /**
     * Affiliate-side check-in; checkinReservationByGuest is the counterpart that addresses the
     * reservation without an affiliate.
     */
    @PUT("/affiliates/{affiliate_id}/reservations/{reservation_id}/check_in")
    ReservationDetails checkinReservation(@Path("affiliate_id") String affiliateId,
                                          @Path("reservation_id") String reservationId,
                                          @Body String bodyJSON);

    /**
     * Affiliate-side check-out, mirroring checkinReservation.
     */
    @PUT("/affiliates/{affiliate_id}/reservations/{reservation_id}/check_out")
    ReservationDetails checkoutReservation(@Path("affiliate_id") String affiliateId,
                                           @Path("reservation_id") String reservationId,
                                           @Body String bodyJSON);

    @POST("/affiliates/{affiliate_id}/reservations/{reservation_id}/invitations")
    InvitationDetails inviteGuest(@Path("affiliate_id") String affiliateId,
                                  @Path("reservation_id") String reservationId,
                                  @Body InvitationDetails invitationDetails);
    //////////////////////////////////////////////////////////////////////////////////
    /// Reservations for the current user
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/reservations")
    ReservationListWithGenericInformation listUserReservations(@Query("include") String embedSpec);

    /**
     * The include list is fixed in the path, so the imported reservation always comes back with
     * its affiliate, locations, their location types and keys embedded.
     */
    @POST("/reservations/import?include=affiliate,locations,locations.location_type,keys")
    ReservationDetailsWithGenericInformation importReservation(@Body ImportReservationRequest importCmd);

    /**
     * Lists the caller's active reservations; embedSpec feeds the include parameter and may be
     * null.
     */
    @GET("/reservations/active")
    ReservationListWithGenericInformation listActiveReservations(@Query("include") String embedSpec);

    /**
     * Archived counterpart of listActiveReservations, with the same optional include.
     */
    @GET("/reservations/archived")
    ReservationListWithGenericInformation listArchivedReservations(@Query("include") String embedSpec);

    /**
     * Fetches one of the caller's reservations by id alone, with no affiliate in the path.
     */
    @GET("/reservations/{reservation_id}")
    ReservationDetailsWithGenericInformation getUserReservation(@Path("reservation_id") String reservationId,
                                                                @Query("include") String embedSpec);

    //////////////////////////////////////////////////////////////////////////////////
    /// Key Management service ("Reservation keys")
    //////////////////////////////////////////////////////////////////////////////////

    @POST("/reservations/{reservation_id}/keys")
    KeyResponse createNewKey(@Path("reservation_id") final String reservationId,
                             @Body CreateNewKeyRequest passBase64Request);

    /**
     * Creates keys for the reservation in one call: creationRequest is the body, embedSpec the
     * optional include, and the result is a KeyList rather than a single KeyResponse.
     */
    @POST("/reservations/{reservation_id}/create_keys")
    KeyList createReservationKeys(@Path("reservation_id") String reservationId,
                                  @Query("include") String embedSpec,
                                  @Body CreationRequest creationRequest);

    /**
     * Any of appInstallId, keyStatus and includeString may be null to drop that parameter;
     * keyStatus is sent in its string form.
     */
    @GET("/reservations/{reservation_id}/keys")
    KeyList listUserKeys(@Path("reservation_id") final String reservationId,
                         @Query("app_install_id") String appInstallId,
                         @Query("status") KeyStatus keyStatus,
                         @Query("include") final String includeString);

    /**
     * Key transitions are PUTs on the key's sub-path that return the key in a KeyResponse; this
     * one revokes.
     */
    @PUT("/reservations/{reservation_id}/keys/{key_id}/revoke")
    KeyResponse revokeKey(@Path("reservation_id") final String reservationId,
                          @Path("key_id") final String keyId,
                          @Body String bodyJSON);

    /**
     * Activation, same path shape, body and result as revokeKey.
     */
    @PUT("/reservations/{reservation_id}/keys/{key_id}/activate")
    KeyResponse activateKey(@Path("reservation_id") final String reservationId,
                          @Path("key_id") final String keyId,
                          @Body String bodyJSON);

    /**
     * Rotation, same shape as revokeKey; the returned KeyResponse carries the key data after the
     * change.
     */
    @PUT("/reservations/{reservation_id}/keys/{key_id}/rotate")
    KeyResponse rotateKey(@Path("reservation_id") final String reservationId,
                          @Path("key_id") final String keyId,
                          @Body String bodyJSON);

    /**
     * Guest-side transitions address the reservation by id alone; this one is the pre-check-in
     * step.
     */
    @PUT("/reservations/{reservation_id}/pre_check_in")
    ReservationDetails precheckinReservationByGuest(@Path("reservation_id") String reservationId,
                                           @Body String bodyJSON);

    /**
     * Guest check-in that returns the reservation; checkinReservationByGuestAsynchronously is the
     * task-based variant.
     */
    @PUT("/reservations/{reservation_id}/check_in")
    ReservationDetails checkinReservationByGuest(@Path("reservation_id") String reservationId,
                                            @Body String bodyJSON);

    /**
     * Guest check-out that returns the reservation after the change.
     */
    @PUT("/reservations/{reservation_id}/check_out")
    ReservationDetails checkoutReservationByGuest(@Path("reservation_id") String reservationId,
                                             @Body String bodyJSON);

    /**
     * Returns a TaskDetails instead of the reservation; the task can then be followed through
     * getTaskStatus, which returns the same type.
     */
    @PUT("/reservations/{reservation_id}/async_check_in")
    TaskDetails checkinReservationByGuestAsynchronously(@Path("reservation_id") String reservationId,
                                                 @Body String bodyJSON);

    /**
     * Unlike the other actions, the body is a typed AsyncCheckOutRequest rather than a raw string;
     * the result is again a TaskDetails.
     */
    @PUT("/reservations/{reservation_id}/async_check_out")
    TaskDetails checkoutReservationByGuestAsynchronously(@Path("reservation_id") String reservationId,
                                                  @Body AsyncCheckOutRequest bodyJSON);

    /**
     * Fetches a task by id, returning the same TaskDetails type that the async check-in and
     * check-out calls return.
     */
    @GET("/tasks/{task_id}")
    TaskDetails getTaskStatus(@Path("task_id") String taskId);

    //////////////////////////////////////////////////////////////////////////////////
    /// Reservation accepting API
    //////////////////////////////////////////////////////////////////////////////////

    @POST("/accept_invitation")
    AcceptInvitationResponse acceptInvitationCode(@Body AcceptInvitationRequest invitationCode);

    //////////////////////////////////////////////////////////////////////////////////
    /// App installs API
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/users/{user_id}/app_installs/{app_install_id}")
    AppInstallResponse getAppInstall(@Path("user_id") String userId,
                                     @Path("app_install_id") String applicationId);

    /**
     * Registers a new app install for the user from the given body.
     */
    @POST("/users/{user_id}/app_installs")
    AppInstallResponse createAppInstall(@Path("user_id") String userId,
                                        @Body CreateAppInstallRequest _body);

    /**
     * PATCH of an existing install; applicationId fills the {app_install_id} segment.
     */
    @PATCH("/users/{user_id}/app_installs/{app_install_id}")
    AppInstallResponse updateAppInstall(@Path("user_id") String userId,
                                        @Path("app_install_id") String applicationId,
                                        @Body AppInstallUpdateRequest _body);

    /**
     * Deletes the install and returns the raw Response.
     */
    @DELETE("/users/{user_id}/app_installs/{app_install_id}")
    Response deleteAppInstall(@Path("user_id") String userId,
                              @Path("app_install_id") String applicationId);


    //////////////////////////////////////////////////////////////////////////////////
    /// Device management API
    //////////////////////////////////////////////////////////////////////////////////

    @GET("/devices")
    DeviceList filterDevices(@Query("serial") String serial,
                             @Query("device_type") String deviceType,
                             @Query("show_hidden") Boolean showHidden);

    /**
     * The search text is placed in the path, not the query; showHidden may be null to leave it
     * out.
     */
    @GET("/devices/search/{query}")
    DeviceList searchDevices(@Path("query") String searchString,
                             @Query("show_hidden") Boolean showHidden);

    /**
     * Creates a device from the request body and returns its details.
     */
    @POST("/devices")
    DeviceDetails createDevice(@Body CreateDeviceRequest request);

    /**
     * PATCH reuses CreateDeviceRequest as the update body.
     */
    @PATCH("/devices/{id}")
    DeviceDetails updateDevice(@Path("id") String deviceId,
                               @Body CreateDeviceRequest request);

    /**
     * Deletes the device and returns the raw Response.
     */
    @DELETE("/devices/{id}")
    Response deleteDevice(@Path("id") String deviceId);

    /**
     * Fetches the device alone; deviceDetailsWithLocation also embeds its location.
     */
    @GET("/devices/{id}")
    DeviceDetails deviceDetails(@Path("id") String deviceId);


    /**
     * include=location is fixed in the path, so the response also carries the device's location,
     * hence the wider result type.
     */
    @GET("/devices/{id}?include=location")
    DeviceWithLocation deviceDetailsWithLocation(@Path("id") String deviceId);

    /**
     * Assign and bind take an UpdateDeviceBinding body and return only a MetaResponse, not the
     * device.
     */
    @PUT("/devices/{id}/assign")
    MetaResponse assignDevice(@Path("id") String deviceId,
                              @Body UpdateDeviceBinding request);

    /**
     * Reverse of assignDevice; it takes a raw string body instead of a binding.
     */
    @PUT("/devices/{id}/unassign")
    MetaResponse unassignDevice(@Path("id") String deviceId, @Body String bodyJSON);


    /**
     * Binding update with the same body and result types as assignDevice.
     */
    @PUT("/devices/{id}/bind")
    MetaResponse bindDevice(@Path("id") String deviceId,
                            @Body UpdateDeviceBinding request);

    /**
     * Reverse of bindDevice, again with a raw string body.
     */
    @PUT("/devices/{id}/unbind")
    MetaResponse unbindDevice(@Path("id") String deviceId, @Body String bodyJSON);

    /**
     * serviceType filters by service_credential_type and is dropped from the URL when null.
     */
    @GET("/devices/{id}/service_credentials")
    ServiceCredentialsList serviceCredentials(@Path("id") String deviceId,
                                              @Query("service_credential_type") String serviceType);

    /**
     * Registers service credentials on the device from the request body.
     */
    @POST("/devices/{id}/service_credentials")
    ServiceCredentialsDetails registerCredentials(@Path("id") String deviceId,
                                                  @Body ServiceCredentialsRequest request);

    /**
     * Removes one credential set from the device by its id, returning the raw Response.
     */
    @DELETE("/devices/{id}/service_credentials/{credentials}")
    Response removeServiceCredentials(@Path("id") String deviceId,
                                      @Path("credentials") String credentialsId);

    /**
     * Paged device listing for an affiliate: limit is sent as count, pageToken as page, and any
     * null argument is left out of the query.
     */
    @GET("/affiliates/{id}/devices")
    DeviceList getAffiliateDevices(@Path("id") String affiliateId,
                                   @Query("count") Integer limit,
                                   @Query("page") String pageToken,
                                   @Query("show_hidden") Boolean showHidden,
                                   @Query("device_type") String deviceType);


    ///////// App events

    @GET("/affiliates/{id}/events")
    EventsList getEvents(@Path("id") String affiliateId);

}
