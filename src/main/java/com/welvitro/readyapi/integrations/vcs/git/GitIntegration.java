/*
 * Links a project's directory to the Git repository that contains it and carries out the host's
 * version-control operations on that repository through JGit: activation, local and remote change
 * lists, pull, commit, push, revert, tags, history and branches. Each operation turns the project
 * into a directory with projectDirectory, then opens the repository with openRepository (missing
 * repository gives an empty or negative answer) or requireRepository (missing repository throws).
 * Every method that opens one closes it again, except the two that list updates, whose results
 * keep reading from it. Remote work finds its remote through remoteName and attaches cached
 * credentials through setCredentials. A pull made for a project merges with ObjectStrategy, and a
 * conflicting merge is rolled back by undoMerge.
 */
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.vcs.ActivationStatus;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.HistoryEntry;
import com.eviware.soapui.plugins.vcs.ImportProjectFromVcsGui;
import com.eviware.soapui.plugins.vcs.LocalVcsUpdate;
import com.eviware.soapui.plugins.vcs.RemoteVcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsCache;
import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.ObjectStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jgit.api.AddCommand;
import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.CommitCommand;
import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.PullCommand;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.RmCommand;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.StatusCommand;
import org.eclipse.jgit.api.TransportCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.RefNotAdvertisedException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;

/**
 * The Git integration: works on the repository that holds the project's directory, through JGit.
 * Paths of updates are relative to the repository's working tree. Remote work goes to the branch's
 * remote ("origin" when none is configured), with the credentials stored for the remote's URL.
 */
public final class GitIntegration implements VcsIntegration {
    /**
     * The single shared instance; the private constructor below keeps it the only one.
     */
    public static final GitIntegration INSTANCE = new GitIntegration();

    private GitIntegration() {
    }

    /**
     * Returns null for a missing project or path. A directory path is used as it is. Any other
     * path, such as a project file or a path that does not exist, gives its absolute parent:
     * "/work/api/project.xml" gives "/work/api".
     */
    static File projectDirectory(WsdlProject project) {
        if (project == null || project.getPath() == null) {
            return null;
        }
        File file = new File(project.getPath());
        return file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
    }

    /**
     * findGitDir searches upward from the directory for a Git directory, so a repository in any
     * ancestor counts. A null result means none was found, which lets callers test instead of
     * catching. The caller owns the returned repository and must close it.
     */
    static Repository openRepository(File directory) throws IOException {
        if (directory == null) {
            return null;
        }
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(directory);
        return builder.getGitDir() == null ? null : builder.build();
    }

    /**
     * Like openRepository, but a missing repository, including the one for a null directory,
     * becomes a VcsIntegrationException that names the directory.
     */
    private static Repository requireRepository(File directory) throws IOException {
        Repository repository = openRepository(directory);
        if (repository == null) {
            throw new VcsIntegrationException("No Git repository holds " + directory);
        }
        return repository;
    }

    /** The project directory's path in the working tree, "" when it is the working tree itself. */
    private static String pathInWorkTree(Repository repository, File directory) {
        // Example: with work tree "/repo" and directory "/repo/apis/pet", the result is
        // "apis/pet". On Windows the backslashes are turned into '/', the separator JGit's path
        // filters and status paths use.
        String path = repository.getWorkTree().getAbsoluteFile().toPath()
                .relativize(directory.getAbsoluteFile().toPath()).toString();
        return path.replace(File.separatorChar, '/');
    }

    private static String remoteName(Repository repository) throws IOException {
        // Reads branch.<current>.remote from the repository config. With no entry it falls back to
        // the default remote name, so a fresh clone's branches go to "origin".
        String remote = new BranchConfig(repository.getConfig(), repository.getBranch()).getRemote();
        return remote == null ? Constants.DEFAULT_REMOTE_NAME : remote;
    }

    /** Hands the credentials stored for the remote's URL to a transport command. */
    private static void setCredentials(TransportCommand<?, ?> command, Repository repository, String remote) {
        // Looks up remote.<name>.url. With no URL, or cached credentials that are not a
        // CredentialsProvider, the command keeps whatever provider it already had.
        String url = repository.getConfig().getString("remote", remote, "url");
        Credentials credentials = url == null ? null : CredentialsCache.getActualisedGitCredentials(url);
        if (credentials instanceof CredentialsProvider) {
            command.setCredentialsProvider((CredentialsProvider) credentials);
        }
    }

    @Override
    public ActivationStatus activateFor(WsdlProjectPro project) {
        // A null directory, meaning no project or no path, cannot be activated.
        File directory = projectDirectory(project);
        if (directory == null) {
            return ActivationStatus.FAILED;
        }
        // A repository found in the directory or any ancestor already counts, so no nested
        // repository is created.
        if (isActivatedFor(directory)) {
            return ActivationStatus.SUCCESSFUL;
        }
        // git init makes the project directory itself the work tree; the Git handle is only
        // closed.
        try (Git git = Git.init().setDirectory(directory).call()) {
            return ActivationStatus.SUCCESSFUL;
        } catch (GitAPIException e) {
            return ActivationStatus.FAILED;
        }
    }

    /** Fetches, then lists what the remote branch changed since it parted from the local one. */
    @Override
    public Collection<VcsUpdate> getRemoteRepositoryUpdates(File projectDirectoryPath) {
        List<VcsUpdate> updates = new ArrayList<>();
        try {
            // Left open: the updates read their diffs from it later.
            Repository repository = requireRepository(projectDirectoryPath);
            Git git = new Git(repository);
            String remote = remoteName(repository);
            // Fetching first refreshes the remote-tracking ref that is read next.
            var fetch = git.fetch().setRemote(remote);
            setCredentials(fetch, repository, remote);
            fetch.call();
            // The ref is looked up under the local branch's name, e.g. refs/remotes/origin/main
            // for branch main.
            Ref remoteRef = repository.exactRef(Constants.R_REMOTES + remote + "/" + repository.getBranch());
            ObjectId head = repository.resolve(Constants.HEAD);
            // No remote-tracking branch yet, or no local commit, leaves nothing to compare, so the
            // list stays empty.
            if (remoteRef == null || head == null) {
                return updates;
            }
            try (RevWalk walk = new RevWalk(repository)) {
                RevCommit remoteCommit = walk.parseCommit(remoteRef.getObjectId());
                // With MERGE_BASE as filter and both commits as starts, next() yields their common
                // ancestor, the point where the branches parted.
                walk.setRevFilter(RevFilter.MERGE_BASE);
                walk.markStart(walk.parseCommit(head));
                walk.markStart(remoteCommit);
                RevCommit base = walk.next();
                CanonicalTreeParser oldTree = new CanonicalTreeParser();
                CanonicalTreeParser newTree = new CanonicalTreeParser();
                try (var reader = repository.newObjectReader()) {
                    // Diffing from the merge base, rather than from HEAD, keeps local commits out
                    // of the list. Only the remote side's changes appear. When the histories share
                    // no ancestor, HEAD's tree is the starting side.
                    oldTree.reset(reader, (base == null ? walk.parseCommit(head) : base).getTree());
                    newTree.reset(reader, remoteCommit.getTree());
                }
                var diff = git.diff().setOldTree(oldTree).setNewTree(newTree);
                String path = pathInWorkTree(repository, projectDirectoryPath);
                // An empty path means the project is the whole work tree, so no filter is needed.
                if (!path.isEmpty()) {
                    diff.setPathFilter(PathFilter.create(path));
                }
                for (DiffEntry entry : diff.call()) {
                    // One update per diff entry; additions, deletions, modifications and renames
                    // come as JGit reports them.
                    updates.add(new RemoteVcsUpdate(entry, repository));
                }
            }
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
        return updates;
    }

    /** The working tree's changes in the project directory, from git status. */
    @Override
    public Collection<VcsUpdate> getLocalRepositoryUpdates(WsdlProjectPro project) {
        List<VcsUpdate> updates = new ArrayList<>();
        // A null directory reaches openRepository, which returns null, so the result is an empty
        // list rather than an error.
        File directory = projectDirectory(project);
        try {
            Repository repository = openRepository(directory);
            if (repository == null) {
                return updates;
            }
            StatusCommand command = new Git(repository).status();
            // Limits status to the project directory. Status paths stay relative to the work tree,
            // so they match the update paths used elsewhere.
            String path = pathInWorkTree(repository, directory);
            if (!path.isEmpty()) {
                command.addPath(path);
            }
            Status status = command.call();
            // The order of the puts sets precedence: a later category replaces an earlier one for
            // the same path but keeps its first position. Example: a file staged as new and then
            // deleted from disk is in both added and missing, and ends as DELETED.
            Map<String, VcsUpdate.VcsUpdateType> changes = new LinkedHashMap<>();
            status.getUntracked().forEach(p -> changes.put(p, VcsUpdate.VcsUpdateType.ADDED));
            status.getAdded().forEach(p -> changes.put(p, VcsUpdate.VcsUpdateType.ADDED));
            status.getChanged().forEach(p -> changes.put(p, VcsUpdate.VcsUpdateType.MODIFIED));
            status.getModified().forEach(p -> changes.put(p, VcsUpdate.VcsUpdateType.MODIFIED));
            // Conflicting paths are listed as MODIFIED. Their conflict is flagged separately
            // below.
            status.getConflicting().forEach(p -> changes.put(p, VcsUpdate.VcsUpdateType.MODIFIED));
            status.getRemoved().forEach(p -> changes.put(p, VcsUpdate.VcsUpdateType.DELETED));
            status.getMissing().forEach(p -> changes.put(p, VcsUpdate.VcsUpdateType.DELETED));
            // The repository stays open: the updates read their diffs from it later.
            for (Map.Entry<String, VcsUpdate.VcsUpdateType> change : changes.entrySet()) {
                LocalVcsUpdate update = new LocalVcsUpdate(project, change.getValue(), change.getKey(), repository);
                // Any path in the conflicting set is marked, whichever type it ended with in the
                // map.
                update.setConflictingUpdate(status.getConflicting().contains(change.getKey()));
                updates.add(update);
            }
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
        return updates;
    }

    /**
     * Pulls the current branch from its remote. A merge with conflicts is undone, so that the
     * project's files never hold conflict markers. Returns whether HEAD moved.
     */
    @Override
    public boolean updateFromRemoteRepository(File projectDirectoryPath) {
        // Without a project no merge strategy is set, so JGit's default merge applies.
        return updateFromRemoteRepository(projectDirectoryPath, null);
    }

    /**
     * With a project, the remote changes are merged into the project by the project merge
     * strategy, which asks the user to resolve conflicting changes and commits the result; a merge
     * the user cancels is undone.
     */
    private boolean updateFromRemoteRepository(File projectDirectoryPath, WsdlProjectPro project) {
        try (Repository repository = requireRepository(projectDirectoryPath); Git git = new Git(repository)) {
            // HEAD before the pull is the baseline for both the return value and undoMerge.
            ObjectId before = repository.resolve(Constants.HEAD);
            String remote = remoteName(repository);
            PullCommand pull = git.pull().setRemote(remote);
            // With no branch.<name>.merge in the config, JGit has no upstream to pull. So the
            // remote branch with the local branch's name is requested instead.
            if (new BranchConfig(repository.getConfig(), repository.getBranch()).getMerge() == null) {
                pull.setRemoteBranchName(repository.getBranch());
            }
            if (project != null) {
                // The merge strategy gets the project so it can merge project contents and ask the
                // user about conflicts.
                pull.setStrategy(new ObjectStrategy(project));
            }
            setCredentials(pull, repository, remote);
            PullResult result = pull.call();
            MergeResult merge = result.getMergeResult();
            // A conflicting merge leaves conflict markers and a merge state behind. undoMerge
            // removes both before the exception reports the conflicting paths.
            if (merge != null && merge.getMergeStatus() == MergeResult.MergeStatus.CONFLICTING) {
                undoMerge(git, repository, before, merge);
                throw new VcsIntegrationException("The remote changes conflict with local commits"
                        + (merge.getConflicts() == null ? "" : " in " + merge.getConflicts().keySet()) + "; nothing was updated");
            }
            // Other failures report the merge status, or the rebase status when a rebase ran, or
            // "no merge" when neither result exists.
            if (!result.isSuccessful()) {
                throw new VcsIntegrationException("Update from " + remote + " failed: "
                        + (merge != null ? merge.getMergeStatus() : result.getRebaseResult() != null
                        ? result.getRebaseResult().getStatus() : "no merge"));
            }
            // True only when HEAD moved, by a fast-forward or a merge commit. An up-to-date pull
            // leaves the same id and gives false.
            return !Objects.equals(before, repository.resolve(Constants.HEAD));
        } catch (RefNotAdvertisedException e) {
            // The remote has no such branch yet (a new repository): there is nothing to bring.
            return false;
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public boolean updateFromRemoteRepository(WsdlProjectPro project) {
        // The project is passed on, so this path merges through ObjectStrategy.
        return updateFromRemoteRepository(projectDirectory(project), project);
    }

    /** Puts back, as they were at before, only the files the merge wrote; other edits stay. */
    private static void undoMerge(Git git, Repository repository, ObjectId before, MergeResult merge)
            throws IOException, GitAPIException {
        // A checkout with a start point and paths copies those paths from that commit into the
        // index and the work tree. It does not switch branch.
        CheckoutCommand restore = git.checkout().setStartPoint(before.name());
        RmCommand remove = git.rm();
        boolean restores = false;
        boolean removes = false;
        try (RevWalk walk = new RevWalk(repository); var reader = repository.newObjectReader()) {
            RevTree beforeTree = walk.parseCommit(before).getTree();
            CanonicalTreeParser oldTree = new CanonicalTreeParser();
            CanonicalTreeParser newTree = new CanonicalTreeParser();
            // With no merge base the old side stays an empty tree, so every file of the incoming
            // commit counts as added.
            if (merge.getBase() != null) {
                oldTree.reset(reader, walk.parseCommit(merge.getBase()).getTree());
            }
            // The second merged commit is the one brought in; the diff from the base to it gives
            // the files the merge could have written.
            newTree.reset(reader, walk.parseCommit(merge.getMergedCommits()[1]).getTree());
            for (DiffEntry entry : git.diff().setOldTree(oldTree).setNewTree(newTree).call()) {
                String path = entry.getChangeType() == DiffEntry.ChangeType.DELETE
                        ? entry.getOldPath() : entry.getNewPath();
                // A path that exists in the pre-merge commit is restored from it. A path the merge
                // created is removed from index and disk. Example: a remote edit to a.xml is
                // restored; a remote-only new.xml is deleted.
                if (TreeWalk.forPath(reader, path, beforeTree) != null) {
                    restore.addPath(path);
                    restores = true;
                } else {
                    remove.addFilepattern(path);
                    removes = true;
                }
            }
        }
        // Each command runs only when it has paths; RmCommand throws on an empty pattern list.
        if (restores) {
            restore.call();
        }
        if (removes) {
            remove.call();
        }
        // Deleting MERGE_HEAD and MERGE_MSG ends the merging state, so the next commit is an
        // ordinary one and not a merge commit.
        repository.writeMergeHeads(null);
        repository.writeMergeCommitMsg(null);
    }

    /** Commits exactly the given updates (staging additions and deletions first). */
    @Override
    public CommitResult commit(Collection<VcsUpdate> updates, String message) {
        // An empty or null collection is reported as a failure, not an empty commit.
        if (updates == null || updates.isEmpty()) {
            return new CommitResult(CommitResult.CommitStatus.FAILED, "No changes to commit");
        }
        // The directory comes from the first update's project, so all updates must belong to that
        // same repository.
        File directory = projectDirectory(updates.iterator().next().getProject());
        try (Repository repository = requireRepository(directory); Git git = new Git(repository)) {
            AddCommand add = git.add();
            // Cached removal only drops index entries; files still on disk stay there.
            RmCommand rm = git.rm().setCached(true);
            CommitCommand commit = git.commit().setMessage(message);
            boolean adds = false;
            boolean removes = false;
            for (VcsUpdate update : updates) {
                if (update.getType() == VcsUpdate.VcsUpdateType.DELETED) {
                    rm.addFilepattern(update.getRelativePath());
                    removes = true;
                } else {
                    add.addFilepattern(update.getRelativePath());
                    adds = true;
                }
                // Each setOnly call adds a path to the commit's only-list. The commit then holds
                // exactly these paths, and other staged changes stay staged and uncommitted.
                commit.setOnly(update.getRelativePath());
                // For a real move the old path is also removed and committed. Example: a.xml moved
                // to b.xml stages b.xml, unstages a.xml, and commits both, so history records the
                // move.
                if (update.getType() == VcsUpdate.VcsUpdateType.MOVED
                        && !update.getOldRelativePath().equals(update.getRelativePath())) {
                    rm.addFilepattern(update.getOldRelativePath());
                    removes = true;
                    commit.setOnly(update.getOldRelativePath());
                }
            }
            // Staging runs before the commit so the only-list paths carry the new content.
            // AddCommand also rejects an empty pattern list, hence the flags.
            if (adds) {
                add.call();
            }
            if (removes) {
                rm.call();
            }
            RevCommit revCommit = commit.call();
            // The message gives the number of updates, the branch and the commit's seven-character
            // id.
            return new CommitResult(CommitResult.CommitStatus.SUCCESSFUL, "Committed " + updates.size()
                    + " change(s) to " + repository.getBranch() + " as " + revCommit.abbreviate(7).name());
        } catch (IOException | GitAPIException e) {
            // Failures are returned as a FAILED result with the JGit message rather than thrown.
            return new CommitResult(CommitResult.CommitStatus.FAILED, e.getMessage());
        }
    }

    /** Pushes the current branch and the tags to the branch's remote. */
    @Override
    public CommitResult pushToRemote(WsdlProjectPro project) {
        try (Repository repository = requireRepository(projectDirectory(project)); Git git = new Git(repository)) {
            String remote = remoteName(repository);
            // Pushes refs/heads/<current> to the same name on the remote, and adds all local tags
            // to the same push.
            var push = git.push().setRemote(remote).add(repository.getFullBranch()).setPushTags();
            setCredentials(push, repository, remote);
            StringBuilder refused = new StringBuilder();
            for (PushResult result : push.call()) {
                for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                    // Every ref update other than OK or UP_TO_DATE counts as refused, for example
                    // a non-fast-forward rejection. Each gets its own line with the remote's
                    // message when there is one.
                    if (update.getStatus() != RemoteRefUpdate.Status.OK
                            && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                        refused.append(update.getRemoteName()).append(": ").append(update.getStatus());
                        if (update.getMessage() != null) {
                            refused.append(" (").append(update.getMessage()).append(")");
                        }
                        refused.append('\n');
                    }
                }
            }
            // One refused ref fails the whole push result, even if others were accepted.
            if (refused.length() > 0) {
                return new CommitResult(CommitResult.CommitStatus.FAILED, "Push to " + remote + " was refused:\n" + refused);
            }
            return new CommitResult(CommitResult.CommitStatus.SUCCESSFUL,
                    "Pushed " + repository.getBranch() + " to " + remote);
        } catch (IOException | GitAPIException e) {
            // Transport errors, such as a failed authentication, become a FAILED result with
            // JGit's message.
            return new CommitResult(CommitResult.CommitStatus.FAILED, e.getMessage());
        }
    }

    /** Puts the files of the updates back as the last commit has them; added files are deleted. */
    @Override
    public void revert(Collection<VcsUpdate> updatesToRevert) {
        if (updatesToRevert == null || updatesToRevert.isEmpty()) {
            return;
        }
        // As in commit, the first update's project decides the repository.
        File directory = projectDirectory(updatesToRevert.iterator().next().getProject());
        try (Repository repository = requireRepository(directory); Git git = new Git(repository)) {
            // HEAD as start point means restored paths get the last commit's content.
            CheckoutCommand checkout = git.checkout().setStartPoint(Constants.HEAD);
            ResetCommand unstage = git.reset();
            List<File> added = new ArrayList<>();
            boolean restores = false;
            for (VcsUpdate update : updatesToRevert) {
                // An added file has nothing to go back to. It is unstaged and then deleted from
                // disk.
                if (update.getType() == VcsUpdate.VcsUpdateType.ADDED) {
                    unstage.addPath(update.getRelativePath());
                    added.add(new File(repository.getWorkTree(), update.getRelativePath()));
                } else if (update.getType() == VcsUpdate.VcsUpdateType.MOVED) {
                    unstage.addPath(update.getRelativePath());
                    added.add(new File(repository.getWorkTree(), update.getRelativePath()));
                    checkout.addPath(update.getOldRelativePath());
                    restores = true;
                } else {
                    checkout.addPath(update.getRelativePath());
                    restores = true;
                }
            }
            if (!added.isEmpty()) {
                // A reset with paths sets only those index entries back to HEAD, which drops the
                // staged addition before the file itself goes.
                unstage.call();
                for (File file : added) {
                    // A file already gone is skipped. A failed delete throws, and then no restore
                    // runs.
                    if (file.exists() && !file.delete()) {
                        throw new VcsIntegrationException("Could not delete " + file);
                    }
                }
            }
            // Restores run after deletions, so a move's old path comes back after its new path is
            // removed.
            if (restores) {
                checkout.call();
            }
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public Set<String> getAvailableTags(WsdlProjectPro project) {
        Set<String> tags = new LinkedHashSet<>();
        // try-with-resources skips close for a null resource, so a missing repository just yields
        // an empty set.
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository != null) {
                for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_TAGS)) {
                    // Names are shortened, "refs/tags/v1" to "v1", in the ref database's order.
                    tags.add(Repository.shortenRefName(ref.getName()));
                }
            }
        } catch (IOException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
        return tags;
    }

    /** Tags the current commit; the tag goes to the remote with the next push. */
    @Override
    public void createTag(WsdlProjectPro project, String tagName) {
        try (Repository repository = requireRepository(projectDirectory(project)); Git git = new Git(repository)) {
            // A lightweight tag on HEAD. An existing tag of the same name makes JGit throw, which
            // becomes a VcsIntegrationException.
            git.tag().setName(tagName).setAnnotated(false).call();
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public List<HistoryEntry> getProjectHistory(WsdlProjectPro project) {
        // Integer.MAX_VALUE serves as "no limit".
        return getProjectHistory(project, Integer.MAX_VALUE);
    }

    @Override
    public List<HistoryEntry> getProjectHistory(WsdlProjectPro project, int commitsCount) {
        List<HistoryEntry> history = new ArrayList<>();
        try (Repository repository = openRepository(projectDirectory(project))) {
            // A repository without commits has no HEAD to log from, so the result is an empty
            // history rather than an error.
            if (repository == null || repository.resolve("HEAD") == null) {
                return history;
            }
            try (Git git = new Git(repository)) {
                for (RevCommit commit : git.log().setMaxCount(commitsCount).call()) {
                    // Commit time is in seconds. Multiplying by 1000L works in long, because e.g.
                    // 2,000,000,000 seconds times 1000 would overflow an int.
                    history.add(new HistoryEntry(commit.getName(), new Date(commit.getCommitTime() * 1000L),
                            commit.getAuthorIdent().getName(), commit.getFullMessage()));
                }
            }
        } catch (Exception e) {
            // Any failure returns the entries collected so far, possibly none.
            return history;
        }
        return history;
    }

    @Override
    public List<VcsBranch> getBranchList(WsdlProjectPro project, boolean includeRemote) {
        // Never fetches; the remote-tracking branches are listed as last fetched.
        return getBranchList(project, includeRemote, false);
    }

    /** Local branches, and with includeRemote the remote-tracking ones ("origin/name"). */
    @Override
    public List<VcsBranch> getBranchList(WsdlProjectPro project, boolean includeRemote, boolean refreshRemoteBranches) {
        List<VcsBranch> branches = new ArrayList<>();
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository == null) {
                return branches;
            }
            String current = repository.getBranch();
            try (Git git = new Git(repository)) {
                // A fetch runs only when remote branches are wanted, a refresh is asked for and at
                // least one remote is configured.
                if (includeRemote && refreshRemoteBranches && !repository.getRemoteNames().isEmpty()) {
                    String remote = remoteName(repository);
                    var fetch = git.fetch().setRemote(remote);
                    setCredentials(fetch, repository, remote);
                    fetch.call();
                }
                ListBranchCommand command = git.branchList();
                if (includeRemote) {
                    // ALL adds the remote-tracking branches to the local ones.
                    command.setListMode(ListBranchCommand.ListMode.ALL);
                }
                for (Ref ref : command.call()) {
                    // Symbolic refs such as refs/remotes/origin/HEAD only point at another branch
                    // and would show it twice.
                    if (ref.isSymbolic()) {
                        continue;
                    }
                    // "refs/heads/main" becomes "main" and "refs/remotes/origin/main" becomes
                    // "origin/main".
                    String name = Repository.shortenRefName(ref.getName());
                    // getBranch gives the short local name, so the current flag falls on the
                    // checked-out local branch.
                    branches.add(new VcsBranch(name, name.equals(current)));
                }
            }
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
        return branches;
    }

    /**
     * Checks out the branch; a remote-tracking branch ("origin/name") is checked out as the local
     * branch of that name, made to track it when there is none. Returns whether the files changed
     * branch, false when the branch is already the current one.
     */
    @Override
    public boolean switchBranch(WsdlProjectPro project, VcsBranch branch) {
        try (Repository repository = requireRepository(projectDirectory(project)); Git git = new Git(repository)) {
            String name = branch.getName();
            CheckoutCommand checkout = git.checkout();
            // A name that is not a local branch but is a remote-tracking ref is mapped to a local
            // branch.
            if (repository.exactRef(Constants.R_HEADS + name) == null
                    && repository.exactRef(Constants.R_REMOTES + name) != null) {
                // Everything after the first '/' is the local name: "origin/feature/x" gives
                // "feature/x".
                String localName = name.substring(name.indexOf('/') + 1);
                if (repository.exactRef(Constants.R_HEADS + localName) == null) {
                    // The local branch is created from the remote-tracking one and set to track
                    // it. An existing local branch is checked out as it is.
                    checkout.setCreateBranch(true).setStartPoint(name)
                            .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK);
                }
                name = localName;
            }
            // The check uses the mapped name, so choosing "origin/main" while on main returns
            // false without a checkout.
            if (name.equals(repository.getBranch())) {
                return false;
            }
            // A name that matches no branch makes the checkout throw, which becomes a
            // VcsIntegrationException.
            checkout.setName(name).call();
            return true;
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    /** Creates the branch at the current commit; switching to it is the caller's step. */
    @Override
    public VcsBranch createBranch(WsdlProjectPro project, String branchName) {
        try (Repository repository = requireRepository(projectDirectory(project)); Git git = new Git(repository)) {
            // The branch starts at HEAD. A name that already exists makes JGit throw.
            Ref ref = git.branchCreate().setName(branchName).call();
            // Returns the short name, e.g. "refs/heads/x" as "x".
            return new VcsBranch(Repository.shortenRefName(ref.getName()));
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public boolean isActivatedFor(File projectDirectoryPath) {
        // The repository is opened only to test that it exists and is closed at once. A null
        // directory gives false.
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

    /** Makes the URL the repository's "origin" and keeps the credentials for it. */
    @Override
    public boolean setupRemoteRepository(WsdlProjectPro project, String remoteRepositoryUrl, Credentials credentials) {
        try (Repository repository = requireRepository(projectDirectory(project)); Git git = new Git(repository)) {
            // An existing origin gets the new URL; otherwise origin is added. Other remotes are
            // left alone.
            if (repository.getRemoteNames().contains(Constants.DEFAULT_REMOTE_NAME)) {
                git.remoteSetUrl().setRemoteName(Constants.DEFAULT_REMOTE_NAME).setRemoteUri(new URIish(remoteRepositoryUrl)).call();
            } else {
                git.remoteAdd().setName(Constants.DEFAULT_REMOTE_NAME).setUri(new URIish(remoteRepositoryUrl)).call();
            }
            // Credentials are cached under the URL string exactly as given. setCredentials later
            // looks them up by the URL stored in the config.
            CredentialsCache.instance().addCredentials(credentials, remoteRepositoryUrl);
            return true;
        } catch (Exception e) {
            // Any failure, including a malformed URL rejected by URIish, gives false.
            return false;
        }
    }

    @Override
    public boolean hasRemoteRepository(WsdlProjectPro project) {
        return hasRemoteRepository(projectDirectory(project));
    }

    @Override
    public boolean hasRemoteRepository(File projectDirectoryPath) {
        try (Repository repository = openRepository(projectDirectoryPath)) {
            // Any configured remote counts, not only origin.
            return repository != null && !repository.getRemoteNames().isEmpty();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public VcsBranch getCurrentBranch(WsdlProjectPro project) {
        try (Repository repository = openRepository(projectDirectory(project))) {
            // getBranch gives the short branch name, or the commit id when HEAD is detached.
            return repository == null ? null : new VcsBranch(repository.getBranch(), true);
        } catch (IOException e) {
            return null;
        }
    }

    /** Removes the repository's remotes; the local repository and its history stay. */
    @Override
    public boolean disconnectFromRemoteRepository(WsdlProjectPro project) {
        try (Repository repository = requireRepository(projectDirectory(project)); Git git = new Git(repository)) {
            // Every remote is removed. Remote-tracking refs and cached credentials are not touched
            // here.
            for (String remote : repository.getRemoteNames()) {
                git.remoteRemove().setRemoteName(remote).call();
            }
            return true;
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public void cloneRepository(String remoteUrl, Credentials credentials, File localPath) {
        // Given credentials are used for the clone only if they are a CredentialsProvider.
        var clone = Git.cloneRepository().setURI(remoteUrl).setDirectory(localPath);
        if (credentials instanceof CredentialsProvider) {
            clone.setCredentialsProvider((CredentialsProvider) credentials);
        }
        try (Git git = clone.call()) {
            // The Git handle is closed right after the clone. Credentials are cached only when the
            // clone succeeded.
            CredentialsCache.instance().addCredentials(credentials, remoteUrl);
        } catch (GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public VcsBranchStatus getBranchStatus(WsdlProjectPro project) {
        try (Repository repository = openRepository(projectDirectory(project))) {
            if (repository == null) {
                // No repository, or a read error, gives null instead of a status.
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
                // Covers the whole repository, not only the project directory. Untracked files do
                // not count as uncommitted changes here.
                return git.status().call().hasUncommittedChanges();
            }
        } catch (Exception e) {
            // Any failure reads as "no uncommitted changes".
            return false;
        }
    }

    /** Resets the working tree to the last commit and deletes the project directory's new files. */
    @Override
    public void discardAllChanges(WsdlProjectPro project) {
        File directory = projectDirectory(project);
        try (Repository repository = requireRepository(directory); Git git = new Git(repository)) {
            // The hard reset covers the whole work tree and index, not only the project directory.
            git.reset().setMode(ResetCommand.ResetType.HARD).call();
            // Untracked files are gathered only inside the project directory, so the clean below
            // removes no new files elsewhere.
            StatusCommand status = git.status();
            String path = pathInWorkTree(repository, directory);
            if (!path.isEmpty()) {
                status.addPath(path);
            }
            Set<String> untracked = status.call().getUntracked();
            // An empty path set would clean the whole working tree.
            if (!untracked.isEmpty()) {
                git.clean().setPaths(untracked).call();
            }
        } catch (IOException | GitAPIException e) {
            throw new VcsIntegrationException(e.getMessage(), e);
        }
    }

    @Override
    public boolean hasAtLeastOneCommit(WsdlProjectPro project) {
        try (Repository repository = openRepository(projectDirectory(project))) {
            // A freshly initialised repository has no resolvable HEAD, which gives false.
            return repository != null && repository.resolve("HEAD") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** Nothing opens the dialog that asks for this form; projects are cloned through CloneToLocationDialog. */
    public ImportProjectFromVcsGui buildRepositoryDownloadGui(Workspace workspace) {
        return null;
    }
}
