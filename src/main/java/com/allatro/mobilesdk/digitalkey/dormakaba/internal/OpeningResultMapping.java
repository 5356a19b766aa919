/*
 * Maps each OpeningResult constant's ordinal to a case number: SUCCESS to 1, FAILURE to 2, and any
 * other constant stays 0.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15}
)
public final class OpeningResultMapping {
   public static final int[] $EnumSwitchMapping$0 = new int[OpeningResult.values().length];

   static {
      $EnumSwitchMapping$0[OpeningResult.SUCCESS.ordinal()] = 1;
      $EnumSwitchMapping$0[OpeningResult.FAILURE.ordinal()] = 2;
   }
}
