package com.allatro.commons.forms;

/**
 * Callback to get know that validation is failed
 */
public interface ValidationErrorCallback {

  /**
   * Receives only the first failing result and is called after the failing field has been
   * highlighted.
   */
  void onValidationError(ValidationResult vr);

}
