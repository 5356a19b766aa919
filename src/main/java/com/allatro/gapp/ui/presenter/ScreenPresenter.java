package com.allatro.gapp.ui.presenter;

import kotlin.Metadata;

import rx.Observable;

@Metadata(
        mv = {1, 1, 15},
        d1 = "\0\u001a\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\u000e\u0010\u0003\u001a\b\u0012\u0004\u0012\u00028\u00000\u0004H&J\b\u0010\u0005\u001a\u00020\u0006H&J\b\u0010\u0007\u001a\u00020\u0006H&\u00a8\u0006\b",
        d2 = {"Lcom/allatro/gapp/ui/newbase/Presenter;", "T", "", "commands", "Lrx/Observable;", "start", "", "stop", "guest-app_release"}
)
public interface ScreenPresenter<T> {
    Observable<T> commands();

    void start();

    void stop();
}
