/*
 * Builds the context-menu actions for a WSDL operation, starting from the parent group's mappings.
 * When the project is not composite, it drops each mapping whose action id starts with
 * "Composite". The project is reached through the operation's interface and cast to
 * WsdlProjectPro. A composite project keeps every mapping.
 */
package com.eviware.soapui.impl.wsdl.actions.operation.composite;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

import java.util.Iterator;

public class CompositeOperationsActionGroup extends DefaultSoapUIActionGroup<WsdlOperation> {

	public CompositeOperationsActionGroup(final String id, final String name) {
		super(id, name);
	}

	@Override
	public SoapUIActionMappingList<WsdlOperation> getActionMappings(WsdlOperation operation) {
		final SoapUIActionMappingList<WsdlOperation> actionMappings = new SoapUIActionMappingList<>(
				super.getActionMappings(operation));

		WsdlInterface iface = operation.getInterface();
		WsdlProjectPro project = ( WsdlProjectPro ) iface.getProject();

		if (!project.isComposite()) {
			SoapUIActionMappingList<WsdlOperation> operationsToRemove = new SoapUIActionMappingList<>();
			// Only the action id is tested here. The mock-operation group also removes mappings by
			// name, so a mapping that matches only by name stays in this menu.
			for (final Iterator iterator = actionMappings.iterator(); iterator.hasNext();) {
				final SoapUIActionMapping<WsdlOperation> op = (SoapUIActionMapping<WsdlOperation>) iterator.next();

				if (op.getActionId() != null) {
					if (op.getActionId().startsWith("Composite")) {
						operationsToRemove.add(op);
					}
				}
			}
			// Removal happens after the loop, so the list is not changed while the iterator walks
			// it.
			actionMappings.removeAll(operationsToRemove);
			return actionMappings;
		} else {
			return actionMappings;
		}
	}
}
