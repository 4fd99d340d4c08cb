/*
 * Tab that adds an API to a project from a definition URL chosen with the inherited definition
 * controls. The dialog's add button and the Enter key in the combo box both end in
 * addApiFromDefinition, which closes the parent window only when the add succeeds.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.AddDefinitionEvent;
import com.welvitro.ready.ui.project.definitions.Definition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class AddApiDefinitionTab extends BaseDefinitionTab {

    private static final MessageSupport messages = MessageSupport.getMessages(AddApiDefinitionTab.class);

    private static final String HELP_URL = "https://support.welvitro.com/readyapi/docs/apis/add.html#definition";

    AddApiDefinitionTab(WsdlProject project, Class tabClass, int index) {
        super(project, tabClass, index);
    }

    void addApiFromDefinition() {
        // Expects a definition to be selected. The analytics event is sent before the URL is
        // checked, so it is recorded even when the add is then rejected for an empty URL.
        Definition definition = getSelectedDefinition();
        Analytics.getAnalyticsManager().trackEvent(new AddDefinitionEvent(definition.getDefinitionType().toAnalyticsType()));
        String definitionUrl = getDefinitionUrl();
        if (StringUtils.isNullOrEmpty(definitionUrl)) {
            UISupport.showErrorMessage(messages.get("DefinitionTab.Error.DefinitionUrlIsEmpty"));
            return;
        }

        // When addApi returns false the window stays open, so the user can change the input and
        // try again.
        if (addApi(definition, definitionUrl.trim())) {
            closeParentWindow();
        }
    }

    @Override
    protected JPanel buildComponent() {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]20[]0"));
        panel.add(buildDefinitionPanel());
        panel.add(buildAdvancedOptionsPanel());

        // Saved settings under this tab's prefix are loaded only after both panels have been
        // added.
        load(getSettingsPrefix());
        return panel;
    }

    @Override
    public String getHelpUrl() {
        return HELP_URL;
    }

    @Nullable
    @Override
    public ActionListener getComboboxEnterKeyAction() {
        // Enter calls addApiFromDefinition directly, without the settings save that the dialog's
        // add button performs after it.
        return event -> addApiFromDefinition();
    }
}
