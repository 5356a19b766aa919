package com.allatro.roomservice.providers;

import android.accounts.Account;
import android.content.Intent;

/**
 * Callbacks and listeners are registered through separate add/remove pairs, even though both take
 * Callback.
 */
public interface DataProvider {
  int getMode();
  
  UserInfoData getToken();

  Account getAccount();

  void reset();

  AffiliateData getAuthState();

  ReservationDetailsData getDeliveryInfo();

  RegistrationInfoData getConfig();
  
  Intent getIntent();
  
  interface Callback {
    void onDone();
  }

  void removeCallback(Callback callback);

  void addCallback(Callback callback);

  BrandPackData lookupUri(String action);

  void removeListener(Callback callback);

  void addListener(Callback callback);
}
