/*
 * Declares blocking Retrofit calls for one reservation's messages: a GET that parses into
 * UserMessagesList and two POSTs that set a message's read or dismiss flag.
 */
package com.allatro.api.v1.cacao;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface MessagesApi {
    String DEFAULT_URL = "https://api.green.service.example/cacao";

    @GET("/user/reservations/{id}/messages")
    UserMessagesList messages(@Path("id") String reservationId);

    /**
     * Returns the raw Response, so callers check the status rather than a parsed body.
     */
    @POST("/user/reservations/{reservationId}/messages/{messageId}/mark_read")
    Response markMessageRead( @Path("reservationId") String reservationId, @Path("messageId") String messageId, @Body MarkReadMessageRequest body);

    @POST("/user/reservations/{reservationId}/messages/{messageId}/mark_dismiss")
    Response markMessageDismiss( @Path("reservationId") String reservationId, @Path("messageId") String messageId, @Body MarkDismissMessageRequest body);
}
