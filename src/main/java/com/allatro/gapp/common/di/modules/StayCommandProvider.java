/*
 * Supplies a CheckOutCommand built by CommandModule.provideCheckOutCommand from a
 * ReservationsRepo, an rx.subjects.Subject of IntercomEvent, a BubbleRepo and a ReservationCache.
 * provide() draws all four from their providers on each call and hands them to the static
 * provideStayCommand, where the module is invoked and its result is checked. get() forwards to
 * provide(), while the constructor and create() only keep the references.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.BubbleRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.cache.ReservationCache;
import com.allatro.gapp.repo.command.CheckOutCommand;

public final class StayCommandProvider implements dagger.internal.Factory {
  private final CommandModule module;

  private final javax.inject.Provider<ReservationsRepo> reservationsRepoProvider;

  /**
   * Both type arguments of rx.subjects.Subject are IntercomEvent; the value is fetched from this provider on
   * each call.
   */
  private final javax.inject.Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> intercomEventSubjectProvider;

  /**
   * Supplies the BubbleRepo, the third of the four module arguments.
   */
  private final javax.inject.Provider<BubbleRepo> bubbleRepoProvider;

  /**
   * Supplies the ReservationCache, the last module argument.
   */
  private final javax.inject.Provider<ReservationCache> reservationCacheProvider;

  @Override
  public Object get() {
    return provide();
  }

  /**
   * Stores the five references without reading any provider; dependencies are resolved lazily in
   * provide().
   */
  public StayCommandProvider(CommandModule module,
      javax.inject.Provider<ReservationsRepo> reservationsRepoProvider,
      javax.inject.Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> intercomEventSubjectProvider,
      javax.inject.Provider<BubbleRepo> bubbleRepoProvider,
      javax.inject.Provider<ReservationCache> reservationCacheProvider) {
    this.module = module;
    this.reservationsRepoProvider = reservationsRepoProvider;
    this.intercomEventSubjectProvider = intercomEventSubjectProvider;
    this.bubbleRepoProvider = bubbleRepoProvider;
    this.reservationCacheProvider = reservationCacheProvider;
  }

  public CheckOutCommand provide() {
    // Providers are asked left to right: reservations repo, subject, bubble repo, then cache; if
    // one throws, the later ones are not queried.
    return provideStayCommand(module, reservationsRepoProvider.get(), intercomEventSubjectProvider.get(), bubbleRepoProvider.get(), reservationCacheProvider.get());
  }

  /**
   * Static alias of the constructor, with the same argument order.
   */
  public static StayCommandProvider create(CommandModule module,
      javax.inject.Provider<ReservationsRepo> reservationsRepoProvider,
      javax.inject.Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> intercomEventSubjectProvider,
      javax.inject.Provider<BubbleRepo> bubbleRepoProvider,
      javax.inject.Provider<ReservationCache> reservationCacheProvider) {
    return new StayCommandProvider(module, reservationsRepoProvider, intercomEventSubjectProvider, bubbleRepoProvider, reservationCacheProvider);
  }

  /**
   * Keep parameter order matching the module method; the rx.subjects.Subject argument is passed straight
   * through. A null command throws NullPointerException.
   */
  public static CheckOutCommand provideStayCommand(CommandModule instance,
      ReservationsRepo reservationsRepo, rx.subjects.Subject<IntercomEvent, IntercomEvent> intercomEventSubject,
      BubbleRepo bubbleRepo, ReservationCache reservationCache) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideCheckOutCommand(reservationsRepo, intercomEventSubject, bubbleRepo, reservationCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
