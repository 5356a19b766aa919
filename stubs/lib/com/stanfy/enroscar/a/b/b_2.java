// Stand-in for Enroscar async's AsyncProvider (com.stanfy.enroscar.async, not served by a registry),
// under the name the callers use: makes the Async a loader runs.
package com.stanfy.enroscar.a.b;

public interface b_2<D> {
  com.stanfy.enroscar.a.b_2<D> a();
}
