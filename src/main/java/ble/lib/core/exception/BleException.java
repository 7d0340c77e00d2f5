package ble.lib.core.exception;

/**
 * A failure of the BLE layer: a code and a description. Each place that fails makes its own
 * subclass.
 */
public abstract class BleException {

    private final int code;
    private final String description;

    /**
     * The class is abstract, so callers create anonymous subclasses. code is a GATT status or a
     * local error code such as 102.
     */
    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
