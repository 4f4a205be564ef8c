/*
 * Maps each printer connection type to its stored string key and back; any other key, including
 * null, reads as Bluetooth.
 */
package com.nortavia.pos.print;

/** Printer connection type, stored by its key. */
public enum PrinterConnectionType {
    BLUETOOTH("bluetooth"),
    USB("usb"),
    NETWORK("network");

    public final String key;

    PrinterConnectionType(String key) {
        this.key = key;
    }

    public static PrinterConnectionType fromKey(String key) {
        if (USB.key.equals(key)) return USB;
        if (NETWORK.key.equals(key)) return NETWORK;
        return BLUETOOTH;
    }
}
