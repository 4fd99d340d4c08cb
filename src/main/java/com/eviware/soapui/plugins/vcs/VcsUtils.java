/*
 * Static helpers that connect a composite project to Git through one shared integration and
 * coordinate the dialogs, analytics and event-bus messages around it. The activation and
 * remote-repository methods ask the user for repository details, activate version control and,
 * when credentials were chosen, attach a remote using credentials from the provider factory.
 * Failures are reported with error dialogs. Other helpers map a project file back to its model
 * item, reload a project under a progress dialog, save a project and return the instance at its
 * workspace index, make an initial commit when history is empty, and open the history dialog.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.tree.nodes.support.EmptyModelItem;
import com.eviware.soapui.plugins.vcs.dialogs.VcsHistoryDialog;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.VcsConnectLocalRepoToRemoteRepoEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.ui.ConfigureGitPreferencesDialog;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

public class VcsUtils {

    private static final MessageSupport messages = MessageSupport.getMessages(VcsUtils.class);
    /**
     * All Git calls in this class go to this one integration; sendAnalyticsAction and
     * showFullCommitHistory reach the same instance through GitIntegration.INSTANCE.
     */
    private static final VcsIntegration vcsIntegration = GitIntegration.INSTANCE;

    /**
     * Returns true when activation succeeds and, if the user picked credentials, the remote is
     * also set up. Null or non-composite projects yield false before any dialog opens.
     */
    public static boolean activateAnyVcsForProject(WsdlProjectPro project, boolean activateSilently) {
        if (project == null || !project.isComposite()) {
            return false;
        }

        // The silent path skips every dialog and the remote setup, returning just the activation
        // outcome.
        if (activateSilently) {
            if (vcsIntegration.activateFor(project) == ActivationStatus.SUCCESSFUL)
                return true;
            else
                return false;
        }

        // Git preferences are offered first when they are not yet enabled; the flow continues
        // whatever the user does in that dialog.
        if (!ConfigureGitPreferencesDialog.isGitPreferencesEnabled()) {
            ConfigureGitPreferencesDialog gitPreferencesDialog = new ConfigureGitPreferencesDialog();
            UISupport.showDialog(gitPreferencesDialog);
        }

        sendAnalyticsAction(ReadyApiActions.OPEN_REMOTE_REPOSITORY_SETTINGS_DIALOG, project);

        GitRepositoryInfo repositoryInfoFromUser = GitUserInteractions.getRepositoryInfoFromUser(project);
        // A null answer means the user cancelled the repository dialog, so nothing is activated.
        if (repositoryInfoFromUser == null) {
            return false;
        }

        if (vcsIntegration.activateFor(project) == ActivationStatus.SUCCESSFUL) {
            UISupport.refreshMenu();
            UUID credentialsId = repositoryInfoFromUser.getCredentialsId();
            // Without a credentials id no remote is attached, so successful activation alone
            // counts as success.
            if (credentialsId == null) {
                return true;
            }
            // Credentials are resolved through the provider matching the chosen credentials id,
            // then passed with the repository identifier to attach the remote.
            boolean result = vcsIntegration.setupRemoteRepository(project, repositoryInfoFromUser.getRepositoryIdentifier(),
                    ProviderFactory.createProvider(credentialsId).getGitCredentials(credentialsId));
            if (result) {
                Analytics.getAnalyticsManager().trackEvent(new VcsConnectLocalRepoToRemoteRepoEvent(ParameterType.ProductArea.UNKNOWN));
            } else {
                UISupport.showErrorMessage(messages.get("VcsUtils.Create.Project.Warning"));
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Calls the general method with failForLocalRepos set, so an answer without credentials yields
     * false.
     */
    public static boolean addRemoteRepositoryForVcs(WsdlProjectPro project) {
        return addRemoteOrLocalRepositoryForVcs(project, true);
    }

    /**
     * Returns true at once when the project is already activated and has a remote, without
     * prompting the user again.
     */
    public static boolean addRemoteOrLocalRepositoryForVcs(WsdlProjectPro project, boolean failForLocalRepos) {
        if (project == null || !project.isComposite()) {
            return false;
        }

        if (vcsIntegration.isActivatedFor(project)) {
            if (vcsIntegration.hasRemoteRepository(project)) {
                return true;
            }
        }

        sendAnalyticsAction(ReadyApiActions.OPEN_REMOTE_REPOSITORY_SETTINGS_DIALOG, project);

        GitRepositoryInfo info = GitUserInteractions.getRepositoryInfoFromUser(project);
        if (info != null) {
            // An answer without credentials succeeds only when failForLocalRepos is false. In that
            // case an asynchronous message rebuilds the Git panel and nothing is activated here;
            // otherwise control falls through to the final false.
            if (info.getCredentialsId() == null) {
                if (!failForLocalRepos) {
                    EventBus.getEventBus().postAsync(new RebuildGitPanelMessage(project));
                    return true;
                }
            } else {
                // With credentials, activation must succeed before the remote is attached; a
                // failed activation shows the same create-project warning used by
                // activateAnyVcsForProject.
                if (vcsIntegration.activateFor(project) == ActivationStatus.SUCCESSFUL) {
                    boolean result = vcsIntegration.setupRemoteRepository(project, info.getRepositoryIdentifier(),
                            ProviderFactory.createProvider(info.getCredentialsId()).getGitCredentials(info.getCredentialsId()));
                    if (result) {
                        Analytics.getAnalyticsManager().trackEvent(new VcsConnectLocalRepoToRemoteRepoEvent(ParameterType.ProductArea.UNKNOWN));
                        // After the remote is attached, an empty history gets an initial commit;
                        // the commit's outcome does not change this method's result.
                        makeInitialCommitIfNeed(project);
                        EventBus.getEventBus().postAsync(new RebuildGitPanelMessage(project));
                    } else {
                        UISupport.showErrorMessage(messages.get("VcsUtils.Add.remote.repository.Warning"));
                    }
                    return result;
                } else {
                    UISupport.showErrorMessage(messages.get("VcsUtils.Create.Project.Warning"));
                }
            }
        }
        return false;
    }

    /**
     * Returns true when history already exists or the initial commit succeeds. A FAILED commit
     * shows its message and returns false, and any other status returns false without a message.
     */
    public static boolean makeInitialCommitIfNeed(WsdlProjectPro project) {
        if (vcsIntegration.getProjectHistory(project).isEmpty()) {
            Collection<VcsUpdate> updates = vcsIntegration.getLocalRepositoryUpdates(project);
            // The initial commit takes every local update the integration reports for the project.
            CommitResult result = vcsIntegration.commit(updates, messages.get("VcsUtils.InitCommit.Message"));

            if (result.getCommitStatus() == CommitResult.CommitStatus.FAILED) {
                UISupport.showErrorMessage(result.getResultMessage());
            } else if (result.getCommitStatus() == CommitResult.CommitStatus.SUCCESSFUL) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static void sendAnalyticsAction(ReadyApiActions action, WsdlProjectPro project) {
        // Analytics report UNKNOWN for a null or not-yet-activated project, and the integration's
        // name otherwise.
        String vcs = "UNKNOWN";
        if (project != null) {
            VcsIntegration integration = GitIntegration.INSTANCE;
            if (integration.isActivatedFor(project)) {
                vcs = integration.getName();
            }
        }
        com.eviware.soapui.analytics.Analytics.trackAction(action, "Vcs", vcs);
    }

    /**
     * Sends the same value under both the Type and GitActionType keys.
     */
    public static void sendAnalyticsAction(String type) {
        com.eviware.soapui.analytics.Analytics.trackAction(ReadyApiActions.GIT_ACTION,
                "Type", type,
                "GitActionType", type
        );
    }

    public static void sendAnalyticsActionGitDialog(String type) {
        com.eviware.soapui.analytics.Analytics.trackAction(ReadyApiActions.GIT_ACTION_GIT_DIALOG,
                "Type", type,
                "GitActionType", type
        );
    }

    /**
     * Maps a file under the project folder to its model item by reading the id attribute of the
     * first child of the parsed document, then searching the whole workspace for that id.
     */
    public static ModelItem getModelItemForPath(String path, WsdlProjectPro project) {
        String filePath = project.getPath() + File.separator + path;
        File modelItemFile = new File(filePath);
        try {
            // Any failure is caught below, including an unreadable file, a first node without
            // attributes, or a missing id attribute (a null dereference).
            XmlObject settings = XmlUtils.createXmlObject(modelItemFile);
            Node rootNode = settings.getDomNode().getFirstChild();
            Node idAttribute = rootNode.getAttributes().getNamedItem("id");
            String modelItemId = idAttribute.getNodeValue();
            ModelItem modelItem = ModelSupport.findModelItemById(modelItemId, project.getWorkspace());
            if (modelItem != null) {
                return modelItem;
            }
        } catch (Exception e) {
            // Files that can't be mapped to a model item fall back to an empty item
        }
        // This is reached both when parsing fails and when no model item has that id, so callers
        // always get a non-null item built from the path.
        return new EmptyModelItem(path, null);
    }

    @Nullable
    public static WsdlProject reloadProject(final WsdlProject project) {
        // Skipped while a share is running on this thread or when the project has no path; the
        // same instance is then returned without reloading.
        if (!VcsLoadSaveSupport.isShareProjectInProgress() && project.getPath() != null) {
            ProgressDialogWithResult progressDialog = new ProgressDialogWithResult(
                    messages.get("VcsUtils.ReloadProject.ProgressDialog.Title"),
                    messages.get("VcsUtils.ReloadProject.ProgressDialog.Label"), 0, "");

            progressDialog.run(new Worker.WorkerAdapter() {
                @Override
                public Object construct(XProgressMonitor xProgressMonitor) {
                    try {
                        // The update flag is raised on the thread running construct, so
                        // isUpdateProjectInProgress reports true there during the reload; the
                        // finally block clears it even when reload throws.
                        VcsLoadSaveSupport.startUpdateProject();
                        return project.reload();
                    } catch (Exception e) {
                        Logging.logError(e);
                        // Errors are logged and turned into a null result, which is why the method
                        // is marked Nullable.
                        return null;
                    } finally {
                        VcsLoadSaveSupport.stopUpdateProject();
                    }
                }
            });

            // The result is the object that reload returned, not necessarily the instance passed
            // in.
            return (WsdlProject) progressDialog.getResult();
        } else return project;
    }

    public static WsdlProjectPro saveProject(WsdlProjectPro project) throws IOException {
        // The index is read before saving and the project at that index is read after, so the
        // caller receives whatever instance the workspace holds in that slot once save returns.
        int index = ApplicationEnvironment.getWorkspace().getIndexOfProject(project);
        project.save();
        return (WsdlProjectPro) ApplicationEnvironment.getWorkspace().getProjectAt(index);
    }

    public static void showFullCommitHistory(WsdlProjectPro project) {
        List<HistoryEntry> projectHistory = GitIntegration.INSTANCE.getProjectHistory(project);
        VcsHistoryDialog dialog = new VcsHistoryDialog(project, projectHistory);
        UISupport.showDialog(dialog);
    }

}
