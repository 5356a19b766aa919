/*
 * Runs one JSON POST on an AsyncTask: doInBackground calls executeRequest off the main thread, and
 * onPostExecute hands the ApiResult to the SyncCallback on the main thread. The body is wrapped
 * under "<endpoint>Request" and the reply unwrapped from "<endpoint>Response", so endpoint
 * "synchronize" sends {"synchronizeRequest": {...}} and expects {"synchronizeResponse": {...}}.
 * Exceptions are caught and returned as an error ApiResult rather than thrown.
 */
package com.f.a.a.a.b.c;

import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.f.a.a.a.b.b.SyncException;
import com.f.a.a.a.b.b.b.SyncCallback;
import com.f.a.a.d.a.d.BackendErrorCode;
import com.f.a.a.d.core.Reason;
import com.f.a.a.d.core.SdkStatus;

import java.io.Reader;
import java.security.cert.CertificateException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask {

  public static final MediaType JSON_MEDIA_TYPE
      = MediaType.parse("application/json; charset=utf-8");

  private SyncCallback callback;
  private SecureHttpClient client;

  public RequestTask(SecureHttpClient client, SyncCallback callback) {
    this.callback = callback;
    this.client = client;
  }

  // Wrap json in requests structure, build request object
  private Request buildRequest(String url, String request, JSONObject jsonContent) throws JSONException {
    JSONObject jsonObject = ApiUtils.wrapInObject(request + "Request", jsonContent);
    RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    return new Request.Builder().url(url).post(body).build();
  }

  // read response, parse json
  private String readStream(Reader reader) {
    // The \\A delimiter matches only at the start of input, so the single token is the whole
    // stream; an empty stream yields an empty string.
    Scanner sc = new Scanner(reader).useDelimiter("\\A");
    return sc.hasNext() ? sc.next() : "";
  }

  /**
   * Executes the request in the background thread of the AsyncTask.
   *
   * @param arg 0=endpoint, 1=request object
   * @return result object or error
   */
  protected ApiResult<JSONObject> executeRequest(Object... arg) {
    try {
      // Expects exactly the endpoint and body that SecureHttpClient.post passes.
      if (arg.length != 2) {
        return new ApiResult<JSONObject>(new RuntimeException("Invalid parameters"));
      }
      String endpoint = (String) arg[0];
      JSONObject body = (JSONObject) arg[1];
      Request request = buildRequest(buildUrl(endpoint), endpoint, body);
      Request finalRequest = client.addAuthHeader(request);
      Response response = client.getClient().newCall(finalRequest).execute();
      JSONObject result;
      try {
        result = parseResponse(response, endpoint);
      } finally {
        // Closed in finally so the response is released even when parsing throws.
        response.body().close();
      }
      return new ApiResult<JSONObject>(result);
    } catch (Exception e) {
      // With custom certificates, a failure caused by a CertificateException becomes
      // HTTP_SSL_PINNING; any other exception is returned as is, and ApiUtils later classifies it
      // by class name.
      if (client.usesCustomCertificates()
          && e.getCause() instanceof CertificateException) {
        return new ApiResult<JSONObject>(new SyncException(new SdkStatus(
            SdkStatus.StatusCode.BACKEND_ERROR,
            new Reason(BackendErrorCode.HTTP_SSL_PINNING.getCode(), e.getLocalizedMessage()))));
      } else {
        return new ApiResult<JSONObject>(e);
      }
    }
  }

  String buildUrl(String endpoint) {
    String url = client.getBaseUrl();
    if (!url.endsWith("/")) {
      url += "/";
    }
    // Example: base "api" and endpoint "synchronize" give "api/Synchronize"; the slash is added
    // only when missing.
    return url + ApiUtils.capitalize(endpoint);
  }

  JSONObject parseResponse(Response response, String endpoint) throws SyncException {
    if (response.isSuccessful()) {
      // parse and return response
      if (response.body().contentLength() == 0) {
        // Only a declared length of zero is rejected here; an unknown length (-1) goes on to
        // parsing.
        throw new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
            new Reason(BackendErrorCode.INVALID_RESPONSE.getCode(), "Empty response received")));
      }
      try {
        // Invalid JSON becomes {}, so it fails below as a missing wrapper key and gets the same
        // parse error.
        JSONObject jsonObject = ApiUtils.parseJsonOrEmpty(readStream(response.body().charStream()));
        return ApiUtils.getJsonObject(endpoint + "Response", jsonObject);
      } catch (JSONException e) {
        throw new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
            new Reason(BackendErrorCode.INVALID_RESPONSE.getCode(), "Problem parsing/unwrapping response")));
      }
    } else {
      // The HTTP status itself becomes the reason code, so a 404 reply gives reason 404 with
      // BACKEND_HTTP_ERROR.
      throw new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_HTTP_ERROR,
          new Reason(response.code(), String.format("HTTP status code %s (%s) received", response.code(), response.message()))));
    }
  }

  protected void deliverResult(ApiResult<JSONObject> result) {
    callback.onSyncResponse(result);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return executeRequest(params);
  }

  @Override
  protected void onPostExecute(Object result) {
    deliverResult((ApiResult) result);
  }
}
