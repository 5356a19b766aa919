/*
 * Runs a multi-round sync exchange with the backend. startSync posts the pending files to the
 * "synchronize" endpoint, and each response comes back through onSyncResponse. A response's files
 * are applied to the FileStore and its seData is decrypted. Its operation then picks the next
 * step: SYNCHRONIZE_META and MORE_AVAILABLE send another request with the returned operationId and
 * seData, NOP schedules a delayed retry, and DONE ends the exchange. An exchange ends with
 * ResultCallback.onResult, given either an empty SdkStatus or the error status. appInstanceId,
 * forceSync and retryCount carry across rounds and are set by startSync, so startSync must run
 * first.
 */
package com.f.a.a.a.b.b.a;

import android.os.Handler;
import android.os.Looper;

import com.f.a.a.a.b.Logging;
import com.f.a.a.a.b.a.SyncOperation;
import com.f.a.a.a.b.b.SyncException;
import com.f.a.a.a.b.b.b.SyncCallback;
import com.f.a.a.a.b.c.ApiResult;
import com.f.a.a.a.b.c.ApiUtils;
import com.f.a.a.a.b.c.SecureHttpClient;
import com.f.a.a.d.a.b.Cipher;
import com.f.a.a.d.a.b.FileStore;
import com.f.a.a.d.a.c.ResultCallback;
import com.f.a.a.d.a.d.BackendErrorCode;
import com.f.a.a.d.a.d.Config;
import com.f.a.a.d.a.d.FileInfo;
import com.f.a.a.d.core.FileIdException;
import com.f.a.a.d.core.GeneralSdkException;
import com.f.a.a.d.core.Reason;
import com.f.a.a.d.core.SdkStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles sync with the backend, implements {@link SyncCallback}.
 */
public class SyncManager implements SyncCallback {

  /**
   * Delay before a retry, indexed by retryCount after the NOP handler has incremented it; with
   * maxRetries 4, three NOPs in a row wait 1000, 2000 and 4000 ms.
   */
  private static final long[] RETRY_DELAYS_MS = new long[]{500, 1000, 2000, 4000, 8000, 10000, 10000, 10000};

  private Cipher cipher;
  private FileStore fileStore;
  private SecureHttpClient httpClient;

  private ResultCallback resultCallback;
  private Logging errorListener;
  private Handler mainHandler;

  /**
   * The fourth NOP in a row ends the exchange instead of scheduling another retry.
   */
  private int maxRetries = 4;
  private int retryCount = 0;
  /**
   * Sent as syncContent.forceSync; startSync sets it and every response clears it, so only the
   * first request of an exchange can carry true.
   */
  private boolean forceSync;
  private String appInstanceId;

  public SyncManager(Logging errorListener, SecureHttpClient client, ResultCallback syncCallback, Cipher cipher,
                                       FileStore fileStore) {
    this.errorListener = errorListener;
    this.httpClient = client;
    this.resultCallback = syncCallback;
    this.cipher = cipher;
    this.fileStore = fileStore;
    // Retries are posted to the main looper, the thread on which AsyncTask delivers responses, so
    // retry and response handling run on the same thread.
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  // Build request and send
  private void sendSync(List<FileInfo> fileInfos, Long operationId, String seData) {
    JSONObject body = buildRequestBody(appInstanceId, forceSync, fileInfos, operationId, seData);
    // A null body means buildRequestBody has already reported the error through resultCallback, so
    // nothing is sent.
    if (body == null) {
      return;
    }
    // Passing this object as the callback makes the response re-enter onSyncResponse.
    httpClient.post("synchronize", body, this);
  }

  // schedule next retry after retryDelay
  private void scheduleRetry() {
    // Example: on the fourth NOP in a row retryCount reaches 4, the counter resets and the
    // exchange ends with the same empty status that DONE gives.
    if (retryCount >= maxRetries) {
      retryCount = 0;
      resultCallback.onResult(new SdkStatus());
      return;
    }
    resultCallback.onRetry();
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Retries drop operationId and seData and re-read the pending files from the store.
        sendSync(getPendingFiles(), null, null);
      }
    }, RETRY_DELAYS_MS[retryCount]);
  }

  String decrypt(String seData) throws SyncException {
    try {
      return cipher.decrypt(seData);
    } catch (GeneralSdkException e) {
      // Keeps the cipher's status and cause, so onSyncResponse reports that same status.
      throw ApiUtils.fromApiError(e);
    }
  }

  List<FileInfo> getPendingFiles() {
    List<FileInfo> pendingFiles = new ArrayList<FileInfo>();
    try {
      pendingFiles = fileStore.getPendingFiles();
    } catch (GeneralSdkException e)  {
      // On a store failure the error is only logged and an empty list is returned, so the request
      // still goes out with no file infos.
      errorListener.log(appInstanceId, e);
    }
    return pendingFiles;
  }

  List<Config> parseFiles(JSONArray fileArray) throws SyncException {
    List<Config> result = new ArrayList<Config>();
    try {
      for (int i = 0; i < fileArray.length(); i++) {
        // One malformed entry aborts the whole parse and becomes a BACKEND_ERROR status with
        // GENERAL_ERROR.
        result.add(Config.fromJson(fileArray.getJSONObject(i)));
      }
    } catch (FileIdException | JSONException e) {
      throw ApiUtils.wrapError(e);
    }
    return result;
  }

  JSONObject buildRequestBody(String appInstanceId, boolean forceSync, List<FileInfo> pendingFileInfos,
                              Long operationId, String seData) {
    JSONObject body = new JSONObject();
    try {
      JSONObject syncContent = new JSONObject();
      JSONArray fileInfos = new JSONArray();
      // Null or empty input still yields an empty fileInfos array rather than a missing key.
      if (pendingFileInfos != null && pendingFileInfos.size() > 0) {
        for (FileInfo pi : pendingFileInfos) {
          fileInfos.put(FileInfo.toJson(pi));
        }
      }
      syncContent.put("forceSync", forceSync);
      syncContent.put("fileInfos", fileInfos);
      body.put("mobileAppInstanceId", appInstanceId);
      body.put("syncContent", syncContent);
      // org.json drops a key whose value is null, so the first request and retries omit
      // operationId and seData.
      body.put("operationId", operationId);
      body.put("seData", seData);
    } catch (FileIdException | JSONException e) {
      // Reports the failure here and returns null; sendSync relies on the null to stop.
      resultCallback.onResult(ApiUtils.wrapError(e).getStatus());
      return null;
    }
    return body;
  }

  // After response has been retrieved, values are added/updated in the FileStore and
  // a new request is sent if indicated. Finished by calling the result callback.
  @Override
  public void onSyncResponse(ApiResult<JSONObject> apiResult) {
    forceSync = false; // only once
    try {
      //
      // EXTRACT VALUES
      //
      JSONObject response = ApiUtils.unwrapResult(apiResult);

      SyncOperation operation;
      Long operationId = null;
      String seData = null;
      String encryptedSeData;
      List<Config> files = new ArrayList<Config>();
      boolean hasSecData;
      try {
        operation = SyncOperation.valueOf(response.getString("operation"));
        // optLong gives 0, not null, when operationId is missing, and the next request then sends
        // 0.
        operationId = response.optLong("operationId");
        encryptedSeData = response.optString("seData");
        // optString gives an empty string when seData is missing, which counts as no secure data.
        hasSecData = encryptedSeData.length() > 0;
        // A missing files array leaves the list empty; parseFiles throws SyncException, which
        // skips the catches below and reaches the outer handler.
        files = response.optJSONArray("files") != null ? parseFiles(response.getJSONArray("files")) : files;
      } catch (IllegalArgumentException e) {
        throw new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
            new Reason(BackendErrorCode.UNKNOWN_OPERATION.getCode(), "unknown operation in response")));
      } catch (JSONException e) {
        throw new SyncException(new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
            new Reason(BackendErrorCode.INVALID_RESPONSE.getCode(), "invalid sync content")));
      }

      // apply/add files
      applyFiles(files);

      // decrypt seData content
      if (hasSecData) {
        // Files were applied before this step, so they stay stored even if decryption fails and
        // the exchange reports an error.
        seData = decrypt(encryptedSeData);
      }


      //
      // DECODE AND ACT
      //
      switch (operation) {
        case SYNCHRONIZE_META:
        case MORE_AVAILABLE:
          // A response that moves the exchange on ends any run of NOPs.
          retryCount = 0;
          sendSync(getPendingFiles(), operationId, seData);
          return; // sending sync, not done
        case NOP:
          // Incremented before scheduleRetry, which checks it against maxRetries and uses it as
          // the delay index.
          retryCount++;
          scheduleRetry();
          return; // sending sync, not done
        case DONE:
          break; // only thing to do here is issue callback
        default:
          resultCallback.onResult(new SdkStatus(SdkStatus.StatusCode.BACKEND_ERROR,
              new Reason(BackendErrorCode.UNKNOWN_OPERATION.getCode(), "Unknown operation")));
          return;
      } // operation
      //
      // FINAL SUCCESS
      //
      resultCallback.onResult(new SdkStatus());
    } catch (SyncException ex) {

      // Only CORE_ERROR statuses are logged, but every SyncException status goes to
      // resultCallback.
      if (ex.getStatus().getCode() == SdkStatus.StatusCode.CORE_ERROR) {
        errorListener.log(appInstanceId, ex);
      }
      // no new sync request, back through callback
      resultCallback.onResult(ex.getStatus());
    }
  }

  /**
   * Sends the caller's list as given instead of reading the store; later rounds read pending files
   * from the store.
   */
  public void startSync(String appInstanceId, boolean forceFlag, List<FileInfo> pendingFiles) {
    this.appInstanceId = appInstanceId;
    this.forceSync = forceFlag;
    this.retryCount = 0;
    sendSync(pendingFiles, null, null);
  }

  // adds or updates files in FileStore from fileList
  void applyFiles(List<Config> files) {
    // A failing file is skipped so the rest still apply; only CORE_ERROR failures are logged.
    for (Config pc : files) {
      try {
        fileStore.apply(pc);
      } catch (GeneralSdkException ex) {
        if (ex.getStatus().getCode() == SdkStatus.StatusCode.CORE_ERROR) {
          errorListener.log(appInstanceId, ex);
        }
      }
    }
  }

}
