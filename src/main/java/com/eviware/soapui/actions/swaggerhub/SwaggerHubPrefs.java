/*
 * Preferences page for SwaggerHub holding only an account-management panel, built once on the
 * first getForm call. The value-transfer methods do nothing, so no SwaggerHub setting is read or
 * written through this page.
 */
package com.eviware.soapui.actions.swaggerhub;

import com.eviware.soapui.actions.Prefs;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.readyapi.integrations.importers.swaggerhub.manage.SwaggerHubManageAccountPanel;

public class SwaggerHubPrefs implements Prefs {
    public static final String PREFERENCES_TITLE = "SwaggerHub";

    private ListStyleForm form;
    private SwaggerHubManageAccountPanel swaggerHubManageAccountPanel;

    public SimpleForm getForm() {
        if (form == null) {
            form = new ListStyleForm();
            swaggerHubManageAccountPanel = new SwaggerHubManageAccountPanel();
            form.addComponent(swaggerHubManageAccountPanel.getComponent());
        }
        return form;
    }

    public void setFormValues(Settings settings) {
    }

    public void getFormValues(Settings settings) {
    }

    public void storeValues(StringToStringMap values, Settings settings) {}

    public StringToStringMap getValues(Settings settings) {
        // Callers get null here, not an empty map.
        return null;
    }

    public String getTitle() {
        return PREFERENCES_TITLE;
    }
}
