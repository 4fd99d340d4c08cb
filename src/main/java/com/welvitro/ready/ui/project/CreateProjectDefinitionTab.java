/*
 * Provides the tab used when creating a new project, so it passes no project to its parent.
 * buildComponent stacks the name, definition and options panels and only then loads saved
 * settings, since load returns early until the definition panel exists. Pressing Enter in the
 * combo box triggers createProject.
 */
package com.welvitro.ready.ui.project;

import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class CreateProjectDefinitionTab extends BaseDefinitionTab {

    private static final String HELP_URL = "https://help.example/docs/projects/create/index.html";

    CreateProjectDefinitionTab(Class dialogModelClass, int tabIndex) {
        super(null, dialogModelClass, tabIndex);
    }

    @Override
    protected JPanel buildComponent() {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]20[]20[]5"));

        panel.add(buildProjectNamePanel());
        panel.add(buildDefinitionPanel());
        panel.add(buildAdvancedOptionsPanel());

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
        return (e) -> {
            createProject();
        };
    }
}
