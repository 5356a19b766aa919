package com.f.a.a.d.b.callback;

import com.f.a.a.d.b.exception.BridgeException;

import org.json.JSONObject;

/**
 * Bridge transport interface sending JSON messages
 *
 */
public interface BridgeTransport {
    public void open() throws BridgeException;
    /**
     * A bare method name returns a string; JSON arguments return a JSON reply.
     */
    public String send(String methodName) throws BridgeException;
    public JSONObject send(JSONObject methodArgs) throws BridgeException;
}
