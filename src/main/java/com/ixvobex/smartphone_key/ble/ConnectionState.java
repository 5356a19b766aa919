package com.ixvobex.smartphone_key.ble;

/**
 * The connection state to a lock.
 */
enum ConnectionState {
	NOT_CONNECTED, CONNECT, CHECK_BYTE, AUTHENTICATE, OPEN
}
