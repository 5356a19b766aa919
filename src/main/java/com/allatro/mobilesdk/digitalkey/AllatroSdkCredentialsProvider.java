package com.allatro.mobilesdk.digitalkey;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\f\u0010\u0004\u001a\u00060\u0005j\u0002`\u0006H&\u00a8\u0006\u0007"},
        d2 = {"Lcom/allatro/mobilesdk/digitalkey/AllatroSdkCredentialsProvider;", "", "forceTokenUpdate", "", "getApiToken", "", "Lcom/allatro/mobilesdk/digitalkey/AllatroToken;", "allatro-mobile-sdk_release"}
)
public interface AllatroSdkCredentialsProvider {
    String getApiToken();

    void forceTokenUpdate();
}
