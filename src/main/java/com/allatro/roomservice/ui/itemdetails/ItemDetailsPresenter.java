/*
 * Creates an ItemDetailsLoaders for the fragment and starts its two loaders under ids 3016 and
 * 3017, the same ids that ItemDetailsLoaders reads for storeNameObservable and
 * menuOptionsObservable. ItemDetailsFragment.onCreate builds it through createFactory.
 */
package com.allatro.roomservice.ui.itemdetails;

import com.allatro.api.v1.menu.MenuItemCustomization;
import com.stanfy.enroscar.a.b.j;

import java.util.List;

public class ItemDetailsPresenter extends j<ItemDetailsFragment, ItemDetailsLoaders> {

  private ItemDetailsPresenter(final j.b_2<ItemDetailsFragment> owner) {
    super(new ItemDetailsLoaders(owner), owner);
  }

  public static com.stanfy.enroscar.a.e_2<ItemDetailsPresenter, ItemDetailsFragment> createFactory() {
    return new j.a_2<ItemDetailsPresenter, ItemDetailsFragment>() {
      @Override
      protected ItemDetailsPresenter b(j.b_2<ItemDetailsFragment> owner) {
        return new ItemDetailsPresenter(owner);
      }
    };
  }

  /**
   * The loader factory defers to the owning fragment's createStoreNameLoader; the fragment calls
   * this only after subscribing to storeNameObservable.
   */
  public void loadStoreName() {
    a(3016, new com.stanfy.enroscar.a.b.b_2<String>() { @Override public com.stanfy.enroscar.a.b_2<String> a() {
      return ItemDetailsPresenter.this.g().createStoreNameLoader();
    } }, false);
  }

  /**
   * Same as above for menuOptionsObservable, with the loader coming from createMenuOptionsLoader.
   */
  public void loadMenuOptions() {
    a(3017, new com.stanfy.enroscar.a.b.b_2<List<MenuItemCustomization>>() { @Override public com.stanfy.enroscar.a.b_2<List<MenuItemCustomization>> a() {
      return ItemDetailsPresenter.this.g().createMenuOptionsLoader();
    } }, false);
  }
}
