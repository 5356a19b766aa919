/*
 * Resolves the HTML base directory for an affiliate id, delivered as an Observable of File.
 */
package com.allatro.gapp.repo.command;

import java.io.File;

import rx.Observable;

public interface WebViewIndexPathCommand {
	Observable<File> getHtmlBaseDir(String affiliateId);
}
