// Stand-in for Goro's ServiceContextAware (com.stanfy.enroscar.goro, not served by a registry), under
// the name the callers use: a task given the service's context before it runs.
package com.stanfy.enroscar.goro;

import android.content.Context;

public interface m {
  void a(Context context);
}
