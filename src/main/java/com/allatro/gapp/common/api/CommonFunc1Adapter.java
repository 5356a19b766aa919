/*
 * Wraps a Kotlin Function1 so RxJava operators in the api package can call it as a Func1.
 */
package com.allatro.gapp.common.api;

import kotlin.jvm.functions.Function1;

import rx.functions.Func1;

// Adapts a Kotlin function to RxJava's Func1.
@kotlin.Metadata(mv = {1, 1, 15})
final class CommonFunc1Adapter implements Func1 {
   private final Function1 function;

   CommonFunc1Adapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final Object call(Object value) {
      // Returns invoke's result unchanged.
      return this.function.invoke(value);
   }
}
