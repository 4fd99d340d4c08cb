/*
 * Lets a Swing component act as a drag-and-drop source and target for test properties. Subclasses
 * supply the selected property. A drag wraps it in a PropertySelection and allows copy only. A
 * drop is accepted only when a TestStepPropertyDataFlavor is offered, and then the names of the
 * dropped and selected properties are shown in an info message.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class AbstractPropertiesTransferHandler extends TransferHandler {
    private final JComponent component;

    public AbstractPropertiesTransferHandler(JComponent component) {
        this.component = component;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // A null selection yields a null Transferable, which tells Swing there is nothing to drag.
        TestProperty property = getSelectedProperty(c);
        if (property != null) {
            return new PropertySelection(property);
        }
        return null;
    }

    protected abstract TestProperty getSelectedProperty(JComponent c);

    public int getSourceActions(JComponent c) {
        return COPY;
    }

    public boolean importData(JComponent c, Transferable t) {
        if (hasPropertyFlavor(t.getTransferDataFlavors())) {
            try {
                // Any exception while reading the transfer data or the names is logged, and the
                // drop is reported as not accepted.
                TestProperty p = (TestProperty) t.getTransferData(TestStepPropertyDataFlavor.FLAVOR);
                TestProperty s = getSelectedProperty(c);
                UISupport.showInfoMessage("PropertyTransfer should be created from " + p.getName() + " to " + s.getName());
                return true;
            } catch (Exception e) {
                Logging.logError(e);
                return false;
            }
        }

        return false;
    }

    protected boolean hasPropertyFlavor(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            // Matches by type rather than by equality, so any TestStepPropertyDataFlavor instance
            // in the array counts.
            if (flavors[i] instanceof TestStepPropertyDataFlavor) {
                return true;
            }
        }

        return false;
    }

    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return hasPropertyFlavor(flavors);
    }
}
