/*
 * Public wrapper that lets any package hand a Kotlin Function1 to RxJava operators expecting a
 * Func1.
 */
package com.allatro.gapp.common.api;

import kotlin.jvm.functions.Function1;

import rx.functions.Func1;

// Adapts a Kotlin function to RxJava's Func1.
@kotlin.Metadata(mv = {1, 1, 15})
public final class Func1Adapter implements Func1 {
   private final Function1 function;

   public Func1Adapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final Object call(Object value) {
      // The argument goes through untouched.
      return this.function.invoke(value);
   }
}
