/*
 * Supplies import methods that pair the SwaggerHub project-import action with a label taken from
 * that action's name.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;
import com.welvitro.readyapi.integrations.importers.swaggerhub.NewSwaggerHubProjectAction;

public class SwaggerHubImportMethodFactory implements ImportMethodFactory {
    /**
     * Static, so every ImportMethod from every factory instance returns this one shared action
     * object.
     */
    private static final NewSwaggerHubProjectAction newSwaggerHubProjectAction =
            new NewSwaggerHubProjectAction();

    @Override
    public ImportMethod createNewImportMethod() {
        return new ImportMethod() {
            @Override
            public SoapUIAction<WorkspaceImpl> getImportAction() {
                return newSwaggerHubProjectAction;
            }

            @Override
            public String getLabel() {
                // The label is read from the action on each call rather than stored when the
                // method is created.
                return newSwaggerHubProjectAction.getName();
            }
        };
    }
}
