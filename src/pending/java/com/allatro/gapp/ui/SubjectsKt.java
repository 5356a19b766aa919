package com.allatro.gapp.ui;

import kotlin.Metadata;

import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\n\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0018\u0010\0\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002\u001a\u0018\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"createNavigationSubject", "Lrx/subjects/Subject;", "T", "createViewSubject", "guest-app_release"})
public final class SubjectsKt {
    
    public static final <T extends java.lang.Object> Subject<T, T> createViewSubject() {
        return (Subject) new SerializedSubject<>((Subject) rx.j.a_2.a());
    }
    
    public static final <T extends java.lang.Object> Subject<T, T> createNavigationSubject() {
        return (Subject) new SerializedSubject<>((Subject) rx.j.b_2.a());
    }
}
