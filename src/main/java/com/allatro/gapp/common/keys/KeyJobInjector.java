/*
 * Writes the key repository and logger into a KeyRotateJob's fields, overwriting earlier values
 * without validation.
 */
package com.allatro.gapp.common.keys;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.key.KeyRepo;

public final class KeyJobInjector {

  public static void injectKeyRepository(KeyRotateJob job, KeyRepo keyRepository) {
    job.keyRepo = keyRepository;
  }

  public static void injectLogger(KeyRotateJob job, Logger logger) {
    job.logger = logger;
  }
}
