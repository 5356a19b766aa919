/*
 * Lets a Kotlin function be used where RxJava expects a Func1, forwarding each call to it.
 */
package com.allatro.gapp.ble;

import kotlin.jvm.functions.Function1;

import rx.functions.Func1;

// Adapts a Kotlin function to RxJava's Func1.
@kotlin.Metadata(mv = {1, 1, 15})
final class BleFunc1Adapter implements Func1 {
   private final Function1 function;

   BleFunc1Adapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final Object call(Object value) {
      // Result is returned unchanged.
      return this.function.invoke(value);
   }
}
