/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu), which is served only with
 * dependencies that are not. The transfer to the ring is the device's part, so this is a plain
 * stand-in: the service checks that the zip is there and is a zip, and reports the transfer to the
 * progress listeners.
 */
package no.nordicsemi.android.dfu;

public interface DfuProgressListener {

    void onDeviceConnecting(String deviceAddress);

    void onDeviceConnected(String deviceAddress);

    void onDfuProcessStarting(String deviceAddress);

    void onDfuProcessStarted(String deviceAddress);

    void onEnablingDfuMode(String deviceAddress);

    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String deviceAddress);

    void onDeviceDisconnecting(String deviceAddress);

    void onDeviceDisconnected(String deviceAddress);

    void onDfuCompleted(String deviceAddress);

    void onDfuAborted(String deviceAddress);

    void onError(String deviceAddress, int error, int errorType, String message);
}
