/*
 * Reports an operation's outcome as a status code plus a Reason. fromJson reads a numeric code and
 * a nested reason object, and maps the number through StatusCode.fromCode. The default constructor
 * builds the success status, code OK with Reason's default.
 */
package com.f.a.a.d.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK Status contains the result of an operation.
 */
public final class SdkStatus {

    /**
     * SDK status codes
     */
    public static enum StatusCode {
        OK(0), GENERAL_ERROR(1), CORE_ERROR(20), BACKEND_ERROR(30), BACKEND_REMOTE_ERROR(31), BACKEND_HTTP_ERROR(32), PLUGIN_ERROR(60);

        private int code;

        private StatusCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Unlisted numbers fall back to GENERAL_ERROR, so 45 maps to GENERAL_ERROR and never to
         * null. It is package-private, so outside code reaches it through SdkStatus.fromJson.
         */
        static StatusCode fromCode(int code) {
            switch (code) {
                case 0: return OK;
                case 1: return GENERAL_ERROR;
                case 20: return CORE_ERROR;
                case 30: return BACKEND_ERROR;
                case 31: return BACKEND_REMOTE_ERROR;
                case 32: return BACKEND_HTTP_ERROR;
                case 60: return PLUGIN_ERROR;
                default:
                    return GENERAL_ERROR;
            }
        }
    }

    private StatusCode code;
    private Reason reason;

    public SdkStatus() {
        this.code = StatusCode.OK;
        this.reason = new Reason();
    }

    public SdkStatus(StatusCode code, Reason reason) {
        this.code = code;
        this.reason = reason;
    }

    public StatusCode getCode() {
        return code;
    }

    public Reason getReason() {
        return reason;
    }

    /**
     * Looks only at the status code; the reason does not affect the result.
     */
    public boolean isOk() {
        return code == StatusCode.OK;
    }

    /**
     * Expects an object shaped as code plus a reason object holding code and description; a
     * missing key throws JSONException.
     */
    public static SdkStatus fromJson(JSONObject msg) throws JSONException {
        // Get code
        int code = msg.getInt("code");

        // Get reason
        Reason reason = Reason.fromJson(msg.getJSONObject("reason"));

        return new SdkStatus(StatusCode.fromCode(code), reason);
    }

    public String toString() {
        return "Sdk Status (code: " + code + ", reason: " + reason +")";
    }
}
