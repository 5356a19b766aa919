/*
 * Immutable outcome of a field check: the shared VALID instance carries no message, while every
 * instance built with a message is invalid.
 */
package com.allatro.commons.forms;

/**
 * Validation result with message
 */
public class ValidationResult {

  public static final ValidationResult VALID = new ValidationResult();

  private final String message;
  private final boolean valid;

  private ValidationResult() {
    message = null;
    valid = true;
  }

  public ValidationResult(final String message) {
    this.message = message;
    valid = false;
  }

  public String getMessage() {
    return message;
  }

  public boolean isValid() {
    return valid;
  }

}
