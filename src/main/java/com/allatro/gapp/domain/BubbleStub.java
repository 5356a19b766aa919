package com.allatro.gapp.domain;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003",
        d2 = {"Lcom/allatro/gapp/domain/BubbleStub;", "Lcom/allatro/gapp/domain/Bubble;", "()V", "guest-app_release"}
)
public final class BubbleStub extends Bubble {
    public static final BubbleStub INSTANCE = new BubbleStub();

    private BubbleStub() {
        super(BubbleContentType.OFFER, new Bubble.Title.BubbleTitleResource(0, null), null, false, false, false, null, null, null, null);
    }
}
