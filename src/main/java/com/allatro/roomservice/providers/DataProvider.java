/*
 * Interface through which the app reads user, account, affiliate, reservation, registration and
 * per-restaurant brand-pack data. It also requests message syncs and supplies the registration
 * Intent. Callers subscribe to changes through DataChangedListener.
 */
package com.allatro.roomservice.providers;

import android.accounts.Account;
import android.content.Intent;

/**
 * Affiliate and reservation listeners are registered through separate add/remove pairs, even though
 * both take DataChangedListener.
 */
public interface DataProvider {
  int getRestaurantPickerActivityFlags();
  
  UserInfoData getUserInfo();

  Account getAccount();

  void requestMessageSync();

  AffiliateData getAffiliate();

  ReservationDetailsData getReservationDetails();

  RegistrationInfoData getRegistrationInfo();
  
  Intent getRegistrationIntent();
  
  interface DataChangedListener {
    /**
     * Carries no data, so a listener must read the new values back through getters such as
     * getAffiliate.
     */
    void onDone();
  }

  void removeAffiliateDataChangedListener(DataChangedListener listener);

  void addAffiliateDataChangedListener(DataChangedListener listener);

  /**
   * Brand data is looked up per restaurant id.
   */
  BrandPackData getBrandPack(String restaurantId);

  void removeReservationChangedListener(DataChangedListener listener);

  void addReservationChangedListener(DataChangedListener listener);
}
