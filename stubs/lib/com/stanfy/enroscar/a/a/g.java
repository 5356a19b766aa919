// Stand-in for Enroscar async's CursorConverter (com.stanfy.enroscar.async content, not served by a
// registry), under the name the callers use: turns a cursor (or its current row) into an object.
package com.stanfy.enroscar.a.a;

import android.database.Cursor;

public interface g<T> {
  T b(Cursor cursor);
}
