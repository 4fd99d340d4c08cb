/*
 * Builds a small popup for a project with two clickable label rows. One row opens a Git console,
 * or opens the Git preferences tab when no console path is stored in the settings. The other row
 * runs the VCS disconnect action and is shown only when that action is enabled for the project.
 * The popup listens to its own show events, so updateGitOptionLabels runs once at build time and
 * again before every display to re-read the setting and create fresh actions. Rows recolor on
 * hover and run their stored action on mouse release, not through Swing's button action handling.
 */
package com.eviware.soapui.plugins.vcs.ui.options;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.plugins.vcs.actions.LaunchGitConsoleAction;
import com.eviware.soapui.plugins.vcs.actions.VcsDisconnectAction;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

public class GitOptionPopupMenu extends JPopupMenu implements PopupMenuListener, Releasable {

    private static final String OPEN_GIT_CONSOLE_OPTION_NAME = "Open Git Console";
    private static final String CONFIGURE_GIT_CONSOLE_OPTION_NAME = "Configure Git Console";

    /**
     * Passed to the console-launch, disconnect and visibility checks, so every action targets the
     * project given at construction.
     */
    private final WsdlProjectPro selectedProject;

    /**
     * Created once in buildUI; later refreshes only change their text, action, visibility and
     * colors.
     */
    private GitPopupActionOption gitConsoleOptionLabel;
    private GitPopupActionOption disconnectAccountLabel;


    public GitOptionPopupMenu(WsdlProjectPro project) {
        this.selectedProject = project;
        // Registering itself as listener is what triggers popupMenuWillBecomeVisible, which
        // refreshes the labels before each display.
        addPopupMenuListener(this);
        buildUI();
    }

    private void buildUI() {
        // Zero insets on the left and right of the single column, and 4px above and below the row,
        // around the inner options panel.
        JPanel gitOptionsContainer = new JPanel(new MigLayout("", "0[]0", "4[]4"));
        gitOptionsContainer.setBackground(GitOptionPopupStyle.OPTION_BACKGROUND_COLOR);
        // Uses one row per option because of wrap, and hidemode 3 so a hidden disconnect row takes
        // up no space instead of leaving a gap.
        JPanel gitOptionsPanel = new JPanel(new MigLayout("wrap,gapy 0,ins 0,hidemode 3", "[fill,grow]", ""));

        gitConsoleOptionLabel = new GitPopupActionOption();
        disconnectAccountLabel = new GitPopupActionOption();

        // Must come after both labels are created, because the refresh dereferences them.
        updateGitOptionLabels();

        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.ComboBox.BORDER_COLOR));
        gitOptionsPanel.add(gitConsoleOptionLabel);
        gitOptionsPanel.add(disconnectAccountLabel);
        gitOptionsContainer.add(gitOptionsPanel);
        add(gitOptionsContainer);
    }

    private void updateGitOptionLabels() {
        // Defaults to null; a null or empty path selects the configure option, and any other value
        // selects the open option.
        String consolePath = ApplicationEnvironment.getSettings().getString("VcsSettings@git", null);
        gitConsoleOptionLabel.setText(StringUtils.isNullOrEmpty(consolePath) ? CONFIGURE_GIT_CONSOLE_OPTION_NAME : OPEN_GIT_CONSOLE_OPTION_NAME);
        gitConsoleOptionLabel.setAction(StringUtils.isNullOrEmpty(consolePath) ? new GitConfigureConsoleAction() : new GitOpenConsoleAction());
        // Called on every refresh, so both rows start each display in the normal, non-hovered
        // colors.
        setDefaultLabelStyle(gitConsoleOptionLabel);

        // A new action is built on every refresh, so its name and visibility reflect the project's
        // current connection state.
        DisconnectAccountAction disconnectAction = new DisconnectAccountAction();
        disconnectAccountLabel.setAction(disconnectAction);
        disconnectAccountLabel.setText(disconnectAction.getName());
        // Hiding the row collapses it because of hidemode 3 on the options panel.
        disconnectAccountLabel.setVisible(disconnectAction.shouldShowOption());
        setDefaultLabelStyle(disconnectAccountLabel);
    }

    private static void setDefaultLabelStyle(JLabel label) {
        label.setForeground(GitOptionPopupStyle.OPTION_TEXT_COLOR);
        label.setBackground(GitOptionPopupStyle.OPTION_BACKGROUND_COLOR);
    }


    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Re-reading the setting here means a console path saved through the configure option
        // switches the row to "Open Git Console" the next time the popup opens.
        updateGitOptionLabels();
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {

    }

    @Override
    public void release() {
        // Undoes the self-registration from the constructor.
        removePopupMenuListener(this);
    }

    /**
     * Shared sizes and colors; the colors come from the global menu and text styles.
     */
    private static class GitOptionPopupStyle {
        private static final int EMPTY_BORDER = 0;
        private static final int OPTION_HORIZONTAL_MARGIN = 12;
        private static final int BORDER_WIDTH = 1;
        private static final int OPTION_LABEL_HEIGHT = 24;

        private static final Color OPTION_BACKGROUND_COLOR = GlobalStyles.AddFlyoutMenu.BACKGROUND_COLOR;
        private static final Color OPTION_TEXT_COLOR = GlobalStyles.Common.ENABLED_TEXT_COLOR;
        private static final Color OPTION_HOVERED_BACKGROUND_COLOR = GlobalStyles.AddFlyoutMenu.HOVERED_BACKGROUND;
        private static final Color OPTION_HOVERED_TEXT_COLOR = GlobalStyles.AddFlyoutMenu.HOVERED_TEXT_COLOR;

        /**
         * 12px padding on the left and right of each option, none above or below.
         */
        private static final Border OPTION_LABEL_BORDER = BorderFactory.createEmptyBorder(EMPTY_BORDER, OPTION_HORIZONTAL_MARGIN, EMPTY_BORDER, OPTION_HORIZONTAL_MARGIN);
    }

    private class PopupColoredOption extends JLabel {
        public PopupColoredOption() {
            // A JLabel is not opaque by default, so without this the background and hover colors
            // would not paint.
            setOpaque(true);
            setBackground(GitOptionPopupStyle.OPTION_BACKGROUND_COLOR);
            // getWidth() is still 0 during construction, so only the 24px height acts as a real
            // minimum.
            setMinimumSize(new Dimension(getWidth(), GitOptionPopupStyle.OPTION_LABEL_HEIGHT));
            setBorder(GitOptionPopupStyle.OPTION_LABEL_BORDER);
            setListener();
        }

        private void setListener() {
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    // Hover colors apply on entry, and mouseExited puts back the same defaults
                    // that setDefaultLabelStyle uses.
                    setForeground(GitOptionPopupStyle.OPTION_HOVERED_TEXT_COLOR);
                    setBackground(GitOptionPopupStyle.OPTION_HOVERED_BACKGROUND_COLOR);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    setForeground(GitOptionPopupStyle.OPTION_TEXT_COLOR);
                    setBackground(GitOptionPopupStyle.OPTION_BACKGROUND_COLOR);
                }
            });
        }
    }

    private class GitPopupActionOption extends PopupColoredOption {

        /**
         * Replaced by updateGitOptionLabels on each refresh; the mouse listener reads it at click
         * time, so it always runs the latest action.
         */
        private AbstractAction action;

        public GitPopupActionOption() {
            super();
            addListener();
        }

        private void setAction(AbstractAction action) {
            this.action = action;
        }

        private void addListener() {
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Passes a null event; the three action classes here never read the event.
                    action.actionPerformed(null);
                }
            });
        }
    }

    private class GitOpenConsoleAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            LaunchGitConsoleAction launchGitConsoleAction = new LaunchGitConsoleAction();
            // A new launcher is created for each click and run against the popup's project.
            launchGitConsoleAction.perform(selectedProject, null);
        }
    }

    private class GitConfigureConsoleAction extends AbstractAction {
        private static final String GIT_TAB_NAME = "Git";

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens the preferences dialog on the Git tab, where the console path that switches
            // this row to "Open Git Console" is set.
            SoapUIPreferencesAction.getInstance().show(GIT_TAB_NAME);
        }
    }

    /**
     * Wraps one VcsDisconnectAction so the row's text, its visibility and its click behavior all
     * come from the same instance.
     */
    private class DisconnectAccountAction extends AbstractAction {
        private final VcsDisconnectAction disconnectAction;

        public DisconnectAccountAction() {
            disconnectAction = new VcsDisconnectAction();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            disconnectAction.perform(selectedProject, null);
        }

        public String getName() {
            return disconnectAction.getName();
        }

        public boolean shouldShowOption() {
            return disconnectAction.shouldBeEnabledFor(selectedProject);
        }
    }
}
