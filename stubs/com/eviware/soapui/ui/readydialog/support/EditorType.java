package com.eviware.soapui.ui.readydialog.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum EditorType {
    ApiRequest, TestStep
}
