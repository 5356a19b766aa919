/*
 * Loader for one menu section's items, with an ItemsFragment as its owner. builder() creates it
 * together with an ItemsLoaderBuilder. loadSection passes the number 3006 along with a factory
 * that calls the fragment's loadItems. ItemsLoaderBuilder uses the same number, so the two must
 * stay in step.
 */
package com.allatro.roomservice.ui.menu.items;

import com.allatro.api.v1.menu.MenuItem2;
import com.stanfy.enroscar.a.b.j;

import java.util.List;

public class ItemsLoader extends j<ItemsFragment, ItemsLoaderBuilder> {

    /**
     * Private, so instances are made only through builder().
     */
    private ItemsLoader(final j.b_2<ItemsFragment> fragmentProvider) {
        super(new ItemsLoaderBuilder(fragmentProvider), fragmentProvider);
    }

    public static com.stanfy.enroscar.a.e_2<ItemsLoader, ItemsFragment> builder() {
        return new j.a_2<ItemsLoader, ItemsFragment>() {
            @Override
            protected ItemsLoader b(final j.b_2<ItemsFragment> fragmentProvider) {
                return new ItemsLoader(fragmentProvider);
            }
        };
    }

    public void loadSection(final long sectionId) {
        a(3006, new com.stanfy.enroscar.a.b.b_2<List<MenuItem2>>() {
            @Override
            public com.stanfy.enroscar.a.b_2<List<MenuItem2>> a() {
                // The request is created only when this factory is called, using the captured
                // section id.
                return ItemsLoader.this.g().loadItems(sectionId);
            }
        }, false);
    }

}
