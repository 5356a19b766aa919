package com.allatro.roomservice.model;

import android.accounts.Account;
import android.content.Intent;

/**
 * Callbacks and listeners are registered through separate add/remove pairs, even though both take
 * Callback.
 */
public interface SessionProvider {
  int getMode();
  
  Token getToken();

  Account getAccount();

  void reset();

  AuthState getAuthState();

  DeliveryInfo getDeliveryInfo();

  ConfigStrings getConfig();
  
  Intent getIntent();
  
  interface Callback {
    void onDone();
  }

  void removeCallback(Callback callback);

  void addCallback(Callback callback);

  UriHolder lookupUri(String action);

  void removeListener(Callback callback);

  void addListener(Callback callback);
}
