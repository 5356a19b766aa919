/*
 * Keeps the etag of the last menu sync in SharedPreferences, stamped with a format version so that
 * a value written under any other version reads back as absent.
 */
package com.allatro.roomservice.data;

import android.content.SharedPreferences;

/** Stores the etag of the last synchronized menu data. */
public final class MenuEtagStore {

  private final SharedPreferences preferences;

  public MenuEtagStore(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public void setMenuEtag(String etag) {
    preferences.edit()
        .putString(kMenuEtagStoreKey, etag)
        .putInt(kMenuEtagVersionStoreKey, kMenuEtagVersion)
        .apply();
  }

  public String getMenuEtag() {
    int etagVersion = preferences.getInt(kMenuEtagVersionStoreKey, 0);
    // A store that never held an etag reads version 0, which differs from the constant, so it also
    // returns null.
    if (etagVersion != kMenuEtagVersion) return null;
    return preferences.getString(kMenuEtagStoreKey, null);
  }

  private static final String kMenuEtagStoreKey = "menu_etag";
  private static final String kMenuEtagVersionStoreKey = "menu_etag_version";
  private static final int kMenuEtagVersion = 2017112901;
}
