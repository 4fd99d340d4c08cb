/*
 * Reloads a WSDL operation from the composite project's folder by passing the project path, the
 * interface and the operation to CompositeProjects.loadOperation. The mock-operation reload
 * follows its load with a replace call; no such step comes after the load here.
 */
package com.eviware.soapui.impl.wsdl.actions.operation.composite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CompositeReLoadOperation extends AbstractSoapUIAction<WsdlOperation> {

	public CompositeReLoadOperation() {
		super("Reload operation", "Reloading operation in composite project");
	}

	@Override
	public void perform(WsdlOperation operation, Object param) {
		WsdlInterface iface = operation.getInterface();
		WsdlProjectPro project = (WsdlProjectPro) iface.getProject();
		// The path is used as the project stores it, without expansion.
		CompositeProjects.loadOperation(project.getPath(), iface, operation);
	}
}
