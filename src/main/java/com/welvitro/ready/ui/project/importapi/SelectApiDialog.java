/*
 * Shows a tabbed dialog that lets the user choose an API definition for an existing REST service
 * and reports the choice back. The constructor creates a SelectApiDialogModel, preselects a tab
 * from the service's current definition and adds the description text. Callers then read the
 * result through getSelectedApi, getSelectionTab and getSelectedApiDescriptionEntry, each of which
 * reads from that model.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

public class SelectApiDialog extends BaseApiDialog {

    /**
     * A RestServiceEx whose definition type starts with this prefix opens the dialog on the third
     * tab.
     */
    private final static String SWAGGERHUB_DEFINITION_TYPE_BASE = "https://swagger.io/swagger";
    private static final String HTTP = "http";

    public SelectApiDialog(AbstractRestService restService, String windowDescription) {
        super(new SelectApiDialogModel(restService));
        setDefaultTab(restService);
        addDescriptionToContentPanel(windowDescription);
    }

    private void setDefaultTab(AbstractRestService restService) {
        AbstractRestService service = restService;
        // Tab indices are fixed here: 2 for a matching definition type, 1 for the URL tab and 0
        // for the My Computer tab.
        if (service instanceof RestServiceEx) {
            RestServiceEx restServiceEx = (RestServiceEx) service;
            if (restServiceEx.getDefinitionType().startsWith(SWAGGERHUB_DEFINITION_TYPE_BASE)) {
                super.tabbedPane.setSelectedIndex(2);
                return;
            }
        }
        if (restService.getDefinition().startsWith(HTTP)) {
            ((SelectApiDialogModel) super.model).urlTab.setDefinition(restService.getDefinition());
            super.tabbedPane.setSelectedIndex(1);
        } else {
            ((SelectApiDialogModel) super.model).myComputerTab.setDefinition(restService.getDefinition());
            super.tabbedPane.setSelectedIndex(0);
        }
    }

    public String getSelectedApi() {
        return ((SelectApiDialogModel) super.model).getSelectedApi();
    }

    public Integer getSelectionTab(){
        // Returns the index of whichever tab is active when this is called.
        return ((TabbedDialogModel.Tab) ((SelectApiDialogModel) super.model).tabs.active().get()).getIndex();
    }

    /**
     * @return {@link SwaggerApiDescriptionEntry} corresponding to selected API
     */
    public SwaggerApiDescriptionEntry getSelectedApiDescriptionEntry(){
        return ((SelectApiDialogModel) super.model).getSwaggerApiDescriptionEntry();
    }
}
