package com.f.a.a.a.b.c;

import com.f.a.a.a.b.b.SyncException;
import com.f.a.a.d.a.d.BackendErrorCode;
import com.f.a.a.d.core.Reason;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

  public static SyncException createError(BackendErrorCode code, String description) {
    return new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
        new Reason(code.getCode(), description)));
  }

  public static SyncException fromApiError(SdkStatusException e) {
    return new SyncException(e.getStatus(), e);
  }

  public static SyncException wrapError(Throwable e) {
    return new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
        new Reason(BackendErrorCode.GENERAL_ERROR.getCode(), e.getLocalizedMessage())), e);
  }

  /**
   * Maps an exception to a status, choosing the reason by the exception's class name.
   */
  public static SdkStatus buildError(SdkStatus.StatusCode code, Throwable ex) {
    Reason reason;
    if (ex instanceof SyncException) {
      reason = ((SyncException) ex).getStatus().getReason();
    } else {
      String className = ex.getClass().getName();
      if (className.matches("(?i).*net.*ssl.*"))
        reason = new Reason(BackendErrorCode.HTTP_SSL_PROBLEM.getCode(), ex.getLocalizedMessage());
      else if (className.matches("(?i).*net.*timeout.*"))
        reason = new Reason(BackendErrorCode.HTTP_TIMEOUT.getCode(), ex.getLocalizedMessage());
      else if (className.matches("(?i).*net.*"))
        reason = new Reason(BackendErrorCode.HTTP_NETWORK_PROBLEM.getCode(), ex.getLocalizedMessage());
      else
        reason = new Reason(BackendErrorCode.GENERAL_ERROR.getCode(), ex.getLocalizedMessage());
    }
    return new SdkStatus(code, reason);
  }

  public static Reason parseStatus(JSONObject response) {
    try {
      return new Reason(response.getJSONObject("status"));
    } catch (JSONException e) {
      return new Reason(BackendErrorCode.INVALID_RESPONSE.getCode(), "Invalid response (missing status)");
    }
  }

  public static boolean isSuccessStatus(Reason reason) {
    return 30000 - reason.getCode() > 0;
  }

  public static String capitalize(String inStr) {
    if (inStr == null || inStr.length() == 0) {
      return inStr;
    }
    return inStr.substring(0, 1).toUpperCase(Locale.ENGLISH) + inStr.substring(1);
  }

  public static JSONObject unwrapResult(ApiResult<JSONObject> apiResult)
      throws SyncException {
    if (!apiResult.isSuccess()) {
      SdkStatus status;
      if (apiResult.getError() != null) {
        status = apiResult.getError() instanceof SdkStatusException ? ((SdkStatusException) apiResult.getError()).getStatus()
            : ApiUtils.buildError(SdkStatus.StatusCode.BACKEND_ERROR, apiResult.getError());
      } else {
        status = new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
            new Reason(BackendErrorCode.GENERAL_ERROR.getCode(), ""));
      }
      throw new SyncException(status);
    }
    JSONObject response = apiResult.getValue();
    Reason reason = ApiUtils.parseStatus(response);
    if (ApiUtils.isSuccessStatus(reason)) {
      return response;
    } else {
      throw new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_REMOTE_ERROR, reason));
    }
  }

  /**
   * Helper that simplifies constructing solely-wrapping objects.
   * <p>Create an object Y with only a single member X. Wrap object X inside of Y under the
   * supplied name. Example: WRAP X IN Y UNDER "xLabel" RESULT(json)= {"xLabel":X}
   * Empty/null name not allowed.
   *
   * @param objectToWrap JSONObject to be wrapped under the given name
   * @param name         JSON key
   * @return a new JSON object containing objectToWrap mapped to the given name
   * @throws JSONException if given name is empty or null
   */
  public static JSONObject wrapInObject(String name, JSONObject objectToWrap) throws JSONException {
    if (name != null && name.length() > 0) {
      JSONObject result = new JSONObject();
      try {
        result.put(name, objectToWrap);
      } catch (JSONException e) {
        throw e;
      }
      return result;
    } else {
      // wrapping under null/empty not allowed
      throw new JSONException("Name must not be empty or null");
    }
  }

  /**
   * Same as new JSONObject(String), but with error handling.
   *
   * @param jsonString string to parse
   * @return JSONObject or empty {} JSONObject if error
   */
  public static JSONObject parseJsonOrEmpty(String jsonString) {
    try {
      return new JSONObject(jsonString);
    } catch (JSONException e) {
      return new JSONObject();
    }
  }

  /**
   * Helper for less verbosity of pointless JSONExceptions.
   * Throws an exception if argument is empty or null, and will throw a JSONException
   * if name not found in json.
   *
   * @param name of wanted JSONObject
   * @param json to search in
   * @return the result
   * @throws JSONException if name not found in json
   */
  public static JSONObject getJsonObject(String name, JSONObject json) throws JSONException {
    if (name != null && name.length() > 0) {
      try {
        return json.getJSONObject(name);
      } catch (JSONException e) {
        throw e;
      }
    } else {
      throw new JSONException("Name must not be empty or null");
    }
  }
}
