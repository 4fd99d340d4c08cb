package com.eviware.soapui.impl.wsdl.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ButtonAction {
    /** Value kept under the "buttonActionName" key of a dialog button's action. */
    enum TYPE {
        OK, CANCEL
    }
}
