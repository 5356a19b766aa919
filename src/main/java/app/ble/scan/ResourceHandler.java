package app.ble.scan;

/** One step of a batch that an {@link ApduBatchProcessor} runs: its status tells how the step went. */
public interface ResourceHandler {
    enum Status { READY, PENDING, FAILED, OK }

    Status getStatus();
}
