/*
 * Runtime exception carrying an ErrorType whose text becomes the exception message; instances are
 * made only through the package-level factories, which WeatherFetcher uses for network failures,
 * keeping the cause, and for locations that no candidate resolved.
 */
package com.allatro.weather;

/**
 * Exception for weather problems.
 */
public final class WeatherProblem extends RuntimeException {

  /** Possible types of the error. */
  public enum ErrorType {
    /** Network error. */
    NETWORK("Network error during weather request"),
    /** Requested location was not found. */
    NOT_FOUND("Weather for current location is not found.");

    final String message;

    private ErrorType(final String message) {
      this.message = message;
    }
  }

  private final ErrorType errorType;

  private WeatherProblem(final ErrorType errorType, final Throwable cause) {
    super(errorType.message, cause);
    this.errorType = errorType;
  }

  private WeatherProblem(final ErrorType errorType) {
    super(errorType.message);
    this.errorType = errorType;
  }

  static WeatherProblem networkFailure(final Throwable cause) {
    return new WeatherProblem(ErrorType.NETWORK, cause);
  }

  static WeatherProblem notFound() {
    return new WeatherProblem(ErrorType.NOT_FOUND);
  }
}
