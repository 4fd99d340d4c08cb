/*
 * Builds a dialog that stacks three Git profile panels in a vertical scroll pane and reports an
 * analytics event when the window opens. The content comes from the base dialog's panel, which
 * gets a one-column layout before the profile panels are added. Each panel is told to load its
 * accounts as soon as it is added, in the order GitHub, GitHub Enterprise, plain Git. The dialog
 * offers only a Close button.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.account.GitProfileDialogWindow;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitBaseDialog;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class GitProfileManagerDialog extends GitBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitProfileManagerDialog.class);
    private static final String title = messages.get("GitProfileManagerDialog.Title");
    private static final Dimension dialogSize = new Dimension(650, 600);
    /**
     * Sent with the INTEGRATIONS source in the open event.
     */
    private static final int OPENED_FROM_INTEGRATIONS = 3;

    public GitProfileManagerDialog() {
        super(title, dialogSize);
        // AWT fires windowOpened only the first time the window is shown, so the event is tracked
        // once per dialog instance.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent windowEvent) {
                super.windowOpened(windowEvent);
                Analytics.getAnalyticsManager().trackEvent(new GitProfileDialogWindow(ParameterType.GitProfileDialogOpenedFrom.INTEGRATIONS, OPENED_FROM_INTEGRATIONS));
            }
        });
    }

    @Override
    public JComponent buildContent() {
        // Assumes the base dialog's content is a JPanel; any other type would throw
        // ClassCastException here.
        JPanel contentPanel = (JPanel) super.buildContent();
        // One column that grows and fills, with 8-pixel side gaps; each added panel wraps onto its
        // own row.
        contentPanel.setLayout(new MigLayout("wrap 1", "8[grow,fill]8", "0[]0[]0[]0"));

        addProfilePanel(contentPanel, new GitHubProfilePanel());
        addProfilePanel(contentPanel, new GitHubEnterpriseProfilePanel());
        addProfilePanel(contentPanel, new GitProfilePanel());

        // With horizontal scrolling turned off, the panels fit the viewport width and only
        // overflow vertically.
        CommonJScrollPane scrollPane = new CommonJScrollPane(contentPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        return scrollPane;
    }

    @Override
    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CLOSE;
    }

    private void addProfilePanel(JPanel contentPanel, GitProfileBasePanel gitProfilePanel) {
        contentPanel.add(gitProfilePanel);
        // Loads the panel's accounts right after it is placed in the layout.
        gitProfilePanel.updateAccountsList();
    }
}
