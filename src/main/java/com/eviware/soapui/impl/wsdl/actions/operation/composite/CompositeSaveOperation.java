/*
 * Saves a single operation into the composite project's storage through
 * CompositeProjects.saveOperation. The action accepts any Operation, not only a WsdlOperation. An
 * IOException is shown to the user in an error dialog and logged.
 */
package com.eviware.soapui.impl.wsdl.actions.operation.composite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompositeSaveOperation extends AbstractSoapUIAction<Operation> {

	private Logger log = LogManager.getLogger(CompositeSaveOperation.class);

	public CompositeSaveOperation() {
		super("Save operation", "Save operation in composite project");

	}

	@Override
	public void perform(Operation operation, Object param) {
		try {
			CompositeProjects.saveOperation(operation);
		} catch (IOException e) {
			// The message names the operation and carries the exception text, so the user can see
			// which save failed.
			UISupport.showErrorMessage("Failed to save operation " + operation.getName() + " : " + e.getMessage());
			log.error(e.getMessage());
		}
	}
}
