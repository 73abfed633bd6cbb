/*
 * Carries progress and file size as ints; getFileSize widens the stored int to double on return.
 */
package com.evvelor.ncio2.eventBusEvent;

public class ProgressEvent {
    private int progress;
    private int fileSize;

    public ProgressEvent(int progress, int fileSize) {
        this.progress = progress;
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public double getFileSize() {
        return fileSize;
    }
}
