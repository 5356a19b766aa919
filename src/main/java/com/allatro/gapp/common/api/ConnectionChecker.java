package com.allatro.gapp.common.api;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004", d2 = {"Lcom/allatro/gapp/common/api/ConnectionChecker;", "", "isConnectedToInternet", "", "guest-app_release"})
public interface ConnectionChecker {
   boolean isConnectedToInternet();
}
