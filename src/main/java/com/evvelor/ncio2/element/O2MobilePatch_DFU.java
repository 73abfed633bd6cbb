package com.evvelor.ncio2.element;

/**
 * The firmware and bootloader images of a ring updated by DFU.
 */
public class O2MobilePatch_DFU {
    private O2MobilePatch firmware;
    private O2MobilePatch bootloader;

    public O2MobilePatch getFirmware() {
        return firmware;
    }

    public O2MobilePatch getBootloader() {
        return bootloader;
    }
}
