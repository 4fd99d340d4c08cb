/*
 * Runs the program once, then for each test creates an empty bare repository in a fresh temporary
 * folder. Each test clones that repository, saves a new composite project named Shop into the
 * clone and opens it in the workspace. The tests then drive the program's Git integration and its
 * push, update and history actions, and check the results with JGit in the bare repository or in
 * the working clone. Changes "made elsewhere" are committed and pushed from a second clone. The
 * program's dialogs are replaced with ones that answer yes and record error messages, and where an
 * action opens modal dialogs, a second thread finds them and clicks through them.
 */
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RepositoryCredentialsConfig;
import com.eviware.soapui.config.RepositoryCredentialsListConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.UpdateProjectFromRemoteVcsRepoAction;
import com.eviware.soapui.plugins.vcs.actions.VcsPushAction;
import com.eviware.soapui.plugins.vcs.dialogs.VcsHistoryDialog;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.AccountNotificationArea;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsFactory;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitHubProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.settings.CredentialsSettingEntry;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitTestCustomLocationConnectionPanel;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.MergeConflictsDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions.ButtonAction;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A composite project kept in a clone of a local bare repository, driven by the program's Git actions. */
class GitIntegrationTest {
    /**
     * JUnit gives each test method a new folder and deletes it afterwards, so the bare repository
     * and every clone start empty in each test.
     */
    @TempDir
    File temp;
    /**
     * The shared origin that every clone in a test pushes to and pulls from.
     */
    private File bare;
    /**
     * Filled by the replacement dialogs; a new list exists for each test because JUnit creates a
     * new test instance per method.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * The program's own dialogs, kept so they can be put back after each test.
     */
    private XDialogs dialogs;

    /**
     * Runs once for the whole class, before any test, because every test needs the workspace and
     * settings that ApplicationEnvironment hands out after the program has started.
     */
    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // The setting is global and is turned off before any test opens a project.
        ApplicationEnvironment.getSettings().setBoolean("VcsSettings@askForUpdateOnLoad", false);
    }

    @BeforeEach
    void answerYesAndKeepErrors() throws Exception {
        bare = new File(temp, "remote.git");
        // The initial branch is set explicitly, so every clone and the history that the tests read
        // from the bare repository are on master.
        Git.init().setBare(true).setInitialBranch("master").setDirectory(bare).call().close();
        dialogs = UISupport.getDialogs();
        // Every confirmation is answered yes and info messages are dropped, so no modal prompt
        // stops a test. Error messages go into errors, where most tests expect none and the
        // cancelled update expects exactly one.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public boolean confirm(String question, String title) {
                return true;
            }

            @Override
            public void showInfoMessage(String message, String title) {
            }

            @Override
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        });
    }

    @AfterEach
    void restoreDialogs() {
        // Put back after each test so later tests, and other classes in the same run, see the
        // program's normal dialogs.
        UISupport.setDialogs(dialogs);
    }

    @Test
    void commitTagAndPushReachTheBareRepository() throws Exception {
        WsdlProjectPro project = openInClone("work");

        commit(project, "First version");
        GitIntegration.INSTANCE.createTag(project, "v1.0");
        // invokeAndWait runs the action on the Swing event thread and waits for it, so the checks
        // below see the finished push.
        SwingUtilities.invokeAndWait(() -> new VcsPushAction().perform(project, null));

        assertEquals(List.of(), errors);
        try (Git remote = Git.open(bare)) {
            // log() on the bare repository follows its HEAD, so this reads the newest commit on
            // master as the push left it.
            assertEquals("First version", remote.log().call().iterator().next().getFullMessage());
            assertNotNull(remote.getRepository().exactRef("refs/tags/v1.0"));
        }
    }

    @Test
    void updateFromRemoteBringsACommitMadeElsewhere() throws Exception {
        WsdlProjectPro project = commit(openInClone("work"), "First version");
        // Pushed directly so the second clone below starts from the same commit.
        assertEquals(CommitResult.CommitStatus.SUCCESSFUL, GitIntegration.INSTANCE.pushToRemote(project).getCommitStatus());
        try (Git elsewhere = Git.cloneRepository().setURI(bare.toURI().toString()).setDirectory(new File(temp, "other")).call()) {
            File settings = new File(elsewhere.getRepository().getWorkTree(), "settings.xml");
            // The project was created as "Shop", so its settings.xml carries name="Shop"; this
            // swaps it for the new name on the other side.
            Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replace("name=\"Shop\"", "name=\"Shop Online\""));
            elsewhere.commit().setAll(true).setMessage("Rename the project").call();
            elsewhere.push().call();
        }

        // The index is taken before the update so the project can be found by position afterwards;
        // the assertion reads the workspace entry, not the object passed in.
        int index = workspace().getIndexOfProject(project);
        SwingUtilities.invokeAndWait(() -> new UpdateProjectFromRemoteVcsRepoAction().perform(project, null));

        assertEquals(List.of(), errors);
        assertEquals("Shop Online", workspace().getProjectAt(index).getName());
        try (Git work = Git.open(new File(temp, "work"))) {
            // The clone's newest commit is the one pushed from the other clone, with no local
            // commit on top of it.
            assertEquals("Rename the project", work.log().call().iterator().next().getFullMessage());
        }
    }

    @Test
    void historyDialogShowsAuthorAndMessageOfEachCommit() throws Exception {
        WsdlProjectPro project = commit(openInClone("work"), "First version");

        // Row 0 is checked as the newest commit. Column 0 holds the full commit id, column 1 the
        // author and column 3 the message; column 2 is not checked.
        JTable table = Program.find(new VcsHistoryDialog(project, GitIntegration.INSTANCE.getProjectHistory(project)), JTable.class).get(0);

        try (Git work = Git.open(new File(temp, "work"))) {
            RevCommit head = work.log().call().iterator().next();
            assertEquals(head.getName(), table.getValueAt(0, 0));
            assertEquals(head.getAuthorIdent().getName(), table.getValueAt(0, 1));
            assertEquals("First version", table.getValueAt(0, 3));
        }
    }

    @Test
    void conflictingUpdateOpensTheMergeDialogAndCommitsTheChosenSide() throws Exception {
        WsdlProjectPro project = commit(openInClone("work"), "First version");
        assertEquals(CommitResult.CommitStatus.SUCCESSFUL, GitIntegration.INSTANCE.pushToRemote(project).getCommitStatus());
        try (Git elsewhere = Git.cloneRepository().setURI(bare.toURI().toString()).setDirectory(new File(temp, "other")).call()) {
            File settings = new File(elsewhere.getRepository().getWorkTree(), "settings.xml");
            Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replace("name=\"Shop\"", "name=\"Shop Online\""));
            elsewhere.commit().setAll(true).setMessage("Rename the project there").call();
            elsewhere.push().call();
        }
        // Both sides now rename the same attribute in settings.xml, so the update meets a conflict
        // and the program opens its dialogs.
        project.setName("Shop Local");
        project = commit(project, "Rename the project here");

        // The user continues, takes every change from the remote side and confirms.
        Thread user = new Thread(() -> {
            click(await(ConfirmationDialog.class), "Continue");
            MergeConflictsDialog merge = await(MergeConflictsDialog.class);
            SwingUtilities.invokeLater(() -> merge.onButtonAction(ButtonAction.MERGE_ALL_FROM_REMOTE));
            click(merge, "Confirm Changes");
            SwingUtilities.invokeLater(merge::dispose);
        });
        user.start();
        // project was reassigned above, so the lambda needs an effectively final copy.
        WsdlProjectPro updating = project;
        SwingUtilities.invokeAndWait(() -> new UpdateProjectFromRemoteVcsRepoAction().perform(updating, null));
        // The wait is capped so the test cannot hang; await itself gives up after about 10
        // seconds.
        user.join(10000);

        assertEquals(List.of(), errors);
        // The remote name won, as chosen in the dialog.
        assertTrue(Files.readString(new File(temp, "work/settings.xml").toPath()).contains("name=\"Shop Online\""));
        try (Git work = Git.open(new File(temp, "work"))) {
            // Two parents means the update produced a merge commit of both sides, and a clean
            // status means nothing was left unresolved or uncommitted.
            assertEquals(2, work.log().call().iterator().next().getParentCount());
            assertTrue(work.status().call().isClean());
        }
    }

    @Test
    void cancelledConflictingUpdateKeepsUncommittedEditsOfOtherFiles() throws Exception {
        WsdlProjectPro project = openInClone("work");
        File notes = new File(temp, "work/notes.txt");
        Files.writeString(notes.toPath(), "first\n");
        project = commit(project, "First version");
        assertEquals(CommitResult.CommitStatus.SUCCESSFUL, GitIntegration.INSTANCE.pushToRemote(project).getCommitStatus());
        try (Git elsewhere = Git.cloneRepository().setURI(bare.toURI().toString()).setDirectory(new File(temp, "other")).call()) {
            File settings = new File(elsewhere.getRepository().getWorkTree(), "settings.xml");
            Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replace("name=\"Shop\"", "name=\"Shop Online\""));
            elsewhere.commit().setAll(true).setMessage("Rename the project there").call();
            elsewhere.push().call();
        }
        project.setName("Shop Local");
        project = commit(project, "Rename the project here");
        // This edit to a file outside the project is made after the last commit, so the update
        // meets it as an uncommitted change.
        Files.writeString(notes.toPath(), "first\nnot committed yet\n");

        // The user declines to resolve the conflicts.
        Thread user = new Thread(() -> {
            ConfirmationDialog confirmation = await(ConfirmationDialog.class);
            // Closing the confirmation without pressing Continue is how the user declines.
            SwingUtilities.invokeLater(confirmation::dispose);
        });
        user.start();
        WsdlProjectPro updating = project;
        SwingUtilities.invokeAndWait(() -> new UpdateProjectFromRemoteVcsRepoAction().perform(updating, null));
        user.join(10000);

        // Declining is expected to produce exactly one error message. The uncommitted text in
        // notes.txt and the local name in settings.xml must both survive.
        assertEquals(1, errors.size());
        assertEquals("first\nnot committed yet\n", Files.readString(notes.toPath()));
        assertTrue(Files.readString(new File(temp, "work/settings.xml").toPath()).contains("name=\"Shop Local\""));
    }

    @Test
    void savedCredentialsKeepTheirEmailWhenReadBack() throws Exception {
        UUID id = GitCredentialStorage.instance().addCredentials(new GitHubProviderCredentials("octo", "token", "octo@example.com"));
        try {
            // Reads the raw stored list back from the settings string and picks the entry whose id
            // was returned when the credentials were added, so the email is checked after a full
            // round trip through storage.
            RepositoryCredentialsConfig stored = RepositoryCredentialsListConfig.Factory.parse(
                    ApplicationEnvironment.getSettings().getString("VcsSettings@credentials", "")).getEntryList().stream()
                    .filter(entry -> entry.getId().equals(id.toString())).findFirst().orElseThrow();
            assertEquals("octo@example.com", CredentialsFactory.createCredentials(new CredentialsSettingEntry(stored)).getEmail());
        } finally {
            // The credentials live in global settings, so they are removed even when the check
            // fails.
            GitCredentialStorage.instance().deleteCredentials(id);
        }
    }

    @Test
    void testConnectionLeavesTheWindowAnsweringWhileTheRemoteIsSlow() throws Exception {
        // Port 0 lets the system pick a free port. The handler waits 3 seconds and then answers
        // 404 with no body, so the connection test both is slow and fails.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            GitTestCustomLocationConnectionPanel panel = new GitTestCustomLocationConnectionPanel(UUID.randomUUID());
            long start = System.currentTimeMillis();
            SwingUtilities.invokeAndWait(() -> {
                Program.find(panel, JTextField.class).get(0).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/repo.git");
                click(panel, "GitTestConnectionPanel.TestConnectionButton.Text");
            });
            // click only queues its work, so the first invokeAndWait returns before the button is
            // pressed. This empty task waits until the click has run. If the check then ran on the
            // event thread, the 3 second reply would push the time past 2000 ms.
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(System.currentTimeMillis() - start < 2000);

            AccountNotificationArea result = Program.find(panel, AccountNotificationArea.class).get(0);
            // Polls for up to 200 × 50 ms, about 10 seconds, for the result to appear after the
            // background check ends.
            for (int i = 0; i < 200 && !result.isVisible(); i++) {
                Thread.sleep(50);
            }
            // The button is found by, and the message compared against, the exact text keys shown
            // in the panel.
            assertTrue(result.getMessage().startsWith("GitTestConnectionPanel.ConnectedFailed.Message"), result.getMessage());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void updateKeepsAPropertyMovedUpElsewhereOnce() throws Exception {
        // After this call, Alpha, Beta and Gamma are committed and pushed, so both clones start
        // from the same order.
        WsdlProjectPro project = withProperties(openInClone("work"), "Alpha", "Beta", "Gamma");
        // The other side moves Gamma before Alpha, giving Gamma, Alpha, Beta. Both edits rely on
        // properties being saved as <con:property name="X"/>.
        changeElsewhere(settings -> settings.replace("<con:property name=\"Gamma\"/>", "")
                .replace("<con:property name=\"Alpha\"/>", "<con:property name=\"Gamma\"/><con:property name=\"Alpha\"/>"));
        project.setName("Shop Local");

        // The local side changes only the name, so the merged result must keep the local name and
        // the remote order, Gamma, Alpha, Beta, with Gamma listed once.
        WsdlProjectPro updated = update(commit(project, "Rename the project here"));

        assertEquals("Shop Local", updated.getName());
        assertEquals(List.of("Gamma", "Alpha", "Beta"), List.of(updated.getPropertyNames()));
    }

    @Test
    void updateListsAPropertyAddedOnBothSidesOnce() throws Exception {
        WsdlProjectPro project = withProperties(openInClone("work"), "Alpha", "Beta", "Gamma");
        // The remote order becomes Extra, Alpha, Gamma, and the local order below becomes Beta,
        // Extra, so both sides add Extra.
        changeElsewhere(settings -> settings.replace("<con:property name=\"Beta\"/>", "")
                .replace("<con:property name=\"Alpha\"/>", "<con:property name=\"Extra\"/><con:property name=\"Alpha\"/>"));
        project.removeProperty("Alpha");
        project.removeProperty("Gamma");
        project.addProperty("Extra");

        List<String> names = List.of(update(commit(project, "Change the properties here")).getPropertyNames());

        // A LinkedHashSet keeps the first occurrence of each name in order, so the copy equals the
        // list only when no name repeats; for example, [Extra, Beta, Extra] would give [Extra,
        // Beta].
        assertEquals(List.copyOf(new LinkedHashSet<>(names)), names);
    }

    /** Waits for the program to show a dialog of the type. */
    private static <T extends Window> T await(Class<T> type) {
        // Polls every 50 ms for up to 200 rounds, about 10 seconds, and then fails.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // isShowing skips dialogs that have been built but not yet shown, or that have
                // already been closed.
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " shown");
    }

    /**
     * Queues the work on the event thread and returns at once, so callers must wait on their own
     * for the click to happen. Every matching button in the container is pressed.
     */
    private static void click(Container container, String text) {
        SwingUtilities.invokeLater(() -> {
            for (AbstractButton button : Program.find(container, AbstractButton.class)) {
                if (text.equals(button.getText())) {
                    button.doClick();
                }
            }
        });
    }

    @Test
    void discardRestoresAChangedFile() throws Exception {
        WsdlProjectPro project = commit(openInClone("work"), "First version");
        File settings = new File(temp, "work/settings.xml");
        String committed = Files.readString(settings.toPath());
        project.setName("Changed");
        // The saved project is used from here on, as in commit, because saveProject returns the
        // project the later calls work with.
        WsdlProjectPro saved = VcsUtils.saveProject(project);
        assertTrue(Files.readString(settings.toPath()).contains("name=\"Changed\""));

        // Discarding every local update must put the file back to its committed text exactly, and
        // leave no local updates.
        GitIntegration.INSTANCE.revert(GitIntegration.INSTANCE.getLocalRepositoryUpdates(saved));

        assertEquals(committed, Files.readString(settings.toPath()));
        assertTrue(GitIntegration.INSTANCE.getLocalRepositoryUpdates(saved).isEmpty());
    }

    /** Saves the project and commits its changes, as the Commit action and its dialog do. */
    private static WsdlProjectPro commit(WsdlProjectPro project, String message) throws Exception {
        // The project is saved first so its files on disk hold the changes that
        // getLocalRepositoryUpdates collects.
        WsdlProjectPro saved = VcsUtils.saveProject(project);
        CommitResult result = GitIntegration.INSTANCE.commit(GitIntegration.INSTANCE.getLocalRepositoryUpdates(saved), message);
        // On failure, the commit result's own message becomes the assertion message.
        assertEquals(CommitResult.CommitStatus.SUCCESSFUL, result.getCommitStatus(), result.getResultMessage());
        return saved;
    }

    /** Adds the properties, commits them and pushes the commit. */
    private WsdlProjectPro withProperties(WsdlProjectPro project, String... names) throws Exception {
        for (String name : names) {
            project.addProperty(name);
        }
        WsdlProjectPro saved = commit(project, "Add properties");
        // Pushed so a clone made later starts from these properties.
        assertEquals(CommitResult.CommitStatus.SUCCESSFUL, GitIntegration.INSTANCE.pushToRemote(saved).getCommitStatus());
        return saved;
    }

    /** Changes the project's settings.xml in another clone, commits and pushes. */
    private void changeElsewhere(UnaryOperator<String> change) throws Exception {
        // The clone always goes into the folder named other, and JGit refuses to clone into a
        // folder that is not empty, so this helper can be called only once per test.
        try (Git elsewhere = Git.cloneRepository().setURI(bare.toURI().toString()).setDirectory(new File(temp, "other")).call()) {
            File settings = new File(elsewhere.getRepository().getWorkTree(), "settings.xml");
            Files.writeString(settings.toPath(), change.apply(Files.readString(settings.toPath())));
            elsewhere.commit().setAll(true).setMessage("Change the properties there").call();
            elsewhere.push().call();
        }
    }

    /** Updates the project from the remote as the Update action does and returns the reloaded project. */
    private WsdlProjectPro update(WsdlProjectPro project) throws Exception {
        // Taken before the update so the project can be found again by position afterwards.
        int index = workspace().getIndexOfProject(project);
        SwingUtilities.invokeAndWait(() -> new UpdateProjectFromRemoteVcsRepoAction().perform(project, null));
        assertEquals(List.of(), errors);
        return (WsdlProjectPro) workspace().getProjectAt(index);
    }

    /** A project saved as a composite project into a new clone, then opened from there as the workspace opens one. */
    private WsdlProjectPro openInClone(String name) throws Exception {
        File clone = new File(temp, name);
        // Cloning the empty bare repository sets it as origin, so later pushes and updates reach
        // it.
        Git.cloneRepository().setURI(bare.toURI().toString()).setDirectory(clone).call().close();
        WsdlProjectPro made = Program.newProject("Shop");
        // As a composite project, it is saved as a folder with settings.xml at the clone's root,
        // which the tests read and edit.
        made.setComposite(true);
        made.saveIn(clone);
        // The project is opened again from the folder, and the opened copy is returned and added
        // to the workspace rather than the one just built.
        WsdlProjectPro project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl")
                .createNew(clone.getAbsolutePath(), workspace(), true, null, null, null);
        workspace().addProject(project);
        return project;
    }

    /**
     * The cast gives access to getIndexOfProject, getProjectAt and addProject, which the tests use
     * to find projects again after an update.
     */
    private static WorkspaceImpl workspace() {
        return (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
    }
}
