package com.welvitro.ready.logging;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TrafficCaptureDialog {
}
