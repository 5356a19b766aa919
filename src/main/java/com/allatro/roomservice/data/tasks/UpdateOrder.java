/*
 * Either cancels an existing ticket and re-sends the order as a new one, or updates the items of
 * an existing ticket in place. When a cancel is requested, execute tries it first. If the cancel
 * succeeded or no ticket id is known, it takes SendOrder's new-ticket path; otherwise it replaces
 * the ticket body and posts the note as a comment. Ticket API answers are turned into retrofit
 * Response objects so both requests are checked by status the same way. Both call and sendOrder
 * route to execute.
 */
package com.allatro.roomservice.data.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.allatro.api.v1.menu.PlaceOrderAnswer;
import com.allatro.api.v1.ticket.MetaResponse;
import com.allatro.api.v1.ticket.TicketCommentRequest;
import com.allatro.roomservice.data.order.Order;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Task which tries to either send order or cancel it and then send new one.
 */
public class UpdateOrder extends SendOrder {
    @Override
    public SendOrder.SendOrderResult sendOrder() {
        return execute();
    }

    @Override
    public UpdateOrder.UpdateOrderResult call() {
        return execute();
    }

    /**
     * The superclass field is private, so this class keeps its own reference for the comment task.
     */
    private Context context;

    public static class UpdateOrderResult extends SendOrder.SendOrderResult {
        /**
         * True only when the cancel succeeded and the order was therefore sent as a new ticket.
         */
        final boolean cancelled;

        public UpdateOrderResult(PlaceOrderAnswer menu, List<Long> itemIds, Order order, boolean cancelled) {
            super(menu, itemIds, order);
            this.cancelled = cancelled;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    final String ticketId;
    final boolean cancelRequested;

    public UpdateOrder(Context context, Order order, String ticketId, boolean cancelRequested) {
        super(context, order);
        this.context = context;
        this.ticketId = ticketId;
        this.cancelRequested = cancelRequested;
    }

    public UpdateOrder.UpdateOrderResult execute() {
        boolean cancelled = false;
        try {
            // A failed or skipped cancel leaves cancelled false, so a known ticket id is then
            // updated in place instead of replaced.
            if (cancelRequested) {
                Response response = cancelTicket();
                if (response == null) {
                    Log.e("UpdateOrder", "Can't cancel order: null response");
                    cancelled = false;
                } else if (response.getStatus() >= 400) {
                    Log.e("UpdateOrder", "Can't cancel order. " + response.getStatus() + ":" + response.getReason());
                    cancelled = false;
                } else {
                    cancelled = true;
                }
            }
        } catch (RetrofitError error) {
            // The error is logged and dropped, leaving cancelled false.
            Log.w("UpdateOrder", "Can't cancel order", error);
            // Just ignore this error
        }

        // With an empty ticket id there is nothing to update, so a new ticket is created even if
        // no cancel was asked for.
        if (cancelled || TextUtils.isEmpty(ticketId)) {
            // Calls SendOrder's implementation directly, since this.sendOrder would lead back into
            // execute.
            SendOrder.SendOrderResult sendOrderResult = super.sendOrder();
            return new UpdateOrder.UpdateOrderResult(sendOrderResult.getMenu(), sendOrderResult.getItemIds(), order, cancelled);
        } else {
            Response response = updateTicketItems();
            if (response == null) {
                throw new IllegalStateException("Response is null for order=" + ticketId);
            } else if (response.getStatus() >= 400) {
                throw new IllegalStateException("Response is " + response.getStatus() + " for order=" + ticketId + "; " + response.getReason());
            } else {
                String comment = order.getNote();
                if (!TextUtils.isEmpty(comment)) {
                    TicketCommentRequest commentRequest = new TicketCommentRequest();
                    commentRequest.setText(comment);
                    // Unlike SendOrder, this comment carries no affiliate id or author.
                    commentRequest.setServiceId(ticketId);
                    new AddOrderCommentTask(context, commentRequest).submitComment();
                }
                clearSession();
                PlaceOrderAnswer answer = new PlaceOrderAnswer();
                answer.setMessage(response.getReason());
                return new UpdateOrder.UpdateOrderResult(answer, toItemIds(order), order, false);
            }
        }
    }

    /**
     * Maps a ticket API answer to a Response built here: null stays null, no error gives status
     * 200 "OK", and an error gives its code as status and "Error. " plus its message as reason. An
     * error code of 404 therefore fails the status check in execute.
     */
    Response toResponse(MetaResponse serviceResponse) {
        if (serviceResponse == null) {
            return null;
        } else {
            return serviceResponse.getError() == null
                    ? new Response("https://api.roomservice.example/ticket", 200, "OK", Collections.<Header>emptyList(), null)
                    : new Response("https://api.roomservice.example/ticket", serviceResponse.getError().getCode(), "Error. " + serviceResponse.getError().getMessage(), Collections.<Header>emptyList(), null);
        }
    }

    Response cancelTicket() {
        Map<String, Object> params = buildUserParams();
        // Cancelling is an update that sets status to "canceled" alongside the acting user fields.
        params.put("status", "canceled");
        return toResponse(roomService.getTicketApi().updateTicket(ticketId, params));
    }

    Response updateTicketItems() {
        Map<String, Object> updateParams = buildUserParams();
        // The body is sent as a one-element list holding the whole order.
        updateParams.put("body", Collections.singletonList(order));
        return toResponse(roomService.getTicketApi().updateTicket(ticketId, updateParams));
    }

    /**
     * Returns a new mutable map on each call so callers can add their own keys. The user id falls
     * back to the device id as in SendOrder, but dashes are not removed here.
     */
    private Map<String, Object> buildUserParams() {
        String userProfile = roomService.getDataProvider().getUserInfo().getUserId();
        if (TextUtils.isEmpty(userProfile)) {
            userProfile = roomService.getDataProvider().getRegistrationInfo().getDeviceId();
        }
        String fullName = roomService.getDataProvider().getReservationDetails().getGuestName();
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("acting_user", userProfile);
        result.put("acting_user_full_name", fullName);
        return result;
    }

    @Override
    public String toString() {
        return "UpdateOrder[ticketId=" + ticketId + ", " + order + ']';
    }
}
