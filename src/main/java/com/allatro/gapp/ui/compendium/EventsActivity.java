package com.allatro.gapp.ui.compendium;

import android.view.View;

import com.allatro.android.guestapp.tuckhotel.R;
import com.allatro.gapp.ui.compendium.base.AllatroCordovaActivity;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0014\u00a8\u0006\u0005",
        d2 = {"Lcom/allatro/gapp/ui/compendium/EventsActivity;", "Lcom/allatro/gapp/ui/compendium/base/AllatroCordovaActivity;", "()V", "getLayoutId", "", "guest-app_release"}
)
public final class EventsActivity extends AllatroCordovaActivity {
    private HashMap viewCache;

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_events;
    }
}
