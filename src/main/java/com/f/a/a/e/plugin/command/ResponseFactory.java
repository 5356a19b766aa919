/*
 * Builds the JSON replies sent back for plugin commands. Each reply holds the operation name plus
 * a status object. That object comes from Reason.toJson, from statusJson as code, description and
 * info, or, for SDK replies, as an sdkStatus with code and reason. Text fields are cut to 4000
 * characters. A JSONException during building is printed and the partly filled object is returned,
 * so only inventoryResponse and readResponse declare exceptions to their callers.
 */
package com.f.a.a.e.plugin.command;

import com.f.a.a.d.b.model.ResultCode;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;
import com.f.a.a.d.core.Reason;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.PluginException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFactory {

    public static JSONObject errorResponse(String operation, ResultCode errCode, String info) {
        // Do not report more than the code and 4k of info
        String errorInfo = "";
        if (info != null) {
            // Info longer than 4000 characters is cut to its first 4000, so a 5000-character
            // message keeps characters 0 to 3999; null becomes an empty string.
            errorInfo = (info.length() > 4000)
                    ? String.copyValueOf(info.toCharArray(), 0, 4000)
                    : String.copyValueOf(info.toCharArray(), 0, info.length());
        }
        Reason reason = new Reason(errCode.getCode(), errorInfo);
        JSONObject response = new JSONObject();
        try {
            JSONObject status = Reason.toJson(reason);
            response.put("operation", operation).put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * CommandHandler uses this for all of its errors; unlike errorResponse, it takes a plain int
     * code and writes description and info separately through statusJson.
     */
    public static JSONObject codeResponse(String operation, int code, String description, String info) {
        // Do not report more than the code and 4k of info
        String errorDescription = "";
        if (description != null) {
            // Description and info are truncated independently, each to 4000 characters.
            errorDescription = (description.length() > 4000)
                    ? String.copyValueOf(description.toCharArray(), 0, 4000)
                    : String.copyValueOf(description.toCharArray(), 0, description.length());
        }
        String errorInfo = "";
        if (info != null) {
            errorInfo = (info.length() > 4000)
                    ? String.copyValueOf(info.toCharArray(), 0, 4000)
                    : String.copyValueOf(info.toCharArray(), 0, info.length());
        }
        JSONObject response = new JSONObject();
        try {
            JSONObject status = statusJson(code, errorDescription, errorInfo);
            response.put("operation", operation).put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject sdkStatusResponse(String operation, ResultCode errCode, String info) {
        // Do not report more than the code and 4k of info
        String errorInfo = "";
        if (info != null) {
            errorInfo = (info.length() > 4000)
                    ? String.copyValueOf(info.toCharArray(), 0, 4000)
                    : String.copyValueOf(info.toCharArray(), 0, info.length());
        }
        Reason reason = new Reason(errCode.getCode(), errorInfo);
        int statusCode;
        // Only ResultCode.OK maps to the SDK OK status; any other code reports PLUGIN_ERROR, with
        // the detailed code kept in the reason.
        if (errCode == ResultCode.OK) {
            statusCode = SdkStatus.StatusCode.OK.getCode();
        } else {
            statusCode = SdkStatus.StatusCode.PLUGIN_ERROR.getCode();
        }
        JSONObject response = new JSONObject();
        try {
            JSONObject reasonJson = Reason.toJson(reason);
            JSONObject sdkStatus = new JSONObject().put("code", statusCode).put("reason", reasonJson);
            response.put("operation", operation).put("sdkStatus", sdkStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject operationResponse(String operation) {
        JSONObject response = new JSONObject();
        // A success reply is a Reason with code 0 and empty info.
        Reason reason = new Reason(0, "");
        try {
            JSONObject status = Reason.toJson(reason);
            response.put("operation", operation).put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static JSONObject inventoryResponse(JSONArray files) throws JSONException {
        // Starts from an OK sdkStatus reply and adds the files array; a failed put here is thrown
        // to the caller, not printed.
        JSONObject response = sdkStatusResponse("SDK_INVENTORY", ResultCode.OK, "");
        response.put("files", files);
        return response;
    }

    public static JSONObject readResponse(FileId fileName, int type, RfInterfaces interfaces,
                                          byte[] deriveInfo, byte[] keyK2RO, byte[] keyK2RW,
                                          byte[] keyK2WO, byte[] keyK2EH,
                                          byte[] data, byte[] precond) throws FileIdException, PluginException, JSONException {

        // Key hashes arrive in RO, RW, WO, EH order, matching CommandHandler.read, and are written
        // as hex under keyK2ROHash, keyK2RWHash, keyK2WOHash and keyK2EHash; the status has code 0
        // and empty texts.
        JSONObject response = new JSONObject();
        JSONObject status = statusJson(0, "", "");

        response.put("operation", "LC_READ");
        response.put("status", status);
        response.put("fileName", FileId.toJson(fileName));
        response.put("fileType", type);
        response.put("rfInterfaces", RfInterfaces.toJson(interfaces));
        response.put("keyDeriveInfo", ByteUtils.toHex(deriveInfo));
        response.put("keyK2EHash", ByteUtils.toHex(keyK2EH));
        response.put("keyK2ROHash", ByteUtils.toHex(keyK2RO));
        response.put("keyK2RWHash", ByteUtils.toHex(keyK2RW));
        response.put("keyK2WOHash", ByteUtils.toHex(keyK2WO));
        response.put("data", ByteUtils.toHex(data));
        response.put("precondition", ByteUtils.toHex(precond));

        return response;
    }

    private static JSONObject statusJson(int code, String description, String info) {
        // If a put fails, the trace is printed and the partly filled status is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("description", description);
            json.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


}
