/*
 * Passes a layout resource id straight to the wrapped Activity's setContentView.
 */
package com.allatro.gapp.ui.base;

import android.app.Activity;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok gives this a package-private constructor taking the activity, so only code in this
 * package, such as ContentViewSetterFactory, can build one.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class ActivityContentViewSetter implements ContentViewSetter {

    private final Activity activity;

    @Override
    public void setContentView(int id) {
        activity.setContentView(id);
    }
}
