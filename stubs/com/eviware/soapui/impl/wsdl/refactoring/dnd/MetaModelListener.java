package com.eviware.soapui.impl.wsdl.refactoring.dnd;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MetaModelListener {
    void update();
}
