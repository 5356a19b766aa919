/*
 * Assigns five collaborators into a KeyActivationWorker: the reservations and key repositories,
 * the activation store, the WorkManager wrapper and a logger. Each setter writes one field with no
 * checks and can be called in any order.
 */
package com.allatro.gapp.common.keys.activation;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.key.KeyRepo;

public final class KeyActivationWorkerInjector {

  public static void injectReservationsRepo(KeyActivationWorker worker, ReservationsRepo reservationsRepo) {
    worker.reservationsRepo = reservationsRepo;
  }

  public static void injectKeyRepository(KeyActivationWorker worker, KeyRepo keyRepo) {
    worker.keyRepo = keyRepo;
  }

  public static void injectActivationStore(KeyActivationWorker worker,
      ActivationStore activationAttemptsPersister) {
    // The store is kept in the field activationAttemptsPersister.
    worker.activationAttemptsPersister = activationAttemptsPersister;
  }

  public static void injectWorkManager(KeyActivationWorker worker,
      WorkManagerWrapper workManagerWrapper) {
    worker.workManagerWrapper = workManagerWrapper;
  }

  public static void injectLogger(KeyActivationWorker worker, Logger logger) {
    // The logger goes into the baseLogger field.
    worker.baseLogger = logger;
  }
}
