package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.common.config.BehaviorConfigImpl;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.config.EnvironmentConfigImpl;

@kotlin.Metadata(
   mv = {1, 1, 15},
   d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0007\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0007J\b\u0010\u0005\u001a\u00020\u0006H\u0007\u00a8\u0006\u0007",
   d2 = {"Lcom/allatro/gapp/common/di/modules/ConfigModule;", "", "()V", "provideBehaviorConfig", "Lcom/allatro/gapp/common/config/BehaviorConfig;", "provideEnvironmentConfig", "Lcom/allatro/gapp/common/config/EnvironmentConfig;", "guest-app_release"}
)
public final class ConfigModule {
    public final EnvironmentConfig provideEnvironmentConfig() {
        return new EnvironmentConfigImpl("stable");
    }

    public final BehaviorConfig provideBehaviorConfig() {
        return new BehaviorConfigImpl();
    }
}
