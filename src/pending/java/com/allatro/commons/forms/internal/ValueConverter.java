package com.allatro.commons.forms.internal;

import org.d.a.b.c_2;
import org.d.a.b.f_2;
import org.d.a.e_2;

/** Value converter. */
public final class ValueConverter {

  public static e_2 parseValue(final String value) {
    try {
      // If this throws f_2, the string goes through c_2.h and is parsed again.
      return e_2.a(value);
    } catch (f_2 e) {
      // fall back to the alternative format
      return e_2.a(c_2.h.a((CharSequence) value));
    }
  }

  public static String formatValue(final e_2 value) {
    return c_2.m.a(value);
  }
}
