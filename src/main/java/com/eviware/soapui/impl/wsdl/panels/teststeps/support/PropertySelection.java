/*
 * Wraps one test property as a drag-and-drop or clipboard Transferable that offers only the
 * test-step property flavor and hands back the property object itself.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class PropertySelection implements Transferable {

	private final TestProperty property;

	public PropertySelection(TestProperty property) {
		this.property = property;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Any TestStepPropertyDataFlavor instance is accepted; any other flavor throws.
		if (isDataFlavorSupported(flavor))
			return property;
		else
			throw new UnsupportedFlavorException(flavor);

	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// A fresh one-element array is built on each call.
		DataFlavor[] flavors = {TestStepPropertyDataFlavor.FLAVOR};
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor instanceof TestStepPropertyDataFlavor;
	}
}
