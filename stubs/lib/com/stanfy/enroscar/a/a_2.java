// Stand-in for Enroscar async's Action (com.stanfy.enroscar.async, not served by a registry), under the
// name the callers use: a callback that takes one value.
package com.stanfy.enroscar.a;

public interface a_2<T> {
  void a(T value);
}
