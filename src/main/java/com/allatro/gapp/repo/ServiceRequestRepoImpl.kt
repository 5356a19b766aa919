/*
 * Wraps a ticket API in RxJava observables for service requests, ticket details and comments, and
 * each observable defers its API call through fromCallable until it is subscribed. The services
 * field caches the affiliate's service list. A server fetch stores the list when it emits,
 * getAvailableServicesObservable reuses it while it is set, and clear or getServiceDetailsByName
 * empty it. getServiceDetailsByName zips ticket details with a fresh service list and fills the
 * matching service's form defaults from the ticket's parts.
 */
package com.allatro.gapp.repo

import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.api.v1.ticket.TicketService as Kcsticket
import com.allatro.api.v1.ticket.MetaResponse
import com.allatro.api.v1.ticket.TicketCommentRequest
import com.allatro.api.v1.ticket.TicketComments
import com.allatro.api.v1.ticket.TicketDetailsRequest
import com.allatro.api.v1.ticket.TicketDetailsResponse
import rx.Observable
import rx.functions.Func2

class ServiceRequestRepoImpl(val api: Kcsticket) : ServiceRequestRepo {
    /**
     * Null means the list is not loaded yet or has been cleared; it is set only when a server
     * fetch emits.
     */
    var services: Array<AffiliateService>? = null

    override fun getAvailableServicesObservable(affiliateData: AffiliateData): Observable<Array<AffiliateService>> {

        // The cache is checked when this method is called, not on subscription, so an observable
        // built before a fetch finishes still goes to the server.
        return (if (services == null) getServicesListFromServer(affiliateData) else Observable.just(services!!))
    }

    private fun getServicesListFromServer(affiliate: AffiliateData): Observable<Array<AffiliateService>> {
        val affiliateId = affiliate.id
        // Dashes are stripped from the id, so "ab-12" is sent as "ab12", inside a hand-built JSON
        // string.
        val body = """{"affiliate_id":"${affiliateId.replace("-", "")}"}"""
        return Observable.fromCallable { api.availableServices(body, 700) }.map { it.items }
                .doOnNext { services = it }
    }

    override fun submitServiceRequest(request: TicketDetailsRequest): Observable<TicketDetailsResponse> {
        return Observable.fromCallable { api.submitServiceRequest(request) }
    }

    override fun getTicketDetails(id: String): Observable<TicketDetailsResponse> {
        return Observable.fromCallable { api.ticketDetails(id) }
    }

    override fun getComments(ticketId: String): Observable<TicketComments> {
        val body = """{"service_id": "$ticketId"}"""
        return Observable.fromCallable { api.comments(body, 700, "_created") }
    }

    override fun sendComment(commentRequest: TicketCommentRequest): Observable<Any> {
        return Observable.fromCallable<Any> { api.addComment(commentRequest) }
    }

    fun mergeTicketDetailsServiceRequest(ticketDetailsResponse: TicketDetailsResponse, services: Array<AffiliateService>): AffiliateService {
        // Takes the first service whose name equals the ticket type; with no match, indexing the
        // empty list throws IndexOutOfBoundsException.
        val service_request = services.filter { it.serviceName == ticketDetailsResponse.type }[0]
        // A null form list leaves the service unchanged; if several parts share a form's name, the
        // last one's value wins.
        service_request.form?.forEach { form ->
            ticketDetailsResponse.parts.forEach { bodyItem ->
                val key = bodyItem.key
                if (key == form.name) {
                    // Forms are changed in place, so the array passed in sees the change; that
                    // array is not kept as the cached services list.
                    form.defaultField = bodyItem.value
                }
            }
        }
        return service_request
    }

    override fun getServiceDetailsByName(affiliateData: AffiliateData, ticketId: String): Observable<AffiliateService> {
        // Always fetches the service list from the server, skipping the cache and leaving it empty,
        // since the forms of this list get filled in. zip emits only once both sources have emitted.
        return Observable.zip(getTicketDetails(ticketId), getServicesListFromServer(affiliateData).doOnNext { services = null },
                Func2<TicketDetailsResponse, Array<AffiliateService>, AffiliateService> { t1, t2 -> mergeTicketDetailsServiceRequest(t1, t2) })
    }

    override fun updateTicket(ticketId: String, body: Map<*, *>): Observable<MetaResponse> {
        return Observable.fromCallable { api.updateTicket(ticketId, body) }
    }

    /**
     * The next getAvailableServicesObservable call then fetches from the server again.
     */
    override fun clear() {
        services = null
    }
}
