/*
 * Declares the service request and ticket operations: listing and looking up an affiliate's
 * services, submitting a request, then reading, updating and commenting on a ticket by id.
 */
package com.allatro.gapp.repo;

import com.allatro.api.v1.AffiliateData;
import com.allatro.api.v1.ticket.AffiliateService;
import com.allatro.api.v1.ticket.MetaResponse;
import com.allatro.api.v1.ticket.TicketCommentRequest;
import com.allatro.api.v1.ticket.TicketComments;
import com.allatro.api.v1.ticket.TicketDetailsRequest;
import com.allatro.api.v1.ticket.TicketDetailsResponse;

import java.util.Map;

import rx.Observable;

public interface ServiceRequestRepo {

	/**
	 * Emits an array rather than a List.
	 */
	Observable<AffiliateService[]> getAvailableServicesObservable(AffiliateData affiliateData);

	Observable<AffiliateService> getServiceDetailsByName(AffiliateData affiliateData, String serviceName);

	Observable<TicketDetailsResponse> submitServiceRequest(TicketDetailsRequest request);

	void clear();

	/**
	 * Emits a plain Object, so callers get no typed result from posting a comment.
	 */
	Observable<Object> sendComment(TicketCommentRequest commentRequest);

	Observable<TicketDetailsResponse> getTicketDetails(String id);

	/**
	 * Body is an untyped map, and the call emits MetaResponse rather than updated ticket details.
	 */
	Observable<MetaResponse> updateTicket(String ticketId, Map<?, ?> body);

	Observable<TicketComments> getComments(String ticketId);
}
