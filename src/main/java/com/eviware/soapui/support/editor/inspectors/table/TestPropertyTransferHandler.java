/*
 * Swaps a component's transfer handler for one that drags the component's testProperty bean
 * property. Clipboard copies still go through the handler the component had before.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TestPropertyTransferHandler extends TransferHandler {
    /**
     * The new handler is constructed before setTransferHandler runs, so it captures the old
     * handler. The component must already have one for clipboard export to work.
     */
    public static <T extends JComponent> T enable(T component) {
        component.setTransferHandler(new TestPropertyTransferHandler(component));
        return component;
    }

    private final TransferHandler handler;

    private TestPropertyTransferHandler(JComponent component) {
        super("testProperty");
        handler = component.getTransferHandler();
    }

    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
        handler.exportToClipboard(comp, clip, action);
    }

    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        super.exportAsDrag(comp, e, action);
    }
}
