/*
 * Opens a project-level dialog for mapping the project and its test cases to Zephyr. Before the
 * dialog opens, it checks the license and then the configured and valid flags of the RestClient
 * instance. If the settings fail, the user is sent to the Zephyr Squad preferences page and both
 * flags are read again before the dialog may open. The dialog stacks a source panel above a
 * test-case map panel. On OK the source panel validates its input, both panels apply their edits
 * to the project, and a mapping notification and an analytics event are posted.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.zephyr.ProjectMappingNotificationMessage;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.SaveZephyrConfiguration;
import com.welvitro.ready.core.EventBus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class ProjectZephyrConfigurationAction extends AbstractSoapUIAction<WsdlProjectPro> {

    private static final MessageSupport messages = MessageSupport.getMessages(ProjectZephyrConfigurationAction.class);

    private RestClient restClient;
    /**
     * Both panels are created in buildContent and read later by handleOk of the same dialog, so
     * each new dialog replaces the previous panels.
     */
    private ZephyrSourcePanel zephyrPanel;
    private TestCasesToZephyrMapPanel zephyrMapPanel;

    public ProjectZephyrConfigurationAction() {
        super("Map to Zephyr", "Sets project level Zephyr configurations");
    }

    private boolean showSettingsDialog() {
        return SoapUIPreferencesAction.getInstance().show("Zephyr Squad");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        // The license check runs before any settings lookup, so an unlicensed user never reaches
        // the preferences page.
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage("No valid license is available for this feature!");
            return;
        }
        restClient = RestClient.getInstance();
        boolean isSettingsConfigured = restClient.isConfigured();
        boolean isSettingsValid = restClient.isValidConfiguration();
        // Either failure shows one message naming the first problem found, opens the preferences
        // page and then reads both flags again. The mapping dialog opens only if both pass on this
        // second check.
        if (!isSettingsConfigured || !isSettingsValid) {
            if (!isSettingsConfigured) {
                UISupport.showErrorMessage(messages.get("ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotConfigured"));
            } else {
                UISupport.showErrorMessage(messages.get("ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotValid"));
            }
            showSettingsDialog();
            if (!restClient.isConfigured()) {
                UISupport.showErrorMessage(messages.get("ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotConfigured"));
                return;
            } else if (!restClient.isValidConfiguration()) {
                UISupport.showErrorMessage(messages.get("ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotValid"));
                return;
            }
        }
        showDialog(project);
    }

    private void showDialog(WsdlProjectPro project) {
        String name = messages.get("ProjectZephyrConfigurationAction.Dialog.Name");
        String description = String.format(messages.get("ProjectZephyrConfigurationAction.Dialog.Description"), project.getName());
        String helpUrl = "/integrations/zephyr.html";
        SimpleDialog dialogForm = new SimpleDialog(name, description, helpUrl) {
            @Override
            protected Component buildContent() {
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
                // The map panel must exist before the source panel, which takes it as a
                // constructor argument.
                zephyrMapPanel = new TestCasesToZephyrMapPanel(project);
                zephyrPanel = new ZephyrSourcePanel(project, zephyrMapPanel);
                panel.add(zephyrPanel, "North");
                panel.add(zephyrMapPanel, "Center");

                setPreferredSize(new Dimension(720, 480));
                setMinimumSize(new Dimension(720, 480));
                return panel;
            }

            @Override
            protected boolean handleOk() {
                // While checkFilling fails, nothing is applied and false is returned. Source
                // settings are applied before the test-case mapping, and isMappedToZephyr is read
                // only after both, so the notification reports the saved state.
                if (zephyrPanel.checkFilling()) {
                    zephyrPanel.applyChanges();
                    zephyrMapPanel.applyChanges();
                    EventBus.getEventBus().post(new ProjectMappingNotificationMessage(project.isMappedToZephyr(), project.getId()));
                    Analytics.getAnalyticsManager().trackEvent(new SaveZephyrConfiguration(zephyrMapPanel.getMappedTestCaseCount()));
                    return true;
                }
                return false;
            }
        };
        dialogForm.setVisible(true);
    }

    /**
     * Receives the Zephyr project, version and cycle; TestCasesToZephyrMapPanel implements it and
     * is passed to ZephyrSourcePanel when the dialog is built.
     */
    interface ZephyrParametersUpdater {
        void setZephyrParameters(String projectName, String version, String cycle);
    }
}
