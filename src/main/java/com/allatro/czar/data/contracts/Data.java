/*
 * Holds constants for the content the app reads: the endpoint provider's URI and columns, push
 * content types with their API keys, and brand pack image URIs whose background variant depends on
 * the platform version.
 */
package com.allatro.czar.data.contracts;

import android.net.Uri;
import android.os.Build;

public final class Data {
    public static final Uri BASE_URI = Uri.parse("content://com.allatro.czar");

    public static class Push {
        /**
         * Each constant carries the string the API uses for that content type, returned by
         * getApiKey.
         */
        public enum ContentType {
            AFFILIATE("affiliate"),
            SERVICES("affiliate_services"),
            MENU("affiliate_menu"),
            RESERVATION("reservation");

            private final String apiKey;

            ContentType(String apiKey) {
                this.apiKey = apiKey;
            }

            public String getApiKey() {
                return apiKey;
            }
        }
    }


    /**
     * CursorEndpoint uses COLUMNS as its projection and COLUMNS_URI as its url column, so the
     * provider's result must contain a "uri" column.
     */
    public static class EndpointContract {

        /**
         * Current endpoint content uri
         */
        public static final Uri ENDPOINT_URI = Uri.parse("content://com.allatro.endpoint/");

        /**
         * Uri column name
         */
        public static final String COLUMNS_URI = "uri";

        /**
         * Analytics key column name
         */
        public static final String COLUMN_ANALYTICS_KEY = "analytics_key";

        /**
         * Server name column name
         */
        public static final String COLUMN_SERVER_NAME = "server_name";

        /**
         * API V1 compatibility column name
         */
        public static final String COLUMN_API_V1_READY = "api_v1_ready";

        /**
         * Endpoint columns list
         */
        public static final String[] COLUMNS = new String[]{
                COLUMNS_URI,
                COLUMN_ANALYTICS_KEY,
                COLUMN_SERVER_NAME,
                COLUMN_API_V1_READY
        };
    }


    public static class BrandPackContract {
        /**
         * Each URI appends one path segment, so LOGO_URI ends in brandpack/logo and the blurred
         * variants add a further blurred segment.
         */
        public static final Uri BASE_URI = Uri.withAppendedPath(Data.BASE_URI, "brandpack");
        public static final Uri LOGO_URI = Uri.withAppendedPath(BASE_URI, "logo");
        public static final Uri BG_PORTRAIT_URI = Uri.withAppendedPath(BASE_URI, "bg_portrait");
        public static final Uri BG_LANDSCAPE_URI = Uri.withAppendedPath(BASE_URI, "bg_landscape");
        /**
         * Private, so callers reach the blurred variants only through the two getters.
         */
        private static final Uri BLURRED_PORTRAIT_URI = Uri.withAppendedPath(BG_PORTRAIT_URI, "blurred");
        private static final Uri BLURRED_LANDSCAPE_URI = Uri.withAppendedPath(BG_LANDSCAPE_URI, "blurred");

        public static Uri getPortraitBackground() {
            // API levels below 17 get the plain portrait image and 17 or later get the blurred
            // one; getLandscapeBackground applies the same split.
            return Build.VERSION.SDK_INT < 17 ? BG_PORTRAIT_URI : BLURRED_PORTRAIT_URI;
        }

        public static Uri getLandscapeBackground() {
            return Build.VERSION.SDK_INT < 17 ? BG_LANDSCAPE_URI : BLURRED_LANDSCAPE_URI;
        }
    }
}
