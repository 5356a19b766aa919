package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx;

@kotlin.Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\ba\u0018\u00002\u00020\u0001:\u0001\u0004J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0005"},
   d2 = {"Lcom/allatro/mobilesdk/digitalkey/internal/di/AllatroSdkComponent;", "", "allatroMobileSdkWithRx", "Lcom/allatro/mobilesdk/digitalkey/rx/AllatroMobileSdkWithRx;", "Builder", "allatro-mobile-sdk_release"}
)
public interface AllatroSdkComponent {
   AllatroMobileSdkWithRx allatroMobileSdkWithRx();

   @kotlin.Metadata(
      mv = {1, 1, 15},
      d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00002\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006"},
      d2 = {"Lcom/allatro/mobilesdk/digitalkey/internal/di/AllatroSdkComponent$Builder;", "", "build", "Lcom/allatro/mobilesdk/digitalkey/internal/di/AllatroSdkComponent;", "allatroSdkModule", "Lcom/allatro/mobilesdk/digitalkey/internal/di/AllatroSdkModule;", "allatro-mobile-sdk_release"}
   )
   public interface Builder {
      AllatroSdkComponent.Builder allatroSdkModule(AllatroSdkModule module);

      AllatroSdkComponent build();
   }
}
