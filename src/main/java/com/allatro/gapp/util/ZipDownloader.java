package com.allatro.gapp.util;

import com.allatro.gapp.domain.DownloadModel;

import java.io.File;

import rx.Observable;

/**
 * The model is the only input, and the file arrives via the Observable.
 */
public interface ZipDownloader {

    /**
     * Downloads the file described by the provided model.
     *
     * @return Observable downloaded zip file.
     */
    Observable<File> downloadAndReceiveFile(DownloadModel model);
}
