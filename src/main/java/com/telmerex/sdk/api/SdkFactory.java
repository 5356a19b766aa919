/*
 * Hands callers the SdkApi object that SdkFacade.getInstance yields for an Android Context.
 */
package com.telmerex.sdk.api;

import android.content.Context;

import com.mobile.access.sdk.SdkFacade;

public class SdkFactory {

    public static SdkApi getInstance(Context context){
        return SdkFacade.getInstance(context);
    }
}
