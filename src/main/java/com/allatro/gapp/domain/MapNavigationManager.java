package com.allatro.gapp.domain;

import android.content.Intent;

import kotlin.Metadata;

@Metadata(mv = { 1, 1, 15}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0006\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J \u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0007\u001a\u00020\bH&\u00a8\u0006\t", d2 ={ "Lcom/allatro/gapp/domain/MapNavigationManager;", "", "createNavigationIntent", "Landroid/" +
    "content/Intent;", "lat", "", "lon", "mode", "", "guest-app_release"}) public interface MapNavigationManager {
    Intent createNavigationIntent(double lat, double lon, String mode);
}
