package com.AlvoRix.RNBluetoothManager;

/**
 * The system device picker's intent names, with the platform's values; Android's own interface
 * is hidden from apps.
 */
public interface BluetoothDevicePicker {
    String ACTION_LAUNCH = "android.bluetooth.devicepicker.action.LAUNCH";
    String ACTION_DEVICE_SELECTED = "android.bluetooth.devicepicker.action.DEVICE_SELECTED";
    String EXTRA_NEED_AUTH = "android.bluetooth.devicepicker.extra.NEED_AUTH";
    String EXTRA_FILTER_TYPE = "android.bluetooth.devicepicker.extra.FILTER_TYPE";
    int FILTER_TYPE_ALL = 0;
}
