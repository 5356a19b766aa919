/*
 * Declares three transport operations, each able to fail with BridgeException: an argument-free
 * initialize, a string exchange keyed by a method name, and a JSON object handler.
 */
package com.f.a.a.d.b.callback;

import com.f.a.a.d.b.exception.BridgeException;

import org.json.JSONObject;

/**
 * Bridge transport interface sending JSON messages
 *
 */
public interface BridgeTransport {
    public void initialize() throws BridgeException;
    public String exchange(String methodName) throws BridgeException;
    public JSONObject handle(JSONObject methodArgs) throws BridgeException;
}
