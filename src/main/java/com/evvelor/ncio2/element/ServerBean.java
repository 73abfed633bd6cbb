package com.evvelor.ncio2.element;

/**
 * The app's newest version as the update server reports it; flag "1" means the update may be
 * skipped.
 */
public class ServerBean {
    private String version;
    private String flag;

    public String getVersion() {
        return version;
    }

    public String getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ServerBean{version='" + version + "', flag='" + flag + "'}";
    }
}
