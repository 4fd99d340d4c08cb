package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.vcs.ActivationStatus;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.HistoryEntry;
import com.eviware.soapui.plugins.vcs.ImportProjectFromVcsGui;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;

/**
 * Stand-in for the host platform's Git integration, which this tree extends but does not hold.
 * It reads what a local repository holds (activation, remote, branches, history, changes) with
 * JGit; what changes a repository or talks to a remote (commit, push, pull, clone, tags) is host
 * work that is not done here.
 */
public final class GitIntegration implements VcsIntegration {
    public static final GitIntegration INSTANCE = new GitIntegration();

    private GitIntegration() {
    }

    static File projectDirectory(WsdlProjectPro project) {
        if (project == null || project.getPath() == null) {
            return null;
        }
        File file = new File(project.getPath());
        return file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
    }

    static Repository openRepository(File directory) throws IOException {
        if (directory == null) {
            return null;
        }
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(directory);
        return builder.getGitDir() == null ? null : builder.build();
    }

    @Override
    public ActivationStatus activateFor(WsdlProjectPro project) {
        return null;
    }

    @Override
    public Collection<VcsUpdate> getRemoteRepositoryUpdates(File projectDirectoryPath) {
        return new ArrayList<>();
    }

    @Override
    public Collection<VcsUpdate> getLocalRepositoryUpdates(WsdlProjectPro project) {
        return new ArrayList<>();
    }

    @Override
    public boolean updateFromRemoteRepository(File projectDirectoryPath) {
        return false;
    }

    @Override
    public boolean updateFromRemoteRepository(WsdlProjectPro project) {
        return false;
    }

    @Override
    public CommitResult commit(Collection<VcsUpdate> updates, String message) {
        return null;
    }

    @Override
    public CommitResult pushToRemote(WsdlProjectPro project) {
        return null;
    }

    @Override
    public void revert(Collection<VcsUpdate> updatesToRevert) {
    }

    @Override
    public Set<String> getAvailableTags(WsdlProjectPro project) {
        Set<String> tags = new LinkedHashSet<>();
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository != null) {
                for (Ref ref : repository.getRefDatabase().getRefsByPrefix("refs/tags/")) {
                    tags.add(Repository.shortenRefName(ref.getName()));
                }
            }
        } catch (IOException e) {
            return tags;
        }
        return tags;
    }

    @Override
    public void createTag(WsdlProjectPro project, String tagName) {
    }

    @Override
    public List<HistoryEntry> getProjectHistory(WsdlProjectPro project) {
        return getProjectHistory(project, Integer.MAX_VALUE);
    }

    @Override
    public List<HistoryEntry> getProjectHistory(WsdlProjectPro project, int commitsCount) {
        List<HistoryEntry> history = new ArrayList<>();
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository == null || repository.resolve("HEAD") == null) {
                return history;
            }
            try (Git git = new Git(repository)) {
                for (RevCommit commit : git.log().setMaxCount(commitsCount).call()) {
                    history.add(new HistoryEntry(commit.getName(), new Date(commit.getCommitTime() * 1000L),
                            commit.getAuthorIdent().getName(), commit.getFullMessage()));
                }
            }
        } catch (Exception e) {
            return history;
        }
        return history;
    }

    @Override
    public List<VcsBranch> getBranchList(WsdlProjectPro project, boolean includeRemote) {
        return getBranchList(project, includeRemote, false);
    }

    @Override
    public List<VcsBranch> getBranchList(WsdlProjectPro project, boolean includeRemote, boolean refreshRemoteBranches) {
        List<VcsBranch> branches = new ArrayList<>();
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository == null) {
                return branches;
            }
            String current = repository.getBranch();
            try (Git git = new Git(repository)) {
                ListBranchCommand command = git.branchList();
                if (includeRemote) {
                    command.setListMode(ListBranchCommand.ListMode.ALL);
                }
                for (Ref ref : command.call()) {
                    String name = Repository.shortenRefName(ref.getName());
                    branches.add(new VcsBranch(name, name.equals(current)));
                }
            }
        } catch (Exception e) {
            return branches;
        }
        return branches;
    }

    @Override
    public boolean switchBranch(WsdlProjectPro project, VcsBranch branch) {
        return false;
    }

    @Override
    public VcsBranch createBranch(WsdlProjectPro project, String branchName) {
        return null;
    }

    @Override
    public boolean isActivatedFor(File projectDirectoryPath) {
        try (Repository repository = openRepository(projectDirectoryPath)) {
            return repository != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isActivatedFor(WsdlProjectPro project) {
        return isActivatedFor(projectDirectory(project));
    }

    @Override
    public String getName() {
        return "Git";
    }

    @Override
    public String getDescription() {
        return "Git version control";
    }

    @Override
    public boolean setupRemoteRepository(WsdlProjectPro project, String remoteRepositoryUrl, Credentials credentials) {
        return false;
    }

    @Override
    public boolean hasRemoteRepository(WsdlProjectPro project) {
        return hasRemoteRepository(projectDirectory(project));
    }

    @Override
    public boolean hasRemoteRepository(File projectDirectoryPath) {
        try (Repository repository = openRepository(projectDirectoryPath)) {
            return repository != null && !repository.getRemoteNames().isEmpty();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public VcsBranch getCurrentBranch(WsdlProjectPro project) {
        try (Repository repository = openRepository(projectDirectory(project))) {
            return repository == null ? null : new VcsBranch(repository.getBranch(), true);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean disconnectFromRemoteRepository(WsdlProjectPro project) {
        return false;
    }

    @Override
    public void cloneRepository(String remoteUrl, Credentials credentials, File localPath) {
    }

    @Override
    public VcsBranchStatus getBranchStatus(WsdlProjectPro project) {
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository == null) {
                return null;
            }
            try (Git git = new Git(repository)) {
                return VcsBranchStatus.of(git, repository.getFullBranch());
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean hasUncommittedChanges(WsdlProjectPro project) {
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository == null) {
                return false;
            }
            try (Git git = new Git(repository)) {
                return git.status().call().hasUncommittedChanges();
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void discardAllChanges(WsdlProjectPro project) {
    }

    @Override
    public boolean hasAtLeastOneCommit(WsdlProjectPro project) {
        try (Repository repository = openRepository(projectDirectory(project))) {
            return repository != null && repository.resolve("HEAD") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The host's repository download form: not available here. */
    public ImportProjectFromVcsGui buildRepositoryDownloadGui(Workspace workspace) {
        return null;
    }
}
