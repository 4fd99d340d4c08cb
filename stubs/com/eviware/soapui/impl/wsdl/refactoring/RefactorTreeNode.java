package com.eviware.soapui.impl.wsdl.refactoring;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A node of the refactoring tree (operations and their messages).
 */
public interface RefactorTreeNode<T> {
    List<? extends T> children();
}
