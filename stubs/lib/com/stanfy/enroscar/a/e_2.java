// Stand-in for Enroscar async's operator builder (com.stanfy.enroscar.async, not served by a registry),
// under the name the callers use: binds the operator to its host and builds it.
package com.stanfy.enroscar.a;

public abstract class e_2<T, W> {

  /**
   * Sets the operations object. The callers pass their activity or fragment here, which also binds
   * the operator to that host's loaders.
   */
  public abstract e_2<T, W> a(W operations);

  /** Builds the operator. */
  public abstract T a();
}
