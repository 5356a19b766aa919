package com.ixvobex.smartphone_key;

import androidx.annotation.Keep;

/**
 * Key protocol a lock supports. The value is the mode bit in the lock's version reply and is
 * sent back in the handshake.
 */
@Keep
public enum KeyType {
	INVALID(0), VERSION_1(1), VERSION_2(2);

	private final int value;

	KeyType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
