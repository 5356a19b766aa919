package com.allatro.gapp.common.injection;

import com.allatro.gapp.ui.home.HomeScreen;

/**
 * The fragments' component (ApplicationComponent.fragmentComponent): one overload per fragment
 * that injects itself with {@code component.inject(this)}.
 */
public interface FragmentComponent {
   void inject(HomeScreen fragment);

   // stay screens
   void inject(com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment fragment);
   void inject(com.allatro.gapp.ui.reservation.details.ReservationDetailsFragment fragment);
   void inject(com.allatro.gapp.ui.reservation.home.ReservationFragment fragment);
   void inject(com.allatro.gapp.ui.messages.MessagesFragment fragment);
   // stay screens: my reservations
   void inject(com.allatro.gapp.ui.reservation.list.MyReservationsFragment fragment);
   // keys
   void inject(com.allatro.gapp.ui.key.injection.KiltKeyFragment fragment);

   void inject(com.allatro.gapp.ui.key.state.MultipleKiltsKeyFragment fragment);

   void inject(com.allatro.gapp.ui.key.digitalkey.injection.AssaAbloyKeyFragment fragment);

   void inject(com.allatro.gapp.ui.key.digitalkey.injection.DormakabaKeyFragment fragment);

   void inject(com.allatro.gapp.ui.key.digitalkey.injection.IxvobexKeyFragment fragment);

   void inject(com.allatro.gapp.ui.key.digitalkey.injection.MiwaKeyFragment fragment);

   void inject(com.allatro.gapp.ui.key.digitalkey.injection.SaltoKeyFragment fragment);

   void inject(com.allatro.gapp.ui.ble.BleFragment fragment);

   // Service screens
   void inject(com.allatro.gapp.ui.services.list.ServicesFragment fragment);

   void inject(com.allatro.gapp.ui.compendium.CompendiumFragment fragment);

   void inject(com.allatro.gapp.ui.compendium.EventsFragment fragment);

   void inject(com.allatro.gapp.ui.settings.SettingsFragment fragment);

   void inject(com.allatro.gapp.ui.services.details.binding.ServiceDetailsPresenter fragment);

   void inject(com.allatro.gapp.ui.services.details.injection.ServiceCommentsScreen fragment);
}
