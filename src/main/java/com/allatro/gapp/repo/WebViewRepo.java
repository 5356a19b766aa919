/*
 * Declares a single lookup emitting a filesystem base directory of HTML for an affiliate.
 */
package com.allatro.gapp.repo;

import java.io.File;

import rx.Observable;

public interface WebViewRepo {
	Observable<File> getHtmlBaseDir(String affiliateId);
}
