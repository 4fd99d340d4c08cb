/*
 * Offers each discovery method created from the registered DiscoveryMethodFactory instances as a
 * radio button, and starts discovery with the chosen one. The methods are built in the
 * constructor, and buildComponent then creates the radio group and calls load to restore the saved
 * choice by its label. Selecting a button sets selectedMethod, which save stores by label and
 * which createProject and addApi read. For a new project, a synchronous method's discovered
 * requests are turned into a fresh project through ModelBuilder, while an asynchronous method runs
 * later on the event queue. addApi instead closes the window and runs discovery against the tab's
 * existing project.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.DiscoveryMethod;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.creating.LaunchApiDiscoveryEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class DiscoverApiTab extends BaseTab {
    private final MessageSupport messages = MessageSupport.getMessages(DiscoverApiTab.class);

    private static final String TAB_TYPE = "discoverApi";
    /**
     * Appended to the settings prefix; the stored value is the selected method's label.
     */
    private static final String DISCOVERY_TYPE_SETTING = "@discoveryType";
    private static final String API_DISCOVERY_HELP_URL = "https://docs.example/projects/discover/index.html";

    private ButtonGroup discoveryRadioGroup;
    /**
     * Set only by a radio button's item listener and null until a button is selected.
     */
    private DiscoveryMethod selectedMethod;
    private List<DiscoveryMethod> discoveryMethods;

    public DiscoverApiTab(WsdlProject project, Class tabClass, int historyTabIndex) {
        super(project, tabClass, historyTabIndex);
        // Built before the UI, because createDiscoveryTypePanel sizes its rows from this list.
        discoveryMethods = getAllDiscoveryMethods();
    }

    @Override
    public String getType() {
        return TAB_TYPE;
    }

    @Override
    public String getTitle() {
        return messages.get("DiscoverAPITab.Title");
    }

    @Override
    public String getHelpUrl() {
        return API_DISCOVERY_HELP_URL;
    }

    @Override
    public String getHelpLink() {
        return messages.get("DiscoverApiTab.HelpLink");
    }

    /**
     * Always returns true, even when discovery finds nothing or project creation fails. Does
     * nothing when no method is selected.
     */
    public boolean createProject() {
        // Tracked before the selection check, so the event is recorded even when nothing is
        // launched.
        Analytics.getAnalyticsManager().trackEvent(new LaunchApiDiscoveryEvent());
        final WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        if (selectedMethod == null) {
            return true;
        }
        // A synchronous method blocks until it returns its requests; an empty list creates no
        // project.
        if (selectedMethod.isSynchronous()) {
            List<DiscoveredRequest> discoveredRequests = selectedMethod.discoverResourcesSynchronously(workspace);
            if (!discoveredRequests.isEmpty()) {
                try {
                    createProjectFromRequests(workspace, discoveredRequests);
                } catch (SoapUIException e) {
                    String errorMessage = messages.get("DiscoverApiTab.Error.UnableToCreateProject");
                    Logging.logError(e, errorMessage);
                    UISupport.showErrorMessage(errorMessage);
                }
            }
        } else {
            // Reads selectedMethod when the runnable runs, not when it is queued.
            UISupport.invokeLater(new Runnable() {
                @Override
                public void run() {
                    selectedMethod.discoverResources(workspace);
                }
            });
        }
        return true;
    }

    /**
     * Does nothing when the tab has no project or no method is selected.
     */
    public void addApi() {
        Analytics.getAnalyticsManager().trackEvent(new com.welvitro.analytics.impl.events.project.adding.LaunchApiDiscoveryEvent());
        if (getProject() == null || selectedMethod == null) {
            return;
        }
        // The window is closed before the discovery action is performed.
        closeParentWindow();
        // Requires the project to be a WsdlProjectPro.
        new DiscoverRestResourcesProAction().perform((WsdlProjectPro) getProject(), selectedMethod.getRestDiscoveryMethod());
    }

    @Override
    public String getSelectedApi() {
        return null;
    }

    @Override
    protected JPanel buildComponent() {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]8[grow, fill]0"));
        panel.add(buildLabel(messages.get("DiscoverApiTab.Label.DiscoveryType")));
        panel.add(createDiscoveryTypePanel());
        // Must follow createDiscoveryTypePanel, because load reads discoveryRadioGroup, which that
        // method creates.
        load(getSettingsPrefix());

        return panel;
    }

    private JPanel createDiscoveryTypePanel() {
        // Uses a 1-pixel left inset on Mac and 0 elsewhere. Each method gets two rows (button,
        // then description) with 12 pixels after each pair; for two methods the row string is
        // "0[]0[]12[]0[]12".
        JPanel panel = new JPanel(new MigLayout("wrap", (UISupport.isMac() ? "1" : "0") + "[fill]0", "0" + StringUtils.repeat("[]0[]12", discoveryMethods.size())));
        discoveryRadioGroup = new ButtonGroup();
        for (final DiscoveryMethod discoveryMethod : discoveryMethods) {
            JRadioButton button = ButtonFactory.createRadioButton(discoveryMethod.getLabel());
            button.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    // Deselection events from the ButtonGroup are ignored, so selectedMethod keeps
                    // the last selected method.
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        selectedMethod = discoveryMethod;
                    }
                }
            });
            discoveryRadioGroup.add(button);
            panel.add(button);
            JLabel label = buildLightLabel(discoveryMethod.getDescription());
            // Indents the description 20 pixels so it sits under its radio button's text.
            label.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
            panel.add(label);
        }
        return panel;
    }

    private void createProjectFromRequests(WorkspaceImpl workspace, List<DiscoveredRequest> discoveredRequests) throws SoapUIException {
        // The project is named from "Discovery" and the current project list.
        final WsdlProject project = workspace.createProject(ModelItemNamer.createName("Discovery", workspace.getProjectList()));

        ModelBuilder builder = new ModelBuilder();
        // Requests are fed to the builder with recording on, then recording is switched off before
        // services are generated into the new project.
        builder.setRecording(true);
        for (DiscoveredRequest discoveredRequest : discoveredRequests) {
            builder.addRequest(discoveredRequest);
        }
        builder.setRecording(false);
        builder.generateServices(project);

        UISupport.selectAndShow(project);
    }

    private List<DiscoveryMethod> getAllDiscoveryMethods() {
        // Creates one method per registered factory, in registry order; with no factories there
        // are no radio buttons and selectedMethod stays null.
        List<DiscoveryMethodFactory> factories = ApplicationEnvironment.getSoapUICore().getFactoryRegistry().getFactories(DiscoveryMethodFactory.class);
        List<DiscoveryMethod> discoveryMethods = new ArrayList<DiscoveryMethod>(factories.size());
        for (DiscoveryMethodFactory factory : factories) {
            discoveryMethods.add(factory.createNewDiscoveryMethod());
        }
        return discoveryMethods;
    }

    @Override
    public void load(String settingsPrefix) {
        // Reads with getSettingsPrefix() rather than the settingsPrefix argument; save does the
        // same.
        String savedDiscoveryType = ApplicationEnvironment.getSettings().getString(getSettingsPrefix() + DISCOVERY_TYPE_SETTING, null);
        Enumeration<AbstractButton> elements = discoveryRadioGroup.getElements();
        if (elements != null) {
            if (com.eviware.soapui.support.StringUtils.hasContent(savedDiscoveryType)) {
                while (elements.hasMoreElements()) {
                    AbstractButton button = elements.nextElement();
                    // Matches the stored label to the button text, ignoring case. If no button
                    // matches, the first method is selected below.
                    if (savedDiscoveryType.equalsIgnoreCase(button.getText())) {
                        button.setSelected(true);
                        break;
                    }
                }
            }
            if (discoveryRadioGroup.getSelection() == null) {
                // With nothing stored or matched, the first method is selected so that selectedMethod is set.
                elements = discoveryRadioGroup.getElements();
                if (elements.hasMoreElements()) {
                    elements.nextElement().setSelected(true);
                }
            }
        }
    }

    @Override
    public void save(String settingsPrefix) {
        // With no selection nothing is written, so any previously saved label stays.
        if (selectedMethod != null) {
            ApplicationEnvironment.getSettings().setString(getSettingsPrefix() + DISCOVERY_TYPE_SETTING, selectedMethod.getLabel());
        }
    }
}
