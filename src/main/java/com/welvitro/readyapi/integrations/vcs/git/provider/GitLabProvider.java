/*
 * Lists and searches GitLab projects through GitLabClient and GitLabProjectPager, with the current
 * user from GitLabGetCurrentUser serving as both account lookup and connection check. The host is
 * the public service unless the credentials are of the Enterprise type. Listing and search catch
 * their errors, log them and return empty results instead of throwing.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.provider.gitlab.GitLabClient;
import com.welvitro.readyapi.integrations.vcs.git.provider.gitlab.GitLabGetCurrentUser;
import com.welvitro.readyapi.integrations.vcs.git.provider.gitlab.GitLabProjectPager;
import com.welvitro.readyapi.integrations.vcs.git.providers.gitlab.GitLabOAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Provider implementation which uses GitLab.
 */
public class GitLabProvider extends ProviderBase {
    /**
     * The query parameter is the percent-encoded form of merge_request[source_branch]. The branch
     * replaces {branch} verbatim.
     */
    private static final String GITLAB_PULL_REQUEST_URL = "{repositoryUrl}/merge_requests/new?merge_request%5Bsource_branch%5D={branch}";
    private static final String DEFAULT_HOST_URL = "https://gitlab.com";
    /**
     * Held as a String because it goes straight into the per_page request parameter.
     */
    private static final String MAX_SEARCH_RESULTS_AMOUNT = "96";

    /**
     * Only GITLAB_ENTERPRISE uses the stored endpoint. Every other type, GITLAB included, talks to
     * the default host.
     */
    protected GitLabClient getGitLabClient(Credentials credentials) {
        String accessToken = credentials.getAccessToken();
        String host = DEFAULT_HOST_URL;

        CredentialsType credentialsType = credentials.getType();
        if (credentialsType == CredentialsType.GITLAB_ENTERPRISE) {
            host = credentials.getEndpoint();
        }
        return new GitLabClient(host, accessToken);
    }

    protected GitLabClient getGitLabClient(UUID credentialsId) {
        return getGitLabClient(getActualCredentials(credentialsId));
    }

    @Override
    public Account getAccount(Credentials credentials) throws GitException {
        // A failure is logged here and then rethrown wrapped in a new GitException.
        try {
            return GitLabGetCurrentUser.getCurrentUser(getGitLabClient(credentials));
        } catch (GitException getException) {
            Logging.logError(getException);
            throw new GitException(getException);
        }
    }

    @Override
    public Iterator<List<Repository>> getRepositoriesPageIterator(UUID credentialsId) {
        try {
            Map<String, String> parameters = new HashMap<>();

            // Membership true with owned false asks for projects the user is a member of, not just
            // the ones they own.
            parameters.put("membership", "true"); //get only own projects
            parameters.put("owned", "false");

            GitLabProjectPager gitLabProjectPager = new GitLabProjectPager();
            gitLabProjectPager.initialize(getGitLabClient(credentialsId), parameters);

            return gitLabProjectPager;

        } catch (GitException gitException) {
            Logging.logError(gitException);
            return Collections.emptyIterator();
        }
    }

    @Override
    public List<Repository> searchRepositories(UUID credentialsId, String keyword) {
        try {
            Map<String, String> parameters = new HashMap<>();

            parameters.put("membership", "true"); //get only own projects
            parameters.put("owned", "false");
            parameters.put("per_page", MAX_SEARCH_RESULTS_AMOUNT);

            // An empty or null keyword adds no search parameter, so the call returns the member
            // projects unfiltered.
            if ( StringUtils.hasContent(keyword)) {
                String searchParameter = URLEncoder.encode(keyword, StandardCharsets.UTF_8);
                parameters.put("search", searchParameter);
            }

            GitLabProjectPager gitLabProjectPager = new GitLabProjectPager();
            gitLabProjectPager.initialize(getGitLabClient(credentialsId), parameters);
            // Only the first page of up to 96 projects is returned; later pages are never
            // requested.
            List<Repository> result = gitLabProjectPager.getCurrentItems();

            return result;
        } catch (Exception e) {
            Logging.logError(e);
            return Collections.emptyList();
        }
    }

    @Override
    public String createPullRequestUrl(Credentials credentials, String remoteRepositoryUrl, String branch) {
        return GITLAB_PULL_REQUEST_URL.replace("{repositoryUrl}", remoteRepositoryUrl)
                .replace("{branch}", branch);
    }

    @Override
    public CredentialsType getType() {
        return CredentialsType.GITLAB;
    }

    /**
     * Calls GitLabGetCurrentUser directly, bypassing getAccount, so a failure propagates without
     * being logged here.
     */
    @Override
    public void testConnection(UUID credentialsId) throws GitException {
        GitLabGetCurrentUser.getCurrentUser(getGitLabClient(credentialsId));
    }

    @Override
    protected OAuth2 createOAuth2() {
        return new GitLabOAuth2();
    }
}
