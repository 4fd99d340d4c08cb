package com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TransferOperationsPanel {
}
