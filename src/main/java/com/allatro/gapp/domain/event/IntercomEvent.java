/*
 * Empty marker interface with no members, used only as a shared type.
 */
package com.allatro.gapp.domain.event;

public interface IntercomEvent {
}
