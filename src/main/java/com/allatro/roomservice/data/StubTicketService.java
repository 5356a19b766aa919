/*
 * Implements TicketService without any network calls, ignoring every argument. Submit requests and
 * the "WithoutForwarding" update return a new empty TicketDetailsResponse. Every other method
 * returns null, including updateTicket, so callers using this service must handle null results.
 */
package com.allatro.roomservice.data;

import com.allatro.api.v1.ticket.AffiliateServiceGroupListResponse;
import com.allatro.api.v1.ticket.AffiliateServiceListResponse;
import com.allatro.api.v1.ticket.MetaResponse;
import com.allatro.api.v1.ticket.SuggestionsList;
import com.allatro.api.v1.ticket.TicketCommentRequest;
import com.allatro.api.v1.ticket.TicketComments;
import com.allatro.api.v1.ticket.TicketDetailsListResponse;
import com.allatro.api.v1.ticket.TicketDetailsRequest;
import com.allatro.api.v1.ticket.TicketDetailsResponse;
import com.allatro.api.v1.ticket.TicketService;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Path;
import retrofit.http.Query;

public class StubTicketService implements TicketService {
  @Override 
  public AffiliateServiceGroupListResponse availableGroups(@Query("where") String queryJson, @Query("max_results") int maxResults) {
    // Returns null no matter what query or limit is passed.
    return null;
  }
  
  @Override public AffiliateServiceListResponse availableServices( @Query("where") String queryJson, @Query("max_results") int maxResults) {
    return null;
  }
  
  /**
   * No HTTP response exists here, so callers get null rather than a Response.
   */
  @Override public Response addComment(@Body TicketCommentRequest request) {
    return null;
  }
  
  @Override public TicketComments comments(@Query("where") String comments, @Query("max_results") int maxResults,
    @Query("sort") String sort) {
    return null;
  }

  @Override public SuggestionsList suggestions(@Path("affiliateId") String affiliateId, @Path("keys") String keys) {
    return null;
  }
  
  /**
   * Returns a new, empty response on every call, so a submission looks successful but carries no
   * ticket data.
   */
  @Override public TicketDetailsResponse submitServiceRequest(@Body TicketDetailsRequest request) {
    return new TicketDetailsResponse();
  }
  
  /**
   * Behaves the same as submitServiceRequest.
   */
  @Override public TicketDetailsResponse submitServiceRequestWithoutForwarding(TicketDetailsRequest request) {
    return new TicketDetailsResponse(); 
  }  
  /**
   * Lookups by ticket id always return null.
   */
  @Override public TicketDetailsResponse ticketDetails(@Path("ticketId") String ticketId) {
    return null;
  }
  
  @Override public TicketDetailsListResponse ticketDetailsList(String queryJson, int maxResults) {
    return null;
  }
  
  /**
   * Returns null, while updateTicketWithoutForwarding returns an empty response.
   */
  @Override public MetaResponse updateTicket(@Path("ticketId") String ticketId, @Body Map body) {
    return null;
  }
  
  /**
   * The only update path that returns a non-null result.
   */
  @Override public TicketDetailsResponse updateTicketWithoutForwarding(String ticketId, Map body) {
    return new TicketDetailsResponse();
  }
}
