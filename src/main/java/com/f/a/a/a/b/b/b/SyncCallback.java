/*
 * Receives the result of one asynchronous request, either a JSON response or an error.
 */
package com.f.a.a.a.b.b.b;

import com.f.a.a.a.b.c.ApiResult;

import org.json.JSONObject;

public interface SyncCallback {

  void onSyncResponse(ApiResult<JSONObject> response);
}
