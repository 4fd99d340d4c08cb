/*
 * Holds the result of the API selection dialog. When a tab is chosen, it stores that tab's
 * selected API and, if one exists, the first entry selected on the SwaggerHub tab, for the dialog
 * to read through the getters.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;

import java.util.List;

public class SelectApiDialogModel extends BaseApiDialogModel {

    private static final String DIALOG_NAME = "Choose API Definition";
    private static final String ACTION_BUTTON_NAME = "Select";
    private String selectedApi = null;
    private SwaggerApiDescriptionEntry selectedSwaggerApiDescriptionEntry = null;

    public SelectApiDialogModel(AbstractRestService restService) {
        super(restService, DIALOG_NAME, ACTION_BUTTON_NAME);

    }

    @Override
    protected void selectApi(BaseTab tab) {
        // This is null when the tab rejected its input, and a null value also skips the
        // description-entry update below.
        selectedApi = tab.getSelectedApi();
        saveSelectedApiDescriptionEntry();
    }

    private void saveSelectedApiDescriptionEntry(){
        // A null or empty list from the SwaggerHub tab stores null. Otherwise only the first entry
        // is kept, so with three selected APIs the first one is stored.
        if(selectedApi != null && swaggerHubTab != null) {
            List<SwaggerApiDescriptionEntry> swaggerDescriptionEntries = swaggerHubTab.getSelectedApisDescriptionEntries();
            selectedSwaggerApiDescriptionEntry = swaggerDescriptionEntries != null && !swaggerDescriptionEntries.isEmpty() ? swaggerDescriptionEntries.get(0) : null;
        }
    }

    public String getSelectedApi() {
        return selectedApi;
    }

    public SwaggerApiDescriptionEntry getSwaggerApiDescriptionEntry() {
        return selectedSwaggerApiDescriptionEntry;
    }
}
