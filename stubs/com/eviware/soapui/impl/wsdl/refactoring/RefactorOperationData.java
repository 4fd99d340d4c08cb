package com.eviware.soapui.impl.wsdl.refactoring;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An operation of a refactoring with its request and response message groups.
 */
public interface RefactorOperationData {
    List<? extends RefactorMessagesData> getMessages();
}
