package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Represent actions which will be available for git provider
 *
 */
public interface Provider {
    /**
     * Number of repositories per page for paged listing.
     */
    int REPOSITORY_PAGE_SIZE = 20;

    CredentialsType getType();

    /**
     * Sends some request to service to check if connection works ok
     * It throws GitException in case of unsuccessful connection test
     */
    void testConnection(UUID credentialsId) throws GitException;

    /**
     * Returns iterator which provides access to repositories page by page.
     * Pages size is defined by REPOSITORY_PAGE_SIZE
     */
    Iterator<List<Repository>> getRepositoriesPageIterator(UUID credentialsId) throws GitException;

    /**
     * Searches for repositories by keyword
     */
    List<Repository> searchRepositories(UUID credentialsId, String keyword) throws GitException;

    /**
     * Shows authentication wizard to get new credentials.
     * Returns UUID if account was added and null if dialog was cancelled.
     */
    UUID addAccount();

    /**
     * Shows authentication wizard to get edit credentials.
     * Returns true if account was edited and false if dialog was cancelled.
     */
    boolean editAccount(UUID credentialsId);

    /**
     * Returns url to create pr request.
     */
    String createPullRequestUrl(Credentials credentials, String remoteRepositoryUrl, String branch);

    /**
     *  Returns account credentials bound to provider
     */
    Credentials getGitCredentials(UUID credentialsId);
}
