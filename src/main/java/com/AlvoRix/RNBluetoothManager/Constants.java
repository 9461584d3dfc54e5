/*
 * String codes used to reject promises and the event names sent to JavaScript through the device
 * event emitter.
 */
package com.AlvoRix.RNBluetoothManager;

public class Constants {
    // ERROR CONSTANTS
    public static final String E_NO_DEVICE_SELECTED = "E_NO_DEVICE_SELECTED";
    public static final String E_DEVICE_NOT_CONNECTED = "E_DEVICE_NOT_CONNECTED";

    // EVENT NAMES
    public static final String bluetoothDataRead = "dataRead";
    /**
     * deviceAdded follows a service connection; the connected and disconnected names follow system
     * link broadcasts.
     */
    public static final String bluetoothDeviceAddedEventName = "deviceAdded";
    public static final String bluetoothDeviceConnectedEventName = "deviceConnected";
    public static final String bluetoothDeviceDisconnectedEventName = "deviceDisconnected";
    public static final String bluetoothDeviceConnectionLost = "deviceConnectionLost";
}
