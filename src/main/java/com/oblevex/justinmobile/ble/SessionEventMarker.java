/*
 * Empty marker interface that SessionEvent implements to tag its values as events.
 */
package com.oblevex.justinmobile.ble;

public interface SessionEventMarker {
}
