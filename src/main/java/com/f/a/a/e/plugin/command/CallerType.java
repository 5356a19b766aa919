/*
 * Caller kinds; CommandHandler.dispatch accepts only commands whose caller is LC.
 */
package com.f.a.a.e.plugin.command;

public enum CallerType {
    LC,
    SDK
}
