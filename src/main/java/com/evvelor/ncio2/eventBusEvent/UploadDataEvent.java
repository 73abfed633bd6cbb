/*
 * Carries one upload flag, set in the constructor, read by isUpload and changeable through
 * setUpload.
 */
package com.evvelor.ncio2.eventBusEvent;

public class UploadDataEvent {
    private boolean isUpload;

    public UploadDataEvent(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
