/*
 * Static Git helpers built on JGit. Several of them open the repository that holds a project's
 * directory and read a value from its config or files, returning null or 0 when no repository is
 * found or opening it fails. Each repository opened here is closed by try-with-resources before
 * the method returns. Connection tests run JGit's ls-remote against a URL. Discarding changes and
 * finding the current branch are handed to the GitIntegration singleton.
 */
package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;

/**
 * Git helpers of the integration, done with JGit on the repository that holds the project.
 */
public final class GitCommandHelper {
    /**
     * Never instantiated; every member is static.
     */
    private GitCommandHelper() {
    }

    public static String getRemoteRepositoryUrl(WsdlProjectPro project) {
        try (Repository repository = GitIntegration.openRepository(GitIntegration.projectDirectory(project))) {
            // Reads remote.origin.url, so a repository with no origin remote gives null, as does
            // any IOException while opening it.
            return repository == null ? null : repository.getConfig().getString("remote", "origin", "url");
        } catch (IOException e) {
            return null;
        }
    }

    public static String getAuthorName(String projectPath) {
        if (projectPath == null) {
            return null;
        }
        File file = new File(projectPath);
        // A project file path is resolved to its parent directory and a directory path is used as
        // is, so "/work/p/project.xml" opens the repository from "/work/p".
        try (Repository repository = GitIntegration.openRepository(file.isDirectory() ? file : file.getAbsoluteFile().getParentFile())) {
            return repository == null ? null : repository.getConfig().getString("user", null, "name");
        } catch (IOException e) {
            return null;
        }
    }

    /** Lists the remote's refs; a failure is reported as a GitException. */
    public static void testConnection(String remoteUrl, Credentials credentials) throws GitException {
        try {
            // ls-remote needs no local repository, so a URL alone can be checked.
            var command = Git.lsRemoteRepository().setRemote(remoteUrl);
            if (credentials != null) {
                try {
                    command.setCredentialsProvider(new UsernamePasswordCredentialsProvider(
                            credentials.getUserName(), credentials.getPassword()));
                } catch (UnsupportedOperationException e) {
                    // Credentials without a user name and password: the remote is asked without them.
                }
            }
            // This call contacts the remote; any exception raised on the way is rethrown as a
            // GitException that carries its message and cause.
            command.call();
        } catch (Exception e) {
            throw new GitException(e.getMessage(), e);
        }
    }

    public static void discardAllChanges(WsdlProjectPro project) {
        GitIntegration.INSTANCE.discardAllChanges(project);
    }

    /** The time of the last fetch or pull (when FETCH_HEAD was written), or 0 when there was none. */
    public static long getLastPullTime(WsdlProjectPro project) {
        try (Repository repository = GitIntegration.openRepository(GitIntegration.projectDirectory(project))) {
            // File.lastModified returns 0 for a missing file, so a repository that has never
            // fetched also gives 0.
            return repository == null ? 0 : new File(repository.getDirectory(), "FETCH_HEAD").lastModified();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The page of the credentials' provider that opens a pull request for the current branch. */
    public static String buildPullRequestUrl(WsdlProjectPro project, String remoteRepositoryUrl, Credentials credentials) {
        // The provider is chosen from the credentials, so without them no URL can be built.
        if (credentials == null) {
            return null;
        }
        VcsBranch branch = GitIntegration.INSTANCE.getCurrentBranch(project);
        // When there is no current branch, the provider receives a null branch name.
        return ProviderFactory.createProvider(credentials).createPullRequestUrl(credentials, remoteRepositoryUrl,
                branch == null ? null : branch.getName());
    }

    public static VcsUpdate.VcsUpdateType convertToVcsUpdateType(DiffEntry.ChangeType changeType) {
        // COPY counts as ADDED because the copy appears at a new path; MODIFY, the one remaining
        // type, falls to MODIFIED.
        switch (changeType) {
            case ADD:
            case COPY:
                return VcsUpdate.VcsUpdateType.ADDED;
            case DELETE:
                return VcsUpdate.VcsUpdateType.DELETED;
            case RENAME:
                return VcsUpdate.VcsUpdateType.MOVED;
            default:
                return VcsUpdate.VcsUpdateType.MODIFIED;
        }
    }

    /** The changes of one path between the index and the working tree. */
    public static List<DiffEntry> getLocalFileChanges(DiffFormatter formatter, ObjectReader reader, Repository repository,
                                                      String relativePath) throws IOException {
        // The filter is set on the caller's formatter and stays set after this returns, so later
        // scans with that formatter are limited to the same path.
        formatter.setPathFilter(PathFilter.create(relativePath));
        // Compares the index with the working tree, so only unstaged changes to the path are
        // returned; staged changes that differ from HEAD are not included.
        return formatter.scan(new DirCacheIterator(repository.readDirCache()), new FileTreeIterator(repository));
    }
}
