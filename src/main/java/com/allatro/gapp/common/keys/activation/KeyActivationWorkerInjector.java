package com.allatro.gapp.common.keys.activation;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.key.KeyRepo;

/**
 * Sets KeyActivationWorker fields directly, with no null checks.
 */
public final class KeyActivationWorkerInjector {

  /**
   * The digitalKeyRepository argument is stored as reservationsRepo.
   */
  public static void injectRepository(KeyActivationWorker worker, ReservationsRepo digitalKeyRepository) {
    worker.reservationsRepo = digitalKeyRepository;
  }

  public static void injectKeyRepository(KeyActivationWorker worker, KeyRepo keyRepo) {
    worker.keyRepo = keyRepo;
  }

  /**
   * The ActivationStore lands in activationAttemptsPersister.
   */
  public static void injectActivationHandler(KeyActivationWorker worker,
      ActivationStore activationAttemptsPersister) {
    worker.activationAttemptsPersister = activationAttemptsPersister;
  }

  public static void injectWorkManager(KeyActivationWorker worker,
      WorkManagerWrapper workManagerWrapper) {
    worker.workManagerWrapper = workManagerWrapper;
  }

  /**
   * The logger is stored as baseLogger.
   */
  public static void injectLogger(KeyActivationWorker worker, Logger logger) {
    worker.baseLogger = logger;
  }
}
