/*
 * Provides the import-method entry for WADL definitions, pairing a display label with a new
 * NewWadlProjectAction for each call.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class WadlImportMethodFactory implements ImportMethodFactory {
	@Override
	public ImportMethod createNewImportMethod() {
		return new WadlImportMethod();
	}

	public static class WadlImportMethod implements ImportMethod {
		public static final String LABEL = "WADL Definition (REST)";

		@Override
		public SoapUIAction<WorkspaceImpl> getImportAction() {
			// The raw cast lets the action be returned as a workspace action without checking its
			// type argument.
			return (SoapUIAction) new NewWadlProjectAction();
		}

		@Override
		public String getLabel() {
			return LABEL;
		}
	}
}
