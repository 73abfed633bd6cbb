/*
 * Holds the descriptive fields of one firmware patch: version, hardware version, model, region and
 * the path where the firmware file is stored. All five are plain strings set through the
 * constructor, and each can be replaced by its setter. No field is checked or parsed, so any of
 * them may be null or empty.
 */
package com.evvelor.ncio2.element;

public class O2MobilePatch {
    private String version;
    private String hardware_version;
    private String model;
    private String region;
    private String fileLocate; // 固件存放路径

    /**
     * Arguments are taken in field order, with the storage path last.
     */
    public O2MobilePatch(String version, String hardware_version, String model, String region, String fileLocate) {
        this.version = version;
        this.hardware_version = hardware_version;
        this.model = model;
        this.region = region;
        this.fileLocate = fileLocate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHardware_version() {
        return hardware_version;
    }

    public void setHardware_version(String hardware_version) {
        this.hardware_version = hardware_version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getFileLocate() {
        return fileLocate;
    }

    public void setFileLocate(String fileLocate) {
        this.fileLocate = fileLocate;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, and a null field prints as 'null'.
        return "O2MobilePatch{" +
                "version='" + version + '\'' +
                ", hardware_version='" + hardware_version + '\'' +
                ", model='" + model + '\'' +
                ", region='" + region + '\'' +
                ", fileLocate='" + fileLocate + '\'' +
                '}';
    }
}
