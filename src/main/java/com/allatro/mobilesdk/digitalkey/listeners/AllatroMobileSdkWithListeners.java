/*
 * Declares the error categories the SDK reports for key status updates, key creation and SDK
 * creation, along with a singleton Companion that is exposed as DEFAULT_INSTANCE.
 */
package com.allatro.mobilesdk.digitalkey.listeners;

public interface AllatroMobileSdkWithListeners {
  AllatroMobileSdkWithListeners.Companion DEFAULT_INSTANCE = Companion.INSTANCE;

  enum KeyStatusUpdateError {
    NETWORK_ERROR
  }

  enum KeyCreationError {
    NETWORK_ERROR, INTERNAL_ERROR, NOT_SUPPORTED_KEY_TYPE
  }

  enum AllatroSdkCreationError {
    NETWORK_ERROR, INTERNAL_ERROR
  }

  final class Companion {
    static final Companion INSTANCE = new Companion();

    private Companion() {
      // empty singleton
    }
  }
}
