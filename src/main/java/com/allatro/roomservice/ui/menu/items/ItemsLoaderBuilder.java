/*
 * Builder that ItemsFragment configures through ItemsLoader. build() and setCompletionRunnable
 * both use the number 3006 that ItemsLoader.loadSection uses.
 */
package com.allatro.roomservice.ui.menu.items;

import com.allatro.api.v1.menu.MenuItem2;
import com.stanfy.enroscar.a.b.h;
import com.stanfy.enroscar.a.b.j;

import java.util.List;

public class ItemsLoaderBuilder extends com.stanfy.enroscar.a.b.e_2<ItemsLoaderBuilder> {

    public ItemsLoaderBuilder(final j.b_2<ItemsFragment> ownerReference) {
        super(ownerReference);
    }

    public h<List<MenuItem2>, ItemsLoaderBuilder> build() {
        return new h<List<MenuItem2>, ItemsLoaderBuilder>(3006, this, false);
    }

    /**
     * Returns the builder itself, so it can close a call chain, as it does in ItemsFragment.
     */
    public ItemsLoaderBuilder setCompletionRunnable(final Runnable runnable) {
        a(3006, runnable);
        return this;
    }
}
