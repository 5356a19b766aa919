package com.f.a.a.a.b.c;

public class ApiResult<T> {

  private T value;
  private Exception error;

  /**
   * Creates error result.
   *
   * @param error exception
   */
  public ApiResult(Exception error) {
    this.error = error;
  }

  /**
   * Create non-null result.
   *
   * @param value representing result
   */
  public ApiResult(T value) {
    this.value = value;
  }

  /**
   * Null value or not.
   *
   * @return  true if value is not Null.
   */
  public boolean isSuccess() {
    return value != null;
  }

  /**
   * Return value.
   *
   * @return value
   */
  public T getValue() {
    return value;
  }

  /**
   * In case error constructor was used, get it.
   *
   * @return exception
   */
  public Exception getError() {
    return error;
  }
}
