package com.eviware.soapui.impl.wsdl.refactoring.panels;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Maps the nodes of a source tree to those of a destination tree and back.
 */
public interface PairAdapter<SRC, DEST> {
    SRC adaptSource(Object object);

    DEST adaptDestination(Object object);

    List<?> getChildren(Object object);

    DEST getDestination(SRC source);

    SRC getSource(DEST destination);
}
