/*
 * Fills the missing fields of a TicketCommentRequest from the current session and posts it through
 * the ticket API, returning the HTTP Response. The request object passed in is modified in place.
 * A failure, whether a RetrofitError or another exception, is logged through analytics and yields
 * null instead of being thrown.
 */
package com.allatro.roomservice.data.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.allatro.api.v1.ticket.CommentAuthor;
import com.allatro.api.v1.ticket.TicketCommentRequest;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.providers.DataProvider;

import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddOrderCommentTask implements Callable<Response> {

    final Context context;

    /**
     * Resolved once when the task is constructed, not when call runs.
     */
    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();

    final TicketCommentRequest comment;

    public AddOrderCommentTask(final Context context, final TicketCommentRequest comment){
        this.context = context;
        this.comment = comment;
    }

    @Override
    public Response call() {
        return submitComment();
    }

    public Response submitComment() {

        Response response = null;

        try {

            // The source is overwritten on every call, even if the caller set one.
            comment.setSource("KAOS Tablet");

            final DataProvider session = roomService.getDataProvider();

            // if we dont have a created in author then create one
            if(comment.getCreatedBy() == null) {
                CommentAuthor author = new CommentAuthor();
                String userId = session.getUserInfo().getUserId();
                // Falls back to the device id when the user info has no user id.
                author.setUserId(TextUtils.isEmpty(userId) ? session.getRegistrationInfo().getDeviceId() : userId);
                author.setFullName(session.getReservationDetails().getGuestName());
                comment.setCreatedBy(author);
            }

            if(TextUtils.isEmpty(comment.getAffiliateId())) {
                comment.setAffiliateId(session.getAffiliate().getAffiliateId());
            }

            // Read back after the block above, so it is either the caller's author or the one just
            // built.
            CommentAuthor author = comment.getCreatedBy();

            if(!TextUtils.isEmpty(author.getUserId())) {
                // Hyphens are stripped, e.g. user id ab-12-cd becomes acting user ab12cd; an empty
                // user id leaves the acting user unset.
                comment.setActingUser(author.getUserId().replace("-", ""));
            }

            comment.setActingUserFullName(author.getFullName());

            // Add the comment to the ticket.
            response = roomService.getTicketApi().addComment(comment);

        } catch (RetrofitError e) {

            // Both catch blocks return the still-null response, so callers must treat null as
            // failure.
            RoomServiceHolder.getInstance().getRoomService().getAnalytics().logRetrofitError(e, "Failed to add order comment", true);

            return response;
        } catch (Exception e) {

            RoomServiceHolder.getInstance().getRoomService().getAnalytics().logException("Failed to add order comment", e, true);

            return response;
        }

        return response;
    }


}
