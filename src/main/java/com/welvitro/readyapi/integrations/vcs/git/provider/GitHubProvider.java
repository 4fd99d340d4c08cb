/*
 * Lists, searches and describes GitHub repositories through the egit client library. Every
 * operation first builds a GitHubClient from stored credentials, going through
 * getActualCredentials so any token refresh is saved first. The client points at the public
 * service or at an Enterprise endpoint depending on the credentials type. Library repository
 * objects are turned into RepositoryImpl values for the UI, and IOExceptions become GitException.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.github.GitHubOAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.egit.github.core.SearchRepository;
import org.eclipse.egit.github.core.User;
import org.eclipse.egit.github.core.client.GitHubClient;
import org.eclipse.egit.github.core.client.NoSuchPageException;
import org.eclipse.egit.github.core.client.PageIterator;
import org.eclipse.egit.github.core.service.OrganizationService;
import org.eclipse.egit.github.core.service.RepositoryService;
import org.eclipse.egit.github.core.service.UserService;

/**
 * Provider implementation which uses Github.
 */
public class GitHubProvider extends ProviderBase {
    /**
     * Both placeholders are filled by plain text replacement, so a branch name with URL-special
     * characters goes in unencoded.
     */
    private static final String GITHUB_PULL_REQUEST_URL =
            "{repositoryUrl}/compare/{branch}?expand=1";

    /**
     * Resolves the id through getActualCredentials, which may refresh the token and write it back
     * to storage before the client is built.
     */
    protected GitHubClient getGitHubClient(UUID credentialsId) {
        Credentials credentials = getActualCredentials(credentialsId);
        return getGitHubClient(credentials);
    }

    /**
     * Returns null when the type is neither GitHub nor GitHub Enterprise, or when the Enterprise
     * endpoint cannot be parsed as a URI.
     */
    protected GitHubClient getGitHubClient(Credentials credentials) {
        GitHubClient gitHubClient = null;
        if (credentials.getType() == CredentialsType.GITHUB) {
            gitHubClient = new GitHubClient();
        } else if (credentials.getType() == CredentialsType.GITHUB_ENTERPRISE) {
            try {
                String endpoint = credentials.getEndpoint();
                URI url = new URI(endpoint);
                gitHubClient = new GitHubClient(url.getHost(), url.getPort(), url.getScheme());
            } catch (URISyntaxException e) {
                Logging.logError(e);
            }
        }
        // The token is set only on a client that was actually built, so the null cases above fall
        // through unchanged.
        if (gitHubClient != null) {
            gitHubClient.setOAuth2Token(credentials.getAccessToken());
        }
        return gitHubClient;
    }

    @Override
    public CredentialsType getType() {
        return CredentialsType.GITHUB;
    }

    /**
     * Fetches the authenticated user as the connection check. An IOException is rethrown as
     * GitException and keeps its message.
     */
    @Override
    public void testConnection(UUID credentialsId) throws GitException {
        try {
            new UserService(getGitHubClient(credentialsId)).getUser();
        } catch (IOException e) {
            throw new GitException(e.getMessage(), e);
        }
    }

    @Override
    protected OAuth2 createOAuth2() {
        return new GitHubOAuth2();
    }

    /**
     * The egit PageIterator is created once, and each next() fetches and converts one page of
     * REPOSITORY_PAGE_SIZE repositories. Failures appear as NoSuchPageException thrown from
     * next(), not when the iterator is created.
     */
    @Override
    public Iterator<List<Repository>> getRepositoriesPageIterator(UUID credentialsId) {
        PageIterator<org.eclipse.egit.github.core.Repository> pageIterator = getRepositoryService(credentialsId).pageRepositories(REPOSITORY_PAGE_SIZE);

        return new Iterator<List<Repository>>() {
            @Override
            public boolean hasNext() {
                return pageIterator.hasNext();
            }

            // Maps with mapRepository, so listed repositories carry the pushed-at date, while
            // search results carry the updated-at date.
            @Override
            public List<Repository> next() throws NoSuchPageException {
                return pageIterator
                        .next()
                        .stream()
                        .map(GitHubProvider::mapRepository)
                        .collect(Collectors.toList());
            }
        };
    }

    @Override
    public List<Repository> searchRepositories(UUID credentialsId, String keyword) throws GitException {
        Credentials credentials = getActualCredentials(credentialsId);
        GitHubClient gitHubClient = getGitHubClient(credentials);

        Account account = getAccount(credentials);
        // The account is fetched with its own request just to get the login for the "user:"
        // qualifier.
        String user = new StringBuilder("user:").append(account.getLogin()).toString();

        OrganizationService organizationService = new OrganizationService(gitHubClient);
        try {
            // Each organization becomes an "org:<login>" qualifier joined by spaces, so the search
            // covers the user's own and organization repositories. No organizations gives an empty
            // string.
            String orgs = organizationService
                    .getOrganizations(account.getLogin())
                    .stream()
                    .map(User::getLogin)
                    .map(n -> new StringBuilder("org:").append(n).toString())
                    .collect(Collectors.joining(" "));

            // For login "me", organizations "a" and "b" and keyword "api", the query is "in:name
            // in:description org:a org:b user:me api".
            List<String> repositoryIdList = getRepositoryService(gitHubClient)
                    .searchRepositories(new StringBuilder("in:name in:description ")
                            .append(orgs).append(" ").append(user).append(" ").append(keyword).toString())
                    .stream().map(SearchRepository::getId)
                    .collect(Collectors.toList());
            // Each search hit triggers one more request by id, so the returned list is in hit
            // order and costs one call per result.
            List<Repository> repositories = new ArrayList<>();
            for (String id : repositoryIdList) {
                repositories.add(getRepositoryById(credentials, id));
            }
            return repositories;

        } catch (IOException e) {
            throw new GitException(e);
        }
    }

    /**
     * Remote URL "R" and branch "dev" give "R/compare/dev?expand=1". The credentials are not used.
     */
    @Override
    public String createPullRequestUrl(Credentials credentials, String remoteRepositoryUrl, String branch) {
        return GITHUB_PULL_REQUEST_URL.replace("{repositoryUrl}", remoteRepositoryUrl)
                .replace("{branch}", branch);
    }

    /**
     * The lambda acts as the repository id provider and supplies the id from the search result. A
     * new client is built from the credentials for every call.
     */
    private Repository getRepositoryById(Credentials credentials, String id) throws IOException {
        org.eclipse.egit.github.core.Repository repository = getRepositoryService(getGitHubClient(credentials)).getRepository(() -> id);
        return new RepositoryImpl(repository.getName(), repository.getDescription(), repository.getUpdatedAt(),
                repository.isPrivate(), repository.getCloneUrl());
    }

    private static Repository mapRepository(org.eclipse.egit.github.core.Repository repository) {
        return new RepositoryImpl(repository.getName(), repository.getDescription(), repository.getPushedAt(),
                repository.isPrivate(), repository.getCloneUrl());
    }

    private RepositoryService getRepositoryService(UUID credentialsId) {
        return getRepositoryService(getGitHubClient(credentialsId));
    }

    private RepositoryService getRepositoryService(GitHubClient gitHubClient) {
        return new RepositoryService(gitHubClient);
    }

    /**
     * Builds the Account from login, name and email of the user the token belongs to.
     */
    @Override
    public Account getAccount(Credentials credentials) throws GitException {
        try {
            User user = new UserService(getGitHubClient(credentials)).getUser();
            return new Account(user.getLogin(), user.getName(), user.getEmail());
        } catch (IOException e) {
            throw new GitException(e);
        }
    }
}
