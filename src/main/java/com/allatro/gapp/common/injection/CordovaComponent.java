package com.allatro.gapp.common.injection;

import com.allatro.plugins.helper.Affiliate;
import com.allatro.plugins.helper.ApiEndpointProvider;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0006H&\u00a8\u0006\u0007", d2 = {"Lcom/allatro/gapp/common/di/components/CordovaComponent;", "", "inject", "", "apiEndpointProvider", "Lcom/allatro/plugins/helper/Affiliate;", "Lcom/allatro/plugins/helper/ApiEndpointProvider;", "guest-app_release"})
public interface CordovaComponent {
   void injectAffiliate(Affiliate affiliate);

   void injectApiEndpointProvider(ApiEndpointProvider apiEndpointProvider);
}
