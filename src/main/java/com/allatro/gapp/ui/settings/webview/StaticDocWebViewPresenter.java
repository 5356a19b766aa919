/*
 * Contract that takes a main URL, a backup URL and a session-header flag, and streams WebViewModel
 * values through an observable.
 */
package com.allatro.gapp.ui.settings.webview;

import rx.Observable;

public interface StaticDocWebViewPresenter {

    void tryToShowPage(String mainUrl, String backupUrl, boolean shouldAddSessionHeader);

    Observable<WebViewModel> subscribe();
}
