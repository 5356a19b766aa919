// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// The trigger a ScanConfiguration holds: it keeps the readers seen, asks its triggers about each
// scan in the order they were added, and opens readers through the central controller.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ble.scan.BleOpeningController;
import app.ble.scan.OpenReaderTask;

public class RootOpeningTrigger extends OpeningTrigger {
    private final Set<OpeningTrigger> triggers = new LinkedHashSet<>();
    private final Map<String, Reader> readers = new LinkedHashMap<>();
    private BleOpeningController controller;

    /** Adds a trigger; it goes live at once. Adding it again does nothing. */
    public synchronized void add(OpeningTrigger trigger) {
        if (triggers.add(trigger)) trigger.onCreate();
    }

    /** Attaches the controller that opens readers. */
    public synchronized void create(BleOpeningController controller) {
        this.controller = controller;
        readers.clear();
    }

    @Override
    public synchronized void onDestroy() {
        for (OpeningTrigger trigger : triggers) trigger.onDestroy();
        triggers.clear();
        controller = null;
    }

    @Override
    public synchronized OpeningTriggerAction onScanReceived(Reader reader) {
        readers.put(reader.address(), reader);
        for (OpeningTrigger trigger : triggers) {
            OpeningTriggerAction action = trigger.onScanReceived(reader);
            if (action != null && action.isOpening()) return action;
        }
        return OpeningTriggerAction.NONE;
    }

    public synchronized void onReaderLost(Reader reader) {
        readers.remove(reader.address());
    }

    public synchronized List<Reader> listReaders() {
        return new ArrayList<>(readers.values());
    }

    public synchronized void openReader(Reader reader, OpeningType openingType) {
        if (controller == null) throw new IllegalStateException("Not scanning");
        controller.getThreadPoster().post(new OpenReaderTask(controller, reader, openingType));
    }
}
