package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUI;
import com.google.inject.Inject;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the main window's
 * views. The main toolbar shows the toolbar components of the active module's group; every view
 * (navigator, properties, inspector) starts shown.
 */
public class DefaultReadyApiUi implements ReadyApiUi {
    private final ReadyApiToolbarComponentRegistry toolbarComponentRegistry;

    @Inject
    public DefaultReadyApiUi(ReadyApiToolbarComponentRegistry toolbarComponentRegistry) {
        this.toolbarComponentRegistry = toolbarComponentRegistry;
    }

    @Override
    public JToolBar getMainToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        ModuleGui moduleGui = SoapUI.getActiveModuleGui();
        String groupId = moduleGui == null ? null : moduleGui.getModuleToolbarComponentGroupId();
        for (JComponent component : toolbarComponentRegistry.getToolbarComponents(groupId)) {
            toolbar.add(component);
        }
        return toolbar;
    }

    @Override
    public boolean isViewComponentVisible(String viewComponentName) {
        return true;
    }
}
