package com.allatro.gapp.common.injection;

import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.common.di.modules.ActivityModule;
import com.allatro.gapp.common.di.modules.BroadcastReceiverModule;
import com.allatro.gapp.common.di.modules.FragmentModule;
import com.allatro.gapp.common.di.modules.ServiceModule;
import com.allatro.gapp.common.keys.KeyRotateJob;
import com.allatro.gapp.common.keys.activation.KeyActivationWorker;
import com.allatro.gapp.ui.messages.jobs.RateServiceRequestJob;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0h\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\b\u0010\u0006\u001a\u00020\u0007H&J\u0010\u0010\b\u001a\u00020\t2\u0006\u0010\u0004\u001a\u00020\nH&J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH&J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\u000f\u001a\u00020\u0010H&J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\u0011\u001a\u00020\u0012H&J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\u0013\u001a\u00020\u0014H&J\u0010\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0004\u001a\u00020\u0017H&J\u0010\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u0004\u001a\u00020\u001aH&J\u000e\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u001d0\u001cH'J\b\u0010\u001e\u001a\u00020\u001fH&\u00a8\u0006 ", d2 = {"Lcom/allatro/gapp/common/di/components/ApplicationComponent;", "", "activityComponent", "Lcom/allatro/gapp/common/di/components/ActivityComponent;", "module", "Lcom/allatro/gapp/common/di/modules/ActivityModule;", "cordovaComponent", "Lcom/allatro/gapp/common/di/components/CordovaComponent;", "fragmentComponent", "Lcom/allatro/gapp/common/di/components/FragmentComponent;", "Lcom/allatro/gapp/common/di/modules/FragmentModule;", "inject", "", "application", "Lcom/allatro/gapp/GuestApplication;", "keyRotateJob", "Lcom/allatro/gapp/common/keys/KeyRotateJob;", "keyActivationWorker", "Lcom/allatro/gapp/common/keys/activation/KeyActivationWorker;", "rateServiceRequestJob", "Lcom/allatro/gapp/ui/messages/jobs/RateServiceRequestJob;", "receiverComponent", "Lcom/allatro/gapp/common/di/components/BroadcastReceiverComponent;", "Lcom/allatro/gapp/common/di/modules/BroadcastReceiverModule;", "serviceComponent", "Lcom/allatro/gapp/common/di/components/ServiceComponent;", "Lcom/allatro/gapp/common/di/modules/ServiceModule;", "sessionPref", "Lcom/f2prateek/rx/preferences/Preference;", "", "viewComponent", "Lcom/allatro/gapp/common/di/components/ViewComponent;", "guest-app_release"})
public interface ApplicationComponent {
   ServiceComponent activityComponent(ActivityModule module);

   BroadcastReceiverComponent receiverComponent(BroadcastReceiverModule module);

   FragmentComponent fragmentComponent(FragmentModule module);

   ServiceComponent2 serviceComponent(ServiceModule module);

   ViewComponent viewComponent();

   void inject(GuestApplication application);

   void inject(KeyActivationWorker keyActivationWorker);

   void inject(KeyRotateJob keyRotateJob);

   void inject(RateServiceRequestJob rateServiceRequestJob);

   CordovaComponent cordovaComponent();
}
