package com.evvelor.ncio2.widget;

/**
 * The display parameters of a monitor component.
 */
public class CompParameters {
}
