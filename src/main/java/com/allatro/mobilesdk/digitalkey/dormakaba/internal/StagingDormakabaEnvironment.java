package com.allatro.mobilesdk.digitalkey.dormakaba.internal;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003"},
   d2 = {"Lcom/allatro/mobilesdk/digitalkey/dormakaba/internal/StagingDormakabaEnvironment;", "Lcom/allatro/mobilesdk/digitalkey/dormakaba/internal/DormakabaEnvironment;", "()V", "allatro-digitalkey-dormakaba_release"}
)
public final class StagingDormakabaEnvironment extends DormakabaEnvironment {
   public static final StagingDormakabaEnvironment INSTANCE;

   static {
      INSTANCE = new StagingDormakabaEnvironment();
   }

   private StagingDormakabaEnvironment() {
      super(51054597L, "YOUR_STAGING_USERNAME", "YOUR_STAGING_PASSWORD");
   }
}
