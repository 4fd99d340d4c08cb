/*
 * Builds the commit message panel: a header, an editable message area prefilled with a default
 * text, and a description naming the user and the project path. The default is either the previous
 * commit message, when the settings service says to keep it, or a template filled with the project
 * and user names. Text the user types is kept per project id in a static cache, so it survives
 * rebuilding the panel and switching projects. Focus handlers clear the default on entry and
 * restore it when the area is left empty. createContent must run before updatePanelContent,
 * getData or setDefaultValueForMessageEditor, which use the editor and label it creates.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.core.CommitMessageSettingsService;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.ModalDialogTextFieldStyle;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsCache;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;

import net.miginfocom.swing.MigLayout;

public class GitMessagePart implements GitPanelPart {

    private static final MessageSupport MESSAGES = MessageSupport.getMessages(GitMessagePart.class);
    /**
     * Static, so drafts keyed by project id outlive any one panel; an entry is removed when the
     * editor is left empty or reset to the default.
     */
    private static Map<String, String> messageCache = new HashMap<>();

    public static final String GIT_MESSAGE_PART_ID = "GIT_MESSAGE_PART";

    private static final int MESSAGE_EDITOR_HEIGHT = 64;

    /**
     * Used in both the message and the description when no project is selected.
     */
    private static final String USERNAME_PLACEHOLDER = "my_username";
    private static final String PROJECT_NAME_PLACEHOLDER = "my_project_name";
    private static final String REPOSITORY_NAME_PLACEHOLDER = "my_repo_name";
    private WsdlProjectPro selectedProject;
    private String defaultMessage;
    private String description;
    private JUndoableTextArea messageEditor;
    private JLabel descriptionLabel;
    private CommitMessageSettingsService commitMessageSettingsService = ReadyApiServiceLocator.getInstance().getInjector().getInstance(CommitMessageSettingsService.class);

    public GitMessagePart() {
        // The project selected when the part is constructed, cast to WsdlProjectPro; null leaves
        // the placeholder texts.
        selectedProject = (WsdlProjectPro) ModelSupport.getSelectedProject();
        updateDefaultText();
    }

    /**
     * Recomputes defaultMessage and description from selectedProject; with no project the
     * description is filled with "my_username" and "my_repo_name", and the project path serves as
     * the repository name otherwise.
     */
    private void updateDefaultText() {
        String projectName = PROJECT_NAME_PLACEHOLDER;
        String repositoryName = REPOSITORY_NAME_PLACEHOLDER;
        String userName = USERNAME_PLACEHOLDER;

        if (selectedProject != null) {
            projectName = selectedProject.getName();
            repositoryName = selectedProject.getPath();
            userName = getUserName();
        }

        defaultMessage = generateDefaultMessage(projectName, userName);
        description = String.format(MESSAGES.get("git.panel.description.template"), userName, repositoryName);

    }

    /**
     * Takes the name from cached credentials for the remote URL, else the Git author name for the
     * project path, and falls back to the user.name system property when that result is null or
     * empty. Requires a non-null selectedProject.
     */
    private String getUserName() {
        String userName;
        String repoUrl = GitCommandHelper.getRemoteRepositoryUrl(selectedProject);
        Credentials credentials = CredentialsCache.findCredentials(repoUrl);
        if (credentials != null) {
            userName = credentials.getName();
        } else {
            userName = GitCommandHelper.getAuthorName(selectedProject.getPath());
        }
        if (StringUtils.isNullOrEmpty(userName)) {
            userName = System.getProperty("user.name");
        }
        return userName;
    }

    /**
     * Same as the two-argument form but reads the names from selectedProject, so a project must be
     * selected.
     */
    private String generateDefaultMessage() {
        if (shouldKeepPreviousCommitMessage()) {
            return getPreviousCommitMessage();
        }

        return String.format(
                MESSAGES.get("git.panel.message.template"),
                selectedProject.getName(),
                getUserName());
    }

    /**
     * In keep-previous mode the project and user names are ignored.
     */
    private String generateDefaultMessage(String projectName, String userName) {
        if (shouldKeepPreviousCommitMessage()) {
            return getPreviousCommitMessage();
        }

        return String.format(
                MESSAGES.get("git.panel.message.template"),
                projectName,
                userName);
    }

    @Override
    public String getId() {
        return GIT_MESSAGE_PART_ID;
    }

    @Override
    public JPanel createContent() {
        JPanel panel = new JPanel();
        // The middle row is fixed at 64 pixels, the same as MESSAGE_EDITOR_HEIGHT.
        panel.setLayout(new MigLayout("wrap", "20[grow,fill]20", "0[]0[64!]0[]0"));
        panel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        JLabel commitMessageLabel = new JLabel(MESSAGES.get("git.panel.message.header"));
        commitMessageLabel.setFont(FontFactory.createRegular(14));
        commitMessageLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        panel.add(commitMessageLabel);


        String messageContent = defaultMessage;
        // A cached draft for this project replaces the default text.
        if (selectedProject != null && messageCache.containsKey(selectedProject.getId())) {
            messageContent = messageCache.get(selectedProject.getId());
        }

        messageEditor = new JUndoableTextArea(messageContent);
        messageEditor.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(GlobalStyles.Borders.ENABLED_COLOR),
                BorderFactory.createEmptyBorder(8, 8, 8, 8)
        ));
        messageEditor.setLineWrap(true);
        messageEditor.setMinimumSize(new Dimension(0, MESSAGE_EDITOR_HEIGHT));
        messageEditor.setFont(FontFactory.createRegular());
        messageEditor.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        messageEditor.setBackground(ModalDialogTextFieldStyle.ENABLED_COLOR);
        messageEditor.getComponentPopupMenu().addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                messageEditor.requestFocus();
            }
        });
        messageEditor.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                super.focusGained(e);
                // In keep-previous mode the text is a real earlier message and is kept; otherwise
                // an untouched default is cleared so the user types into an empty area.
                if (shouldKeepPreviousCommitMessage()) return;

                if (messageEditor.getText().equals(defaultMessage)) {
                    messageEditor.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                super.focusLost(e);
                if (shouldKeepPreviousCommitMessage()) return;

                // Focus moving to the editor's own popup menu is ignored, so opening the menu
                // neither restores the default nor caches the text.
                if (messageEditor.getComponentPopupMenu().isVisible()) {
                    return;
                }
                // Leaving the area empty restores the default and drops the project's draft; any
                // other text is stored as the draft under the current project id.
                if (messageEditor.getText().equals("")) {
                    messageEditor.setText(defaultMessage);
                    if (selectedProject != null) messageCache.remove(selectedProject.getId());
                } else {
                    if (selectedProject != null) messageCache.put(selectedProject.getId(), messageEditor.getText());
                }
            }
        });
        panel.add(messageEditor);

        descriptionLabel = new JLabel(description);
        descriptionLabel.setMinimumSize(new Dimension(0, 0));
        descriptionLabel.setFont(FontFactory.createRegular(12));
        descriptionLabel.setForeground(GlobalColors.LIGHT_SLATE_GRAY);
        panel.add(descriptionLabel);

        return panel;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        // Loads a cached draft only when moving to a different project that has one; staying on
        // the same project keeps the editor text. The default is then recomputed, and an editor
        // still showing the old default gets the new one, e.g. after switching to a project
        // without a draft.
        if (selectedProject != null
                && (this.selectedProject == null || !selectedProject.getId().equals(this.selectedProject.getId()))
                && messageCache.containsKey(selectedProject.getId())) {
            messageEditor.setText(messageCache.get(selectedProject.getId()));
        }
        this.selectedProject = selectedProject;
        String previousDefaultMessage = defaultMessage;
        updateDefaultText();
        if (!shouldKeepPreviousCommitMessage() && previousDefaultMessage.equals(messageEditor.getText()))
        {
            messageEditor.setText(defaultMessage);
        }

        descriptionLabel.setText(description);
    }

    @Override
    public Object getData() {
        return messageEditor.getText();
    }

    /**
     * Resets the editor to a freshly generated default and drops the project's draft; does nothing
     * when no project is selected.
     */
    public void setDefaultValueForMessageEditor() {
        if (selectedProject != null) {
            defaultMessage = generateDefaultMessage();
            messageEditor.setText(defaultMessage);
            messageCache.remove(selectedProject.getId());
        }
    }

    private boolean shouldKeepPreviousCommitMessage() {
        return commitMessageSettingsService.shouldKeepPreviousCommitMessage();
    }

    private String getPreviousCommitMessage() {
        return commitMessageSettingsService.getPreviousCommitMessage();
    }
}
