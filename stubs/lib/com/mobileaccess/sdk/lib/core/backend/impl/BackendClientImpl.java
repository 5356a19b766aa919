package com.mobileaccess.sdk.lib.core.backend.impl;

import android.util.Log;

import com.f.a.a.a.b.Logging;
import com.f.a.a.a.b.b.SyncException;
import com.f.a.a.a.b.b.a.SyncManager;
import com.f.a.a.a.b.b.b.SyncCallback;
import com.f.a.a.a.b.c.ApiResult;
import com.f.a.a.a.b.c.ApiUtils;
import com.f.a.a.a.b.c.SecureHttpClient;
import com.f.a.a.d.a.b.Cipher;
import com.f.a.a.d.a.b.FileStore;
import com.f.a.a.d.a.c.ResultCallback;
import com.f.a.a.d.a.d.Config;
import com.f.a.a.d.a.d.FileInfo;
import com.f.a.a.d.core.GeneralSdkException;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.core.SdkStatus;
import com.mobile.access.sdk.internal.backend.registration.RegistrationCallback;
import com.mobile.sdk.internal.core.model.DeviceInfo;
import com.mobile.sdk.internal.core.model.data.PushPlatform;
import com.mobileaccess.sdk.lib.core.backend.BackendClient;
import com.mobileaccess.sdk.lib.core.backend.BackendException;
import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor SDK's backend client (not in the first commit). It posts JSON requests
 * ("registerStart", "registerFinish", "unregister", "deviceInfo") with the project's Basic
 * credentials through SecureHttpClient, and runs "synchronize" through SyncManager, whose
 * secure-element data goes through the plugin and whose files go to the core. The host the core
 * configures (the vendor's URL) is used unless the system property telmerex.backend.url names
 * another.
 */
public class BackendClientImpl implements BackendClient {

    public static final String URL_SETTING = "telmerex.backend.url";
    private static final String TAG = "BackendClient";

    private CoreApi core;
    private String host;
    private boolean secure;
    private Certificate[] certificates = new Certificate[0];
    private String projectName;
    private String appKey;
    private SecureHttpClient client;
    private SyncManager syncManager;

    @Override
    public void attachCore(CoreApi core) {
        this.core = core;
    }

    @Override
    public void init() throws BackendException {
        if (core == null) {
            throw new BackendException(ApiUtils.buildError(SdkStatus.StatusCode.BACKEND_ERROR,
                    new IllegalStateException("No core attached")));
        }
    }

    @Override
    public synchronized void setHost(String host) {
        String setting = System.getProperty(URL_SETTING);
        this.host = setting != null && !setting.isEmpty() ? setting : host;
        client = null;
    }

    @Override
    public synchronized String getUrl() {
        return host;
    }

    /**
     * Pinned certificates are used when at least one is given; else the system's trusted ones.
     */
    @Override
    public synchronized void setSecureConnection(boolean secure, Certificate[] certificates) {
        List<Certificate> usable = new ArrayList<>();
        if (certificates != null) {
            for (Certificate certificate : certificates) {
                if (certificate != null) {
                    usable.add(certificate);
                }
            }
        }
        this.secure = secure && !usable.isEmpty();
        this.certificates = usable.toArray(new Certificate[0]);
        client = null;
    }

    @Override
    public synchronized void setProjectId(String projectName) {
        this.projectName = projectName;
        client = null;
    }

    @Override
    public synchronized void setAppKey(String appKey) {
        this.appKey = appKey;
        client = null;
    }

    @Override
    public void register(long projectId, String customerId, PushPlatform push, String deviceName,
                         RfInterfaces interfaces, RegistrationCallback callback) throws BackendException {
        JSONObject body = new JSONObject();
        try {
            body.put("projectId", projectId);
            body.put("deviceName", deviceName);
            body.put("customerId", customerId);
            body.put("pushPlatform", push.name());
            body.put("rfInterfaces", RfInterfaces.toJson(interfaces));
            body.put("callback", callback.name());
        } catch (JSONException e) {
            throw new BackendException(ApiUtils.buildError(SdkStatus.StatusCode.BACKEND_ERROR, e));
        }
        post("registerStart", body, new Answer() {
            @Override
            void onAnswer(SdkStatus status, JSONObject response) {
                if (status.isOk()) {
                    core.onRegistrationStarted(status, response.optString("mobileAppInstanceId"));
                } else {
                    core.onRegistrationStartFailed(status);
                }
            }
        });
    }

    @Override
    public void completeRegistration(String token) throws BackendException {
        JSONObject body = new JSONObject();
        try {
            body.put("registrationToken", token);
        } catch (JSONException e) {
            throw new BackendException(ApiUtils.buildError(SdkStatus.StatusCode.BACKEND_ERROR, e));
        }
        post("registerFinish", body, new Answer() {
            @Override
            void onAnswer(SdkStatus status, JSONObject response) {
                if (status.isOk()) {
                    try {
                        core.onRegistrationFinished(status, response.optString("registrationKey"));
                    } catch (CoreException e) {
                        Log.w(TAG, "Registration not completed: " + e.getStatus());
                    }
                } else {
                    core.onRegistrationFinishFailed(status);
                }
            }
        });
    }

    @Override
    public void start() throws BackendException {
        post("unregister", instanceBody(), new Answer() {
            @Override
            void onAnswer(SdkStatus status, JSONObject response) {
                core.onUnregisterDone(status);
            }
        });
    }

    @Override
    public void setAutoReconnect(boolean forceSync) throws BackendException {
        List<FileInfo> pending;
        try {
            pending = core.getRecords();
        } catch (CoreException e) {
            throw new BackendException(e.getStatus());
        }
        sync().startSync(core.getLabel(), forceSync, pending);
    }

    @Override
    public void sendDeviceInfo(DeviceInfo info) throws BackendException {
        JSONObject body = instanceBody();
        try {
            body.put("deviceModel", info.getDeviceModel());
            body.put("serial", info.getSerial());
            body.put("firmware", info.getFirmware());
            body.put("hardwareId", info.getHardwareId());
            if (info.getInterfaces() != null) {
                body.put("rfInterfaces", RfInterfaces.toJson(info.getInterfaces()));
            }
        } catch (JSONException e) {
            throw new BackendException(ApiUtils.buildError(SdkStatus.StatusCode.BACKEND_ERROR, e));
        }
        post("deviceInfo", body, new Answer() {
            @Override
            void onAnswer(SdkStatus status, JSONObject response) {
                core.onSdkStatus(status);
            }
        });
    }

    private JSONObject instanceBody() throws BackendException {
        try {
            return new JSONObject().put("mobileAppInstanceId", core.getLabel());
        } catch (JSONException e) {
            throw new BackendException(ApiUtils.buildError(SdkStatus.StatusCode.BACKEND_ERROR, e));
        }
    }

    private void post(String path, JSONObject body, Answer answer) throws BackendException {
        client().post(path, body, answer);
    }

    private synchronized SecureHttpClient client() throws BackendException {
        if (host == null) {
            throw new BackendException(ApiUtils.buildError(SdkStatus.StatusCode.BACKEND_ERROR,
                    new IllegalStateException("No backend host")));
        }
        if (client == null) {
            try {
                client = new SecureHttpClient(host, projectName, appKey, secure, certificates);
            } catch (SyncException e) {
                throw new BackendException(e.getStatus());
            }
            syncManager = null;
        }
        return client;
    }

    private synchronized SyncManager sync() throws BackendException {
        SecureHttpClient http = client();
        if (syncManager == null) {
            syncManager = new SyncManager(logging, http, result, cipher, files);
        }
        return syncManager;
    }

    /**
     * A backend answer: the status (ok, or why not) and the answer's content.
     */
    private abstract static class Answer implements SyncCallback {
        @Override
        public void onSyncResponse(ApiResult<JSONObject> response) {
            try {
                onAnswer(new SdkStatus(), ApiUtils.unwrapResult(response));
            } catch (SyncException e) {
                onAnswer(e.getStatus(), new JSONObject());
            }
        }

        abstract void onAnswer(SdkStatus status, JSONObject response);
    }

    private final Logging logging = new Logging() {
        @Override
        public void log(String appInstanceId, Exception error) {
            Log.w(TAG, "Synchronize of " + appInstanceId + ": " + error);
        }
    };

    private final ResultCallback result = new ResultCallback() {
        @Override
        public void onResult(SdkStatus status) {
            core.onSynchronizeDone(status);
        }

        @Override
        public void onRetry() {
            Log.d(TAG, "Synchronize retry");
        }
    };

    private final Cipher cipher = new Cipher() {
        @Override
        public String decrypt(String seData) throws GeneralSdkException {
            try {
                return core.exchangeData(seData);
            } catch (CoreException e) {
                throw new GeneralSdkException(e.getStatus(), e);
            }
        }
    };

    private final FileStore files = new FileStore() {
        @Override
        public List<FileInfo> getPendingFiles() throws GeneralSdkException {
            try {
                return core.getRecords();
            } catch (CoreException e) {
                throw new GeneralSdkException(e.getStatus(), e);
            }
        }

        @Override
        public void apply(Config file) throws GeneralSdkException {
            try {
                core.updateFileFromServer(file);
            } catch (CoreException e) {
                throw new GeneralSdkException(e.getStatus(), e);
            }
        }
    };
}
