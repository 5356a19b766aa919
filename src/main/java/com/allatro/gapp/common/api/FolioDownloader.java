package com.allatro.gapp.common.api;

import com.allatro.api.v1.folio.Folio;

import rx.Observable;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u0016\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&\u00a8\u0006\u0007", d2 = {"Lcom/allatro/gapp/common/api/FolioDownloader;", "", "getDownloadFolioObservable", "Lrx/Observable;", "Lcom/allatro/api/v1/userdata/Folio;", "folioRetrievalUrl", "", "guest-app_release"})
public interface FolioDownloader {
   Observable<Folio> getDownloadFolioObservable(String folioRetrievalUrl);
}
