// Stand-in for ThreeTenABP's AndroidThreeTen (com.jakewharton.threetenabp). The served library reads the
// time-zone rules from an asset and needs threetenbp's no-tzdb build; this build serves the threetenbp
// jar that carries its own rules, so init loads those once.
package com.jakewharton.threetenabp;

import android.content.Context;

import org.threeten.bp.zone.ZoneRulesProvider;

public final class AndroidThreeTen {
  private AndroidThreeTen() { }

  public static void init(final Context context) {
    ZoneRulesProvider.getAvailableZoneIds();
  }
}
