/*
 * Declares how a pair view converts raw objects into source or destination items, finds partners,
 * and lists children.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import java.util.List;

public interface RestPairAdapter<SRC, DEST> {
    SRC adaptSource(Object value);

    DEST adaptDestination(Object value);

    DEST getDestination(SRC source);

    SRC getSource(DEST destination);

    List<?> getChildren(Object object);
}
