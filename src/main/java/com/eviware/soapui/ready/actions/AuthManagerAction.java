/*
 * Opens a modal dialog for a project's authorization settings, with an Auth Repository tab and an
 * Auth Manager tab. perform stores optional AuthManagerActionParams, and buildComponent hands them
 * to a new AuthManagerDialog, which builds both tabs and then applies the params to pick a tab, a
 * profile and a holder. Each tab is built only when a valid SoapUIPro license is present;
 * otherwise it shows a license button and the select methods do nothing. changeButtons relabels OK
 * as Close and hides Cancel, and getName adds the active environment's name to the caption.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthManagerPanel;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JButtonBar;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.actions.toolbar.OpenProjectDependentModalDialogToolbarAction;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@ActionConfiguration
public class AuthManagerAction extends OpenProjectDependentModalDialogToolbarAction implements Releasable {
    /**
     * Tab indexes follow the order of the addTab calls in buildUI: 0 is Auth Repository and 1 is
     * Auth Manager, and TAB_IDX_MAX is the upper bound that openTab checks.
     */
    public static final int TAB_IDX_AUTH_REPOSITORY = 0;
    public static final int TAB_IDX_AUTH_MANAGER = TAB_IDX_AUTH_REPOSITORY + 1;
    private static final int TAB_IDX_MAX = TAB_IDX_AUTH_MANAGER;

    private static final String DIALOG_CAPTION = "Auth Manager";
    private static final String DIALOG_DESCRIPTION = "Configures Project Authorization Settings within active environment";

    /**
     * Set only by the one-argument constructor; when it is null, getName finds the project from
     * the target model item instead.
     */
    private WsdlProjectPro project;
    /**
     * Set by perform and read by buildComponent when the dialog is created; it stays null if no
     * params object was ever passed.
     */
    private AuthManagerActionParams actionParams;

    public AuthManagerAction() {
        super(DIALOG_CAPTION, DIALOG_DESCRIPTION);
    }

    public AuthManagerAction(WsdlProjectPro project) {
        super(DIALOG_CAPTION, DIALOG_DESCRIPTION);
        this.project = project;
    }

    private JButtonBar getJButtonBar(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButtonBar) {
                return (JButtonBar) component;
            } else if (component instanceof Container) {
                JButtonBar result = getJButtonBar((Container) component);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        EnvironmentSpecController envSpecController = null;

        // Uses the bound project if there is one, otherwise the project that owns the target model
        // item; if neither gives a controller, the superclass name is returned. Example: with the
        // active environment Default the name becomes "Auth Manager - Default".
        if (project == null) {
            WsdlProjectPro projectPro = (WsdlProjectPro) ModelSupport.getModelItemProject(getTargetModelItem());
            if (projectPro != null) {
                envSpecController = projectPro.getEnvironmentSpecController();
            }
        } else {
            envSpecController = project.getEnvironmentSpecController();
        }

        if (envSpecController != null) {
            String activeEnvironmentName = envSpecController.getActiveEnvironmentName();
            return String.format("%s - %s", DIALOG_CAPTION, activeEnvironmentName);
        }

        return super.getName();
    }

    @Override
    protected Component buildComponent(WsdlProjectPro project) {
        // Passes whatever actionParams perform stored last, so perform must set it before the
        // component is built.
        return new AuthManagerDialog(project, actionParams);
    }

    @Override
    protected void changeButtons(JButtonBar buttons) {
        // Buttons are matched by exact, case-sensitive text: OK becomes Close and Cancel is
        // hidden, while buttons with any other text or null text are left unchanged.
        if (buttons != null) {
            for (Component component : buttons.getComponents()) {
                if (component instanceof JButton) {
                    JButton button = (JButton) component;
                    String text = button.getText();
                    if (text != null) {
                        if (text.equals("OK")) {
                            button.setText("Close");
                        } else if (text.equals("Cancel")) {
                            button.setVisible(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void perform(WsdlProjectPro target, Object param) {
        // Only a param of type AuthManagerActionParams replaces the stored one; any other param,
        // including null, leaves the earlier value in place.
        if (param instanceof AuthManagerActionParams) {
            this.actionParams = (AuthManagerActionParams) param;
        }

        setHelpUrl("/projects/requests/auth/index.html#auth-manager");

        super.perform(target, param);
    }

    /**
     * Carries the optional start state for the dialog: a profile to select in the repository tab,
     * a holder to select in the manager tab, and the tab to open. Null or empty names are skipped,
     * and the tab defaults to the repository tab.
     */
    public static class AuthManagerActionParams {
        private String profileNameToSelect = null;
        private String holderNameToSelect = null;
        private int tabIdxToOpen = TAB_IDX_AUTH_REPOSITORY;

        public AuthManagerActionParams() {
        }

        public String getProfileNameToSelect() {
            return profileNameToSelect;
        }

        public void setProfileNameToSelect(String profileNameToSelect) {
            this.profileNameToSelect = profileNameToSelect;
        }

        public String getHolderNameToSelect() {
            return holderNameToSelect;
        }

        public void setHolderNameToSelect(String holderNameToSelect) {
            this.holderNameToSelect = holderNameToSelect;
        }

        public int getTabIdxToOpen() {
            return tabIdxToOpen;
        }

        public void setTabIdxToOpen(int tabIdxToOpen) {
            this.tabIdxToOpen = tabIdxToOpen;
        }
    }

    /**
     * Content of the dialog; as an AuthManagerPanel listener it receives discovered profile names
     * and selects them in the repository tab.
     */
    public class AuthManagerDialog extends JPanel implements
            AuthManagerPanel.AuthManagerPanelEventListener, Releasable {
        private WsdlProjectPro project;
        private AuthRepository authRepository;
        private JTabbedPane tabbedPanel;
        private AuthRepositoryPanel authRepositoryPanel;
        private AuthManagerPanel authManagerPanel;

        public AuthManagerDialog(WsdlProjectPro project, AuthManagerActionParams actionParams) {
            super(new BorderLayout());

            this.project = project;

            // buildUI must run first, because applyActionParams needs tabbedPanel and the two
            // panels that buildUI creates.
            buildUI();
            applyActionParams(actionParams);
        }

        private void buildUI() {
            tabbedPanel = new TabbedPane();
            JPanel tabPanel = UISupport.createTabPanel(tabbedPanel, false);
            tabPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
            add(tabPanel, BorderLayout.CENTER);

            tabbedPanel.addTab("Auth Repository", buildAuthRepoTab());
            tabbedPanel.addTab("Auth Manager", buildAuthManagerTab());

            UISupport.setFocusOnTab((TabbedPane) tabbedPanel);
        }

        private void applyActionParams(AuthManagerActionParams actionParams) {
            if (actionParams == null) {
                return;
            }

            // Opens the tab first, then selects the profile and then the holder; each select call
            // returns early on a null or empty name.
            openTab(actionParams.getTabIdxToOpen());
            selectAuthProfile(actionParams.getProfileNameToSelect());
            selectAuthProfileHolder(actionParams.getHolderNameToSelect());
        }

        private Component buildAuthRepoTab() {
            //todo maybe it would be better to use the initializer and provide there component builders
            //per plugin type: ReadyAPI or OpenAPI
            if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
                // authRepository and authRepositoryPanel are assigned only on success; on any
                // exception the tab shows an error label and both fields stay null, which makes
                // selectAuthProfile a no-op.
                try {
                    authRepository = project.getAuthRepository();
                    authRepositoryPanel = new AuthRepositoryPanel(authRepository);
                    return authRepositoryPanel;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new JLabel("Error: Could not build an auth repository panel");
                }
            } else {
                // Without a valid SoapUIPro license the tab holds a button that runs the shared
                // EnterMissingLicenseAction instance.
                return new JButton(EnterMissingLicenseAction.getInstance());
            }
        }

        private Component buildAuthManagerTab() {
            if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
                try {
                    // This dialog is passed as the event listener, so the panel can call
                    // onDiscoverProfile; on failure authManagerPanel stays null and holder
                    // selection is skipped.
                    authManagerPanel = new AuthManagerPanel(project.getAuthRepository(), this);
                    return authManagerPanel;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new JLabel("Error: Could not build an auth manager panel");
                }
            } else {
                return new JButton(EnterMissingLicenseAction.getInstance());
            }
        }

        public void selectAuthProfile(String profileName) {
            if (StringUtils.isNullOrEmpty(profileName)) {
                return;
            }

            // Does nothing unless buildAuthRepoTab succeeded; otherwise authRepository and
            // authRepositoryPanel are null.
            if (authRepositoryPanel == null || authRepository.getEntry(profileName) == null) {
                return;
            }

            // Reached only when the name exists as an entry in the repository, so unknown profile
            // names are ignored silently.
            authRepositoryPanel.selectProfile(profileName);
        }

        /**
         * Does nothing when authManagerPanel was not built.
         */
        public void selectAuthProfileHolder(String holderName) {
            if (StringUtils.isNullOrEmpty(holderName) || authManagerPanel == null) {
                return;
            }

            //todo maybe it would be nicer to choose the canSelectNonAssignedHolder value via whether we are using openAPI or ReadyAPI
            authManagerPanel.selectHolder(holderName, true);
        }

        public void openTab(int tabIdx) {
            // The range is enforced only when assertions are enabled; without them the value goes
            // straight to setSelectedIndex.
            assert tabIdx >= TAB_IDX_AUTH_REPOSITORY && tabIdx <= TAB_IDX_MAX;
            tabbedPanel.setSelectedIndex(tabIdx);
        }

        @Override
        public void onDiscoverProfile(String profileName) {
            // Routes a profile name reported by the Auth Manager panel to the repository tab,
            // under the same checks as selectAuthProfile.
            selectAuthProfile(profileName);
        }

        @Override
        public void release() {
            // Only the manager panel is released here; it is null when that tab was not built.
            if (authManagerPanel != null) {
                authManagerPanel.release();
            }
        }
    }

    @Override
    public void release() {
        // Removes this action from the global event bus.
        EventBus.getEventBus().unregister(this);
    }
}
