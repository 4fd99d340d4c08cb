/*
 * Context-menu item that opens the configured Git console in the project's folder or, when no
 * console path is set, opens the Git preferences page. The path comes from an application setting
 * and is kept current by listening for changes. Each change also switches the caption and
 * description between the launch and set-up wording. It is enabled for any composite project,
 * replacing the base class's Git-activation check.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.io.IOException;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class LaunchGitConsoleAction extends AbstractVcsAction implements SettingsListener {
    private static final MessageSupport messages = MessageSupport.getMessages(LaunchGitConsoleAction.class);
    /**
     * Console executable path mirrored from the VcsSettings@git setting; null or empty means it is
     * not configured.
     */
    private String gitPath;

    public LaunchGitConsoleAction() {
        super(messages.get("LaunchGitConsoleAction.LaunchGit.Name"), messages.get("LaunchGitConsoleAction.LaunchGit.Description"));
        Settings settings = ApplicationEnvironment.getSettings();
        gitPath = settings.getString("VcsSettings@git", null);
        changeContextMenuItemCaptionIfNeeded(gitPath);
        // Registered after the first read, so later edits in preferences update both the path and
        // the caption.
        settings.addSettingsListener(this);
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        if (project == null) {
            return;
        }
        // With a path set, this branch always returns; only an unset path falls through to the
        // preferences page.
        if (!StringUtils.isNullOrEmpty(gitPath)) {
            try {
                VcsUtils.sendAnalyticsAction(messages.get("LaunchGitConsoleAction.LaunchGit.Name"));

                File file = new File(gitPath);
                // A configured path that does not exist is reported, with the path in the message,
                // instead of being run.
                if (!file.exists()) {
                    UISupport.showErrorMessage(String.format(messages.get("LaunchGitConsoleAction.ErrorMessage"), gitPath));
                    return;
                }

                // An unsaved project has no folder to open the console in.
                String path = project.getPath();
                if (StringUtils.isNullOrEmpty(path)) {
                    return;
                }

                File projectFile = new File(path);
                if (projectFile.isDirectory()) {
                    ProcessBuilder pb = new ProcessBuilder();
                    // Terminal.app on macOS gets the project directory as an argument
                    if (UISupport.isMac() && gitPath.matches(".*/Terminal\\.app(/|$).*")) {
                        pb.command("open", "-a", gitPath, projectFile.getAbsolutePath());
                    } else {
                        // Any other console is run directly with the project folder as its working
                        // directory.
                        pb.command(gitPath).directory(projectFile);
                    }
                    pb.start();
                    VcsUtils.sendAnalyticsAction(ReadyApiActions.START_GIT_CONSOLE, project);
                }
            } catch (IOException e) {
                Logging.logError(e);
                return;
            }
            return;
        }
        VcsUtils.sendAnalyticsAction(messages.get("LaunchGitConsoleAction.SetUpGit.Name"));
        SoapUIPreferencesAction.getInstance().show("Git");
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro projectPro) {
        // Only composite storage is required, so the item is available before Git has been
        // activated.
        if (projectPro != null && projectPro.isComposite()) {
            return true;
        }
        return false;
    }

    @Override
    public void settingChanged(String name, String newValue, String oldValue) {
        if (StringUtils.sameString(name, "VcsSettings@git")) {
            gitPath = newValue;
            changeContextMenuItemCaptionIfNeeded(gitPath);
        }
    }

    @Override
    public void settingsReloaded() {
    }

    private void changeContextMenuItemCaptionIfNeeded(String gitPath) {
        if (StringUtils.isNullOrEmpty(gitPath)) {
            setName(messages.get("LaunchGitConsoleAction.SetUpGit.Name"));
            setDescription(messages.get("LaunchGitConsoleAction.SetUpGit.Description"));
        } else {
            setName(messages.get("LaunchGitConsoleAction.LaunchGit.Name"));
            setDescription(messages.get("LaunchGitConsoleAction.LaunchGit.Description"));
        }
    }
}
