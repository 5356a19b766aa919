// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// Delivers the reader connection events (BLE, NFC, network) published in app.ble.scan's
// ReceiverRegistry to a ReaderConnectionListener.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent;
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent;

import java.util.EventObject;

import app.ble.scan.ListenerEventReceiver;
import app.ble.scan.ReaderConnectionEvent;

public class ReaderConnectionCallback extends ListenerEventReceiver<ReaderConnectionListener> {

    public ReaderConnectionCallback(Context context) {
        super(context, EventObject.class, new Dispatcher());
    }

    /** NFC and network connections report a rejected opening when a command failed on the way. */
    private static final class Dispatcher implements ListenerEventReceiver.Listener<ReaderConnectionListener> {
        private boolean failed;

        @Override
        public void eventReceived(ReaderConnectionListener listener, Object event) {
            if (event instanceof ReaderConnectionEvent) {
                ReaderConnectionEvent e = (ReaderConnectionEvent) event;
                switch (e.getType()) {
                    case OPENED: listener.onReaderConnectionOpened(e.getReader(), e.getOpeningType()); break;
                    case CLOSED: listener.onReaderConnectionClosed(e.getReader(), e.getOpeningResult()); break;
                    default: listener.onReaderConnectionFailed(e.getReader(), e.getOpeningType(), OpeningStatus.CONNECTION_FAILED);
                }
            } else if (event instanceof HceConnectionEvent) {
                HceConnectionEvent e = (HceConnectionEvent) event;
                relay(listener, e.getType(), e.getInfoType());
            } else if (event instanceof NetworkConnectionEvent) {
                NetworkConnectionEvent e = (NetworkConnectionEvent) event;
                relay(listener, e.getType(), e.getInfoType());
            }
        }

        private void relay(ReaderConnectionListener listener, ReaderConnectionEventType type, ReaderConnectionInfoType info) {
            switch (type) {
                case OPENED:
                    failed = false;
                    listener.onReaderConnectionOpened(null, null);
                    break;
                case INFO:
                    failed |= info.isError();
                    break;
                case CLOSED:
                    listener.onReaderConnectionClosed(null, new OpeningResult(null, failed ? OpeningStatus.REJECTED : OpeningStatus.SUCCESS, null));
                    break;
            }
        }
    }
}
