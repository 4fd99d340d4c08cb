package com.eviware.soapui.impl.rest.refactoring.definition.model.dnd;

import javax.swing.JTree;

/**
 * Stand-in for a missing part of the refactoring wizard, written from the tree's callers:
 * drag and drop of an old operation onto a new one pairs them.
 */
public class RestDestOperationDnDropable extends RestSrcOperationDnDropable {
    public RestDestOperationDnDropable(JTree tree) {
        super(tree);
    }
}
