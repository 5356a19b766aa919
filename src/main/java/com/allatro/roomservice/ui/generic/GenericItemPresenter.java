/*
 * Starts the two queries behind GenericItemActivity's item screen: each load or restart method
 * passes a fixed number and a callback that asks the activity for queryMenuItem or
 * queryMenuItemDetails with the captured id. The load methods call a and the restart methods call
 * b with otherwise identical arguments. GenericItemLoaders is built from the same builder, and its
 * observables use the same numbers.
 */
package com.allatro.roomservice.ui.generic;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.stanfy.enroscar.a.b.j;

public class GenericItemPresenter extends j<GenericItemActivity, GenericItemLoaders> {

    /**
     * Private, so instances come only from presenterFactory.
     */
    private GenericItemPresenter(j.b_2<GenericItemActivity> builder) {
        super(new GenericItemLoaders(builder), builder);
    }

    public static com.stanfy.enroscar.a.e_2<GenericItemPresenter, GenericItemActivity> presenterFactory() {
        // The factory's b delegates to the typed a, which calls the private constructor.
        return new j.a_2() {
            @Override
            protected Object b(j.b_2 builder) {
                return a(builder);
            }

            protected GenericItemPresenter a(j.b_2<GenericItemActivity> builder) {
                return new GenericItemPresenter(builder);
            }
        };
    }

    public void loadMenuItem(final long id) {
        a(3014, new com.stanfy.enroscar.a.b.b_2<Menu2>() {
            @Override
            public com.stanfy.enroscar.a.b_2<Menu2> a() {
                return ((GenericItemActivity) GenericItemPresenter.this.g()).queryMenuItem(id);
            }
        }, false);
    }

    /**
     * Same number and query as loadMenuItem; only the call differs.
     */
    public void restartMenuItem(final long id) {
        b(3014, new com.stanfy.enroscar.a.b.b_2<Menu2>() {
            @Override
            public com.stanfy.enroscar.a.b_2<Menu2> a() {
                return ((GenericItemActivity) GenericItemPresenter.this.g()).queryMenuItem(id);
            }
        }, false);
    }

    public void loadMenuItemDetails(final long id) {
        a(3015, new com.stanfy.enroscar.a.b.b_2<MenuItem2>() {
            @Override
            public com.stanfy.enroscar.a.b_2<MenuItem2> a() {
                return ((GenericItemActivity) GenericItemPresenter.this.g()).queryMenuItemDetails(id);
            }
        }, false);
    }

    public void restartMenuItemDetails(final long id) {
        b(3015, new com.stanfy.enroscar.a.b.b_2<MenuItem2>() {
            @Override
            public com.stanfy.enroscar.a.b_2<MenuItem2> a() {
                return ((GenericItemActivity) GenericItemPresenter.this.g()).queryMenuItemDetails(id);
            }
        }, false);
    }
}
