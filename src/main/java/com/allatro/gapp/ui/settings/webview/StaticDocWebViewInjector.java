/*
 * Gives a StaticDocWebViewActivity its presenter and token repository by assigning its fields
 * directly; each value is stored exactly as passed.
 */
package com.allatro.gapp.ui.settings.webview;

import com.allatro.gapp.repo.TokenRepo;

public final class StaticDocWebViewInjector {

    public static void injectPresenter(StaticDocWebViewActivity target, StaticDocWebViewPresenter presenter) {
        target.presenter = presenter;
    }

    public static void injectRepository(StaticDocWebViewActivity target, TokenRepo tokenRepo) {
        target.tokenRepo = tokenRepo;
    }
}
