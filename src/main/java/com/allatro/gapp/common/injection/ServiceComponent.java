package com.allatro.gapp.common.injection;

import com.allatro.gapp.ui.home.MainActivity;
import com.allatro.gapp.ui.login.LoginActivity;

/**
 * The activities' component (ApplicationComponent.activityComponent): one overload per activity
 * that injects itself with {@code component().inject(this)}.
 */
public interface ServiceComponent {
   void inject(MainActivity activity);

   void inject(LoginActivity activity);

   // stay screens
   void inject(com.allatro.gapp.ui.folio.FolioActivity activity);
   // keys
   void inject(com.allatro.gapp.ui.ble.DigitalKeyActivity activity);

   void inject(com.allatro.gapp.ui.key.digitalkey.HowToUseDigitalKeyActivity activity);

   // Service screens
   void inject(com.allatro.gapp.ui.services.submit.SubmitServiceActivity activity);

   void inject(com.allatro.gapp.ui.services.ServiceLoadingActivity activity);

   void inject(com.allatro.gapp.ui.dining.DiningLoadingActivity activity);

   void inject(com.allatro.gapp.ui.compendium.CompendiumActivity activity);

   void inject(com.allatro.gapp.ui.survey.SurveyActivity activity);

   void inject(com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivity activity);

   void inject(com.allatro.gapp.ui.settings.SupportActivity activity);

   void inject(com.allatro.gapp.ui.settings.AppAboutActivity activity);

   void inject(com.allatro.gapp.ui.settings.webview.StaticDocWebViewActivity activity);
}
