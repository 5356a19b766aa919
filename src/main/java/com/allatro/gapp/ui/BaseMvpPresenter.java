package com.allatro.gapp.ui;

import kotlin.Metadata;

import rx.Observable;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\u000e\u0010\u0003\u001a\b\u0012\u0004\u0012\u00028\u00000\u0004H&J\u000e\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00060\u0004H&\u00a8\u0006\u0007"}, d2 = {"Lcom/allatro/gapp/ui/BaseMvpPresenter;", "T", "", "getModel", "Lrx/Observable;", "getNavigation", "Lcom/allatro/gapp/ui/navigation/NavigationAction;", "guest-app_release"})
public abstract interface BaseMvpPresenter<T extends java.lang.Object> {
    
    public abstract Observable<T> getModel();
}
