/*
 * Declares the ticket REST API as a Retrofit interface. Each method returns its parsed response
 * object directly, or a raw Response for addComment, with no callback parameter. The calls cover
 * suggestions, service configuration and groups, service requests and their updates, and comments.
 * List queries take a "where" filter string, and "max_results" caps how many records come back.
 */
package com.allatro.api.v1.ticket;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TicketService {

    /**
     * Base endpoint; each method's relative path is appended to it.
     */
    String DEFAULT_URL = "https://api.service.example/ticket";

    /**
     * Both arguments are substituted into the path, so keys is sent as a single path segment.
     */
    @GET("/{affiliateId}/suggest/{keys}")
    SuggestionsList suggestions(@Path("affiliateId") String affiliateId, @Path("keys") String keys);

    @GET("/service_config")
    @Headers("Cache-Control: no-cache")
    AffiliateServiceListResponse availableServices(@Query("where") String where, @Query("max_results") int maxResults);

    @GET("/service_group")
    @Headers("Cache-Control: no-cache")
    AffiliateServiceGroupListResponse availableGroups(@Query("where") String where, @Query("max_results") int maxResults);

    @POST("/service_request")
    TicketDetailsResponse submitServiceRequest(@Body TicketDetailsRequest request);

    /**
     * The fixed query parameter is part of the path template and is sent on every call of this
     * variant.
     */
    @POST("/service_request?forward_to_external_system=false")
    TicketDetailsResponse submitServiceRequestWithoutForwarding(@Body TicketDetailsRequest request);

    @GET("/service_request/{ticketId}")
    TicketDetailsResponse ticketDetails(@Path("ticketId") String ticketId);

    @GET("/service_request")
    TicketDetailsListResponse ticketDetailsList(@Query("where") String where, @Query("max_results") int maxResults);

    @PATCH("/service_request/{ticketId}")
    MetaResponse updateTicket(@Path("ticketId") String ticketId, @Body Map updateRequest);

    @PATCH("/service_request/{ticketId}?forward_to_external_system=false")
    TicketDetailsResponse updateTicketWithoutForwarding(@Path("ticketId") String ticketId, @Body Map updateRequest);

    @POST("/service_comment")
    Response addComment(@Body TicketCommentRequest request);

    @GET("/service_comment")
    TicketComments comments(@Query("where") String where, @Query("max_results") int maxResults, @Query("sort") String sort);
}
