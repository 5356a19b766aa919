package com.allatro.gapp.repo;

import kotlin.jvm.functions.Function1;
import rx.functions.Func1;

// Adapts a Kotlin function to an RxJava Func1.
final class Func1Adapter implements Func1 {
	private final Function1 function;

	Func1Adapter(Function1 function) {
		this.function = function;
	}

	/**
	 * Raw types let one adapter wrap a Kotlin function of any argument type.
	 */
	@Override
	public final Object call(Object p1) {
		return function.invoke(p1);
	}
}
