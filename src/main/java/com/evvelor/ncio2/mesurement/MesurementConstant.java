/*
 * Fixed lengths; O2ITEM_LEN is the exact array size O2Item accepts.
 */
package com.evvelor.ncio2.mesurement;

public class MesurementConstant {
    public static final int COMMONITEM_LEN = 40;
    public static final int COMMONITEM_LEN_NEW = 1208;
    public static final int O2ITEM_LEN = 5;
}
