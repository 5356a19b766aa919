package com.allatro.roomservice.ui.itemdetails;

import com.allatro.api.v1.menu.MenuItemCustomization;
import com.stanfy.enroscar.a.b.g;
import com.stanfy.enroscar.a.b.j;

import java.util.List;

import rx.Observable;

/**
 * Loader ids here must match the ones ItemDetailsPresenter starts: 3016 for the store name, 3017
 * for menu options.
 */
public class ItemDetailsLoaders extends com.stanfy.enroscar.a.b.e_2<ItemDetailsLoaders> {

    public ItemDetailsLoaders(final j.b_2<ItemDetailsFragment> owner) {
        super(owner);
    }

    /** Results of the store name loader (id 3016). */
    public Observable<String> storeNameObservable() {
        return g.a(3016, this, false);
    }

    /** Results of the menu options loader (id 3017). */
    public Observable<List<MenuItemCustomization>> menuOptionsObservable() {
        return g.a(3017, this, false);
    }
}
