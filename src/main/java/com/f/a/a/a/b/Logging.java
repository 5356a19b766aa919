package com.f.a.a.a.b;

/**
 * Receives the errors that a synchronize run logs and goes on from.
 */
public interface Logging {
    void log(String appInstanceId, Exception error);
}
