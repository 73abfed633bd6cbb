/*
 * Carries an array of file names; the array itself is stored and returned, not copied.
 */
package com.evvelor.ncio2.eventBusEvent;

public class FileListEvent {
    private String[] fileList;

    public FileListEvent(String[] fileList) {
        this.fileList = fileList;
    }

    public String[] getFileList() {
        return fileList;
    }
}
