/*
 * Builds the project overview buttons: a map-to-Zephyr button, followed by either a configure-Git
 * or a disconnect-Git button. Both Git buttons are built once, but only one is in the panel at a
 * time. At build, the choice comes from whether the disconnect action is enabled for the project.
 * After that, it comes from RefreshGitButtonMessage events received through the event bus.
 * Configuring Git may ask the user, through a dialog, to make the project composite; it then saves
 * the project and adds the remote repository only after a successful save.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.MapToZephyrProjectOverviewAction;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.AbstractVcsAction;
import com.eviware.soapui.plugins.vcs.actions.VcsDisconnectAction;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.editor.project.ClickConfigureGitEvent;
import com.welvitro.analytics.impl.events.integrations.git.VcsConnectProjectToRemoteRepoEvent;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.RefreshGitButtonMessage;
import com.welvitro.readyapi.integrations.vcs.git.ui.ConfigureGitDialog;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

class ProjectOverviewButtonsPanel extends JPanel {
    public static final MessageSupport messages = MessageSupport.getMessages(ProjectOverviewButtonsPanel.class);

    private final static Logger log = LogManager.getLogger(ProjectOverviewButtonsPanel.class);

    private final WsdlProjectPro project;
    private Button configureGit;
    private Button disconnectGit;

    ProjectOverviewButtonsPanel(WsdlProjectPro project) {
        // Two columns 8 pixels apart; the Zephyr button is added first and the Git button second.
        super(new MigLayout("", "0[]8[]0", "0[]0"));
        this.project = project;

        // Registers this panel so the @Handler method below receives RefreshGitButtonMessage
        // events.
        EventBus.getEventBus().register(this);
        build();
    }

    private void build() {
        buildMapToZephyrButton();
        configureGit = getConfigureGit();
        disconnectGit = getDisconnectGit();
        // Used here only to ask whether disconnect is enabled for the project, which picks the
        // initial Git button.
        DisconnectAccountAction disconnectAccountAction = new DisconnectAccountAction();

        displayGitButton(disconnectAccountAction.shouldShowOption());
    }

    @NotNull
    private Button getConfigureGit() {
        Button configureGit = ButtonFactory.createWhiteButton();

        configureGit
                .withAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {

                        // A new action is created on every click, and the button text is reused as
                        // its description.
                        ConfigureGitAction configureGitAction = new ConfigureGitAction("ConfigureGitAction", messages.get("ButtonsPanel.GitButton.Text"));
                        configureGitAction.perform(project, null);
                    }
                })
                .withText(messages.get("ButtonsPanel.GitButton.Text"));
        // Setting the minimum, preferred and maximum sizes to the same value keeps the button at
        // exactly 118 by 24 pixels, whatever space the layout offers.
        setButtonSize(configureGit, new Dimension(118, 24));
        return configureGit;
    }

    private Button getDisconnectGit() {
        Button disconnectGit = ButtonFactory.createWhiteButton()
                .withAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        VcsDisconnectAction disconnectAction = new VcsDisconnectAction();
                        disconnectAction.perform(project, null);
                    }
                })
                .withText(messages.get("ButtonsPanel.DisconnectGitButton.Text"));
        setButtonSize(disconnectGit, new Dimension(118, 24));
        return disconnectGit;
    }

    /**
     * Called by the event bus with the Git connection state carried in the message.
     */
    @Handler
    public void handleRefreshGitButtonMessage(RefreshGitButtonMessage message) {
        displayGitButton(message.isGitConnected());
    }

    private void displayGitButton(boolean isGitConnected) {
        // Adding a component that is already in this panel moves it to the end rather than
        // duplicating it, and removing one that is absent does nothing; revalidate and repaint
        // then make the swap visible.
        if (isGitConnected) {
            add(disconnectGit);
            remove(configureGit);
        } else {
            add(configureGit);
            remove(disconnectGit);
        }
        this.revalidate();
        this.repaint();
    }

    private void buildMapToZephyrButton() {
        JButton mapToZephyrButton = ButtonFactory.createWhiteButton()
                .withText(messages.get("ButtonsPanel.MapToZephyrButton.Text"));
        setButtonSize(mapToZephyrButton, new Dimension(100, 24));
        // Clicks run the Zephyr action for this project through a Swing delegate.
        mapToZephyrButton.setAction(SwingActionDelegate.createDelegate(new MapToZephyrProjectOverviewAction(), project));
        add(mapToZephyrButton);
    }

    /**
     * Shared by all three buttons.
     */
    private void setButtonSize(JButton button, Dimension size) {
        button.setMinimumSize(size);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
    }

    private class ConfigureGitAction extends AbstractVcsAction {
        ConfigureGitAction(String name, String description) {
            super(name, description);
        }

        /**
         * The composite flag is read before the dialog can change it, so a cancelled dialog or a
         * failed save returns the project to its earlier value.
         */
        private void addRemoteRepositoryForVcs(WsdlProjectPro projectPro) {
            try {
                //Need to separate setting/resetting project.isComposite value to true from save method
                boolean sourceCompositeValue = projectPro.isComposite();
                makeProjectComposite(projectPro);
                // Example: a non-composite project whose dialog is confirmed becomes composite. If
                // save returns SUCCESS, the analytics event, the remote setup and the menu refresh
                // run; otherwise the flag goes back to false. A project that is already composite
                // skips the dialog and goes straight to save.
                if (projectPro.isComposite() && projectPro.save() == SaveStatus.SUCCESS) {
                    Analytics.getAnalyticsManager().trackEvent(new VcsConnectProjectToRemoteRepoEvent(ParameterType.ProductArea.PROJECT_OVERVIEW));
                    VcsUtils.addRemoteRepositoryForVcs(projectPro);
                    UISupport.refreshMenu();
                } else {
                    projectPro.setComposite(sourceCompositeValue);
                }
            } catch (VcsIntegrationException | IOException e) {
                // Errors from saving or from the remote setup are shown to the user instead of
                // propagating to the button.
                UISupport.showErrorMessage(e);
            }
        }

        /**
         * Leaves the flag unchanged when the project is already composite or the dialog is
         * cancelled; only a confirmed dialog sets it.
         */
        private void makeProjectComposite(WsdlProjectPro projectPro) {
            if (projectPro.isComposite()) {
                return;
            }
            ConfigureGitDialog dialog = new ConfigureGitDialog();
            UISupport.showDialog(dialog);
            if (dialog.isCancelled()) {
                return;
            }
            projectPro.setComposite(true);
        }

        @Override
        public void perform(WsdlProjectPro projectPro, Object param) {
            // The click is tracked even when the project is null and nothing else happens.
            Analytics.getAnalyticsManager().trackEvent(new ClickConfigureGitEvent());
            if (projectPro != null) {
                addRemoteRepositoryForVcs(projectPro);
            } else {
                log.warn(messages.get("ConfigureGitAction.Perform.Project.Is.Null"));
            }
        }
    }

    /**
     * Wraps a disconnect action so build() can ask whether disconnect applies to this project.
     */
    private class DisconnectAccountAction extends AbstractAction {
        private final VcsDisconnectAction disconnectAction = new VcsDisconnectAction();

        @Override
        public void actionPerformed(ActionEvent e) {
            disconnectAction.perform(project, null);
        }

        public String getName() {
            return disconnectAction.getName();
        }

        public boolean shouldShowOption() {
            return disconnectAction.shouldBeEnabledFor(project);
        }
    }
}
