package com.allatro.gapp.ui;

import com.stanfy.enroscar.views.StateView;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\"\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\u001a\u001b\u0010\0\u001a\u00020\u0001*\u0004\u0018\u00010\u00022\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a2\u0006\u0002\u0010\u0005\u001a\u001b\u0010\u0006\u001a\u00020\u0001*\u0004\u0018\u00010\u00072\b\u0010\b\u001a\u0004\u0018\u00010\t\u00a2\u0006\u0002\u0010\n\u00a8\u0006\u000b"}, d2 = {"renderLoading", "", "Lcom/stanfy/enroscar/views/StateView;", "isLoading", "", "(Lcom/stanfy/enroscar/views/StateView;Ljava/lang/Boolean;)V", "renderVisibility", "Landroid/view/View;", "visibility", "", "(Landroid/view/View;Ljava/lang/Integer;)V", "guest-app_release"})
public final class ViewExtensionsKt {
    
    public static final void renderLoading(StateView $this$renderLoading, java.lang.Boolean isLoading) {
        if (isLoading != null && $this$renderLoading != null) {
            if (!isLoading) {
                if ($this$renderLoading.getState() != 1) {
                    $this$renderLoading.c();
                }
            } else {
                $this$renderLoading.b();
            }
        }
    }
}
