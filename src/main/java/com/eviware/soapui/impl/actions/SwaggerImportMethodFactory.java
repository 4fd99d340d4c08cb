/*
 * Provides the import-method entry for Swagger/OpenAPI definitions, pairing a display label with a
 * new CreateSwaggerProjectAction for each call.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;
import com.welvitro.swagger.CreateSwaggerProjectAction;

public class SwaggerImportMethodFactory implements ImportMethodFactory {
	@Override
	public ImportMethod createNewImportMethod() {
		return new SwaggerImportMethod();
	}

	public static class SwaggerImportMethod implements ImportMethod {
		public static final String LABEL = "Swagger/OpenAPI Definition (REST)";

		@Override
		public SoapUIAction<WorkspaceImpl> getImportAction() {
			// The raw cast lets the action be returned as a workspace action; its type argument is
			// not checked here.
			return (SoapUIAction) new CreateSwaggerProjectAction();
		}

		@Override
		public String getLabel() {
			return LABEL;
		}
	}
}
