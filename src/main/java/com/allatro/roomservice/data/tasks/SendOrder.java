/*
 * Submits an order to the ticket API as a new service request, filled with the affiliate, room,
 * floor and reservation details from the data provider. If the server returns a ticket id, it then
 * posts the order note as a ticket comment. On success it asks for a message sync and returns a
 * result holding the order and the menu revisions of its entries. A null response or an API error
 * is thrown as IllegalStateException. As a Callable, call simply delegates to sendOrder, which
 * subclasses may override.
 */
package com.allatro.roomservice.data.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.allatro.api.v1.menu.PlaceOrderAnswer;
import com.allatro.api.v1.ticket.ApiError;
import com.allatro.api.v1.ticket.CommentAuthor;
import com.allatro.api.v1.ticket.TicketCommentRequest;
import com.allatro.api.v1.ticket.TicketDetailsRequest;
import com.allatro.api.v1.ticket.TicketDetailsResponse;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.providers.RegistrationInfoData;
import com.allatro.roomservice.providers.ReservationDetailsData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Task which sends order to the server.
 */
public class SendOrder implements Callable<SendOrder.SendOrderResult> {

    private Context context;
    /**
     * Taken from the RoomServiceHolder singleton at construction, so the holder must already hold
     * a room service when this task is created.
     */
    final RoomService roomService;

    @Override
    public SendOrder.SendOrderResult call() {
        return sendOrder();
    }

    public SendOrder(Context context, Order order) {
        this.context = context;
        this.order = order;
        this.roomService = RoomServiceHolder.getInstance().getRoomService();
    }

    /**
     * Carries what the caller needs after a successful send; the PlaceOrderAnswer passed in by
     * sendOrder is created empty rather than read from the server response.
     */
    public static class SendOrderResult {
        private final PlaceOrderAnswer menu;
        private final List<Long> itemIds;
        private final Order order;

        SendOrderResult(PlaceOrderAnswer menu, List<Long> itemIds, Order order) {
            this.menu = menu;
            this.itemIds = itemIds;
            this.order = order;
        }

        public List<Long> getItemIds() {
            return itemIds;
        }

        public PlaceOrderAnswer getMenu() {
            return menu;
        }

        public Order getOrder() {
            return order;
        }
    }

    final Order order;

    public SendOrder.SendOrderResult sendOrder() {
        TicketDetailsRequest requestDetails = new TicketDetailsRequest();
        requestDetails.setBody(order);
        // View-only orders are filed as "upsell" tickets, all others as "room_service".
        requestDetails.setType(order.isViewOnly() ? "upsell" : "room_service");
        requestDetails.setNotify(true);
        requestDetails.setSource("ALLATRO_TABLET");


        String userProfile = roomService.getDataProvider().getUserInfo().getUserId();
        RegistrationInfoData config = roomService.getDataProvider().getRegistrationInfo();
        requestDetails.setAffiliateId(config.getAffiliateId());
        requestDetails.setRoom(config.getLocationName());
        requestDetails.setFloor(config.getFloorNumber());
        // A missing floor is sent as an empty string rather than null.
        if (requestDetails.getFloor() == null) {
            requestDetails.setFloor("");
        }

        // If the profile has no user id, the device id is used as the acting user.
        if (TextUtils.isEmpty(userProfile)) {
            userProfile = config.getDeviceId();
        }




        ReservationDetailsData reservationDetails = roomService.getDataProvider().getReservationDetails();
        requestDetails.setReservationId(reservationDetails.getReservationId());
        requestDetails.setConfirmationNum(reservationDetails.getConfirmationId());
        requestDetails.setReservationState(reservationDetails.getState());
        requestDetails.setGuestName(reservationDetails.getGuestName());

        // Dashes are stripped from whichever id is used, so "ab-12-cd" is sent as "ab12cd"; the
        // same cleaned id becomes the comment author below.
        if(!TextUtils.isEmpty(userProfile)){
            userProfile = userProfile.replace("-","");
        }

        requestDetails.setActingUser(userProfile);
        requestDetails.setActingUserFullName(requestDetails.getGuestName());

        // The response is checked in order: null, then an error object, and only then treated as
        // success.
        TicketDetailsResponse serviceResponse = roomService.getTicketApi().submitServiceRequest(requestDetails);
        if (serviceResponse == null) {
            throw new IllegalStateException("Failed to submit an order");
        } else if (serviceResponse.getError() != null) {
            ApiError error = serviceResponse.getError();
            throw new IllegalStateException("Failed to submit an order. " + error.getCode() + ":" + error.getMessage());
        } else {
            // The note is only posted when the server returned a ticket id; an empty id still
            // counts as success and just skips the comment.
            if (!TextUtils.isEmpty(serviceResponse.getId())) {
                String comment = order.getNote();
                if (!TextUtils.isEmpty(comment)) {
                    TicketCommentRequest commentRequest = new TicketCommentRequest();
                    commentRequest.setText(comment);
                    commentRequest.setServiceId(serviceResponse.getId());
                    commentRequest.setAffiliateId(requestDetails.getAffiliateId());
                    CommentAuthor commentAuthor = new CommentAuthor();
                    commentAuthor.setUserId(userProfile);
                    commentAuthor.setFullName(requestDetails.getGuestName());
                    commentRequest.setCreatedBy(commentAuthor);
                    new AddOrderCommentTask(context, commentRequest).submitComment();
                }
            }
            clearSession();
            return new SendOrder.SendOrderResult(new PlaceOrderAnswer(), toItemIds(order), order);
        }
    }

    void clearSession() {
        roomService.getDataProvider().requestMessageSync();
    }

    /**
     * Collects the menu revision of each order entry, in entry order; an order with no entries
     * yields an empty list.
     */
    List<Long> toItemIds(Order order) {
        List<Long> result = new ArrayList<Long>(order.getMenus().size());
        for (OrderEntry entry : order.getMenus()) {
            result.add(entry.getMenuRevision());
        }
        return result;
    }

    @Override
    public String toString() {
        return "SendOrder[" + order + ']';
    }
}
