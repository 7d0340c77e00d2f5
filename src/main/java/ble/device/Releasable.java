package ble.device;

/**
 * Something that holds a connection or another resource until it is released.
 */
public interface Releasable {

    /**
     * Called when the holder is done. What gets freed is up to the implementer.
     */
    void release();
}
