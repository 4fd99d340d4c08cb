/*
 * Supplies the Git page of account management: getName gives its label, and getComponent builds a
 * column with one section per supported Git provider in a fixed order. Each call to getComponent
 * creates new section panels. Every section is added to the column and then asked to load its
 * account list.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.ui.manage.account.ManageAccountPanel;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GitManageAccountPanel implements ManageAccountPanel {
    public static String NAME = "Git";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public JComponent getComponent() {

        JPanel contentPanel = new JPanel();
        contentPanel.setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
        // Seven rows are declared, one for each provider section, with a 4px top gap and no
        // spacing between rows.
        contentPanel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "4[]0[]0[]0[]0[]0[]0[]0"));

        addGitProfilePanel(contentPanel, new GitHubProfilePanel());
        addGitProfilePanel(contentPanel, new GitHubEnterpriseProfilePanel());
        addGitProfilePanel(contentPanel, new GitProfilePanel());
        addGitProfilePanel(contentPanel, new BitbucketProfilePanel());
        addGitProfilePanel(contentPanel, new BitbucketServerProfilePanel());
        addGitProfilePanel(contentPanel, new GitLabProfilePanel());
        addGitProfilePanel(contentPanel, new GitLabEnterpriseProfilePanel());

        return contentPanel;
    }

    private void addGitProfilePanel(JPanel contentPanel, GitProfileBasePanel gitProfilePanel) {
        contentPanel.add(gitProfilePanel);
        // The account list is loaded only after the section has been added to the column.
        gitProfilePanel.updateAccountsList();
    }
}
