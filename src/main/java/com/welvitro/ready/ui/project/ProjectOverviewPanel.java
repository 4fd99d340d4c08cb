/*
 * Desktop panel for a project's overview. It puts the header across the top, with the module
 * panels and an automation panel side by side below it; the module panels sit in nested split
 * panes built once at construction. Name and description changes reach the header through
 * propertyChange. A divider move refreshes every navigator tree, and release() frees each module
 * panel before the base class. When a SoapUIPro license is present, construction also builds a
 * project coverage and logs any failure.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Injector;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ProjectOverviewPanel extends ModelItemDesktopPanel<WsdlProjectPro> {

    private ProjectOverviewHeaderPanel projectOverviewHeaderPanel;
    private ApisModulePanel apisModulePanel;
    private FunctionalModulePanel functionalModulePanel;
    private SecureModulePanel secureModulePanel;
    private ServiceVModulePanel serviceVModulePanel;
    private LoadUIModulePanel loadUIModulePanel;
    /**
     * Kept for building the automation panel and for fetching the license state manager.
     */
    private Injector injector;

    public ProjectOverviewPanel(Injector injector, WsdlProjectPro project) {
        super(project);
        this.injector = injector;
        build();
    }

    private void build() {
        // Two columns: the first grows and fills, the second takes its preferred width. The second
        // row grows, so the modules and automation panels take the remaining height.
        setLayout(new MigLayout("wrap 2", "0[grow, fill]0[]0", "0[]0[grow, fill]0"));
        projectOverviewHeaderPanel = buildHeaderPanel();
        // span gives the header the whole first row, so the next two adds land side by side in the
        // second row.
        add(projectOverviewHeaderPanel, "span");
        add(buildModulesPanel());
        add(new AutomationPanel(injector));
        loadDefinitionsIfNecessary();
    }

    private void loadDefinitionsIfNecessary() {
        // Skipped entirely without a valid license; the ProjectCoverage is not kept, only its
        // construction is needed.
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            try {
                CoverageConfig coverageConfig = new CoverageConfig(getModelItem());
                new ProjectCoverage((WsdlProject) getModelItem(), coverageConfig, true);
            } catch (Exception e) {
                Logging.logError(e);
            }
        }
    }

    private ProjectOverviewHeaderPanel buildHeaderPanel() {
        return new ProjectOverviewHeaderPanel(getModelItem());
    }

    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // Name and description changes both refresh the same header; all other properties are
        // ignored.
        if (ModelItem.DESCRIPTION_PROPERTY.equals(propertyName)) {
            projectOverviewHeaderPanel.update();
        }

        if (ModelItem.NAME_PROPERTY.equals(propertyName)) {
            projectOverviewHeaderPanel.update();
        }
    }

    private static JSplitPane createVerticalSplit(Component topComponent, Component bottomComponent) {
        JSplitPane verticalSplit = UISupport.createVerticalSplit(topComponent, bottomComponent);
        verticalSplit.setBackground(GlobalStyles.defaultBorderColor());
        return verticalSplit;
    }

    private Component buildModulesPanel() {
        LicenseStateManager licenseStateManager = injector.getInstance(LicenseStateManager.class);
        functionalModulePanel = new FunctionalModulePanel(getModelItem(), licenseStateManager);
        secureModulePanel = new SecureModulePanel(getModelItem());
        serviceVModulePanel = new ServiceVModulePanel(getModelItem(), licenseStateManager);
        loadUIModulePanel = new LoadUIModulePanel(getModelItem(), licenseStateManager);

        // Four panels stack top to bottom: functional, security, load, virtual services. The
        // resize weights share extra height equally: the outer split gives 0.25 to functional, the
        // next gives 1/3 of the remaining 0.75 (0.25) to security, and the inner split gives half
        // of the remaining 0.5 to each of load and virtual services.
        JSplitPane loadUIServiceVSplitPane = createVerticalSplit(loadUIModulePanel, serviceVModulePanel);
        loadUIServiceVSplitPane.setResizeWeight(0.50);

        JSplitPane secureLoadUISplitPane = createVerticalSplit(secureModulePanel, loadUIServiceVSplitPane);
        secureLoadUISplitPane.setResizeWeight(1.0 / 3);

        JSplitPane functionalSecureSplitPane = createVerticalSplit(functionalModulePanel, secureLoadUISplitPane);
        functionalSecureSplitPane.setResizeWeight(0.25);

        apisModulePanel = new ApisModulePanel(getModelItem());
        // Border on top, left and right only.
        apisModulePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, GlobalStyles.AutomationPanel.PANEL_BORDER_COLOR));
        JSplitPane apisModulesSplitPane = UISupport.createHorizontalSplit(apisModulePanel, functionalSecureSplitPane);
        apisModulesSplitPane.setBackground(GlobalStyles.defaultBorderColor());

        // Fires on every divider move; invokeLater queues the tree refresh so it runs after the
        // current event has finished.
        apisModulesSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        apisModulePanel.getNavigatorTree().updateUI();
                        functionalModulePanel.getNavigatorTree().updateUI();
                        secureModulePanel.getNavigatorTree().updateUI();
                        loadUIModulePanel.getNavigatorTree().updateUI();
                        serviceVModulePanel.getNavigatorTree().updateUI();
                    }
                });
            }
        });
        return apisModulesSplitPane;
    }

    @Override
    protected boolean release() {
        // Releases each of the five module panels before the base panel.
        apisModulePanel.release();
        functionalModulePanel.release();
        secureModulePanel.release();
        loadUIModulePanel.release();
        serviceVModulePanel.release();
        return super.release();
    }
}
