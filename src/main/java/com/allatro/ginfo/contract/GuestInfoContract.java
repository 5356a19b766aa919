/*
 * Defines the content URIs and column names for a guest-information content provider, plus a
 * reservation State enum that maps API strings to states. The reservation and
 * anonymous-reservation URIs each add one path segment to the base URI.
 */
package com.allatro.ginfo.contract;

import android.net.Uri;

public final class GuestInfoContract {
    public static final Uri contentUri = Uri.parse("content://com.allatro.ginfo");

    public static class ReservationDetailsContract {
        public static final Uri reservationUri = Uri.withAppendedPath(contentUri, "reservation");
        public static final String[] columns = new String[] {
                "full_name", "id",
                "confirmation_num", "room_number",
                "company", "state", "checkout",
                "email", "checkin", "phone",
                "address", "created", "notes",
                "modified", "token", "room_type",
                "num_nights", "block_code"
        };

        public enum State {
            PENDING("pending"),
            READY("ready"),
            ACTIVE("active"),
            CHECKOUT("checkout");

            private final String apiString;

            State(String apiString) {
                this.apiString = apiString;
            }

            public String getApiString() {
                return apiString;
            }

            public boolean isActive() {
                return ACTIVE == this;
            }

            /**
             * Only ACTIVE and CHECKOUT return true, so PENDING and READY have no invoice.
             */
            public boolean invoiceAvailable() {
                return ACTIVE == this || CHECKOUT == this;
            }

            /**
             * Compares each state's API string ignoring case, so "Active" gives ACTIVE. Any
             * unmatched input, such as "cancelled" or null, falls back to PENDING instead of
             * failing.
             */
            public static State fromApiString(String str) {
                for (State state : values()) {
                    if (state.apiString.equalsIgnoreCase(str)) {
                        return state;
                    }
                }
                return PENDING;
            }
        }
    }

    public static final Uri anonymousReservationsUri = Uri.withAppendedPath(contentUri, "anonymous-reservations");
}
