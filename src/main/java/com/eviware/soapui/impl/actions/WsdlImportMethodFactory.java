/*
 * Provides the import-method entry for WSDL definitions, pairing a display label with a new
 * NewWsdlProjectAction for each call.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class WsdlImportMethodFactory implements ImportMethodFactory {
	@Override
	public ImportMethod createNewImportMethod() {
		return new WsdlImportMethod();
	}

	public static class WsdlImportMethod implements ImportMethod {
		public static final String LABEL = "WSDL Definition (SOAP)";

		@Override
		public SoapUIAction<WorkspaceImpl> getImportAction() {
			// The raw cast lets the action be returned as a workspace action without checking its
			// type argument.
			return (SoapUIAction) new NewWsdlProjectAction();
		}

		@Override
		public String getLabel() {
			return LABEL;
		}
	}
}
