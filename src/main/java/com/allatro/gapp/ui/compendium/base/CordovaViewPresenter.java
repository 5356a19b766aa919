package com.allatro.gapp.ui.compendium.base;

import android.net.Uri;

import com.allatro.gapp.ui.BaseMvpPresenter;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H&J\u0018\u0010\u0007\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n",
        d2 = {"Lcom/allatro/gapp/ui/compendium/base/CordovaViewPresenter;", "Lcom/allatro/gapp/ui/BaseMvpPresenter;", "Lcom/allatro/gapp/ui/compendium/base/WebViewViewModel;", "loadIndexPage", "", "affiliateId", "", "loadUri", "requestedUri", "Landroid/net/Uri;", "guest-app_release"}
)
public interface CordovaViewPresenter extends BaseMvpPresenter<WebViewViewModel> {
    void loadIndexPage(String affiliateId);

    void loadUri(String affiliateId, Uri requestedUri);
}
