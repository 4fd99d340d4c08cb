package com.welvitro.soapui.ui.common.cellrenderer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CellRendererStyle {
}
