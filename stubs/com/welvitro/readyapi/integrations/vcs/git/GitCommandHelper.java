package com.welvitro.readyapi.integrations.vcs.git;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;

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
 * Stand-in for the host platform's Git helpers, which this tree extends but does not hold. Reads
 * are done with JGit on the project's local repository; resetting the working tree and asking a
 * remote are done with JGit too.
 */
public final class GitCommandHelper {
    private GitCommandHelper() {
    }

    public static String getRemoteRepositoryUrl(WsdlProjectPro project) {
        try (Repository repository = GitIntegration.openRepository(GitIntegration.projectDirectory(project))) {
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
        try (Repository repository = GitIntegration.openRepository(file.isDirectory() ? file : file.getAbsoluteFile().getParentFile())) {
            return repository == null ? null : repository.getConfig().getString("user", null, "name");
        } catch (IOException e) {
            return null;
        }
    }

    /** Lists the remote's refs; a failure is reported as a GitException. */
    public static void testConnection(String remoteUrl, Credentials credentials) throws GitException {
        try {
            var command = Git.lsRemoteRepository().setRemote(remoteUrl);
            if (credentials != null) {
                try {
                    command.setCredentialsProvider(new UsernamePasswordCredentialsProvider(
                            credentials.getUserName(), credentials.getPassword()));
                } catch (UnsupportedOperationException e) {
                    // Credentials without a user name and password: the remote is asked without them.
                }
            }
            command.call();
        } catch (Exception e) {
            throw new GitException(e.getMessage(), e);
        }
    }

    public static void discardAllChanges(WsdlProjectPro project) {
        try (Repository repository = GitIntegration.openRepository(GitIntegration.projectDirectory(project))) {
            if (repository != null) {
                try (Git git = new Git(repository)) {
                    git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).call();
                }
            }
        } catch (Exception e) {
            throw new com.eviware.soapui.plugins.vcs.VcsIntegrationException(e.getMessage(), e);
        }
    }

    /** The time of the last pull, or 0 when none is recorded (the host keeps it; nothing does here). */
    public static long getLastPullTime(WsdlProjectPro project) {
        return 0;
    }

    /** Host work: no pull request page is known here. */
    public static String buildPullRequestUrl(WsdlProjectPro project, String remoteRepositoryUrl, Credentials credentials) {
        return null;
    }

    public static VcsUpdate.VcsUpdateType convertToVcsUpdateType(DiffEntry.ChangeType changeType) {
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
        formatter.setPathFilter(PathFilter.create(relativePath));
        return formatter.scan(new DirCacheIterator(repository.readDirCache()), new FileTreeIterator(repository));
    }
}
