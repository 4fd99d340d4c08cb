/*
 * Connects to a Bitbucket Data Center/Server instance through its REST API 1.0, using an endpoint
 * and token entered in a dialog. It lists repositories in pages of 20 by start offset and searches
 * them by name. For every listed repository it makes two more requests: one finds the most
 * recently modified branch, the other reads the committer time of that branch's latest commit,
 * which becomes the update date. The account name comes from a response header of the profile
 * page, and the email from a user lookup by that name. Most failures are logged and yield empty or
 * null values instead of exceptions.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.google.common.io.ByteStreams;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.BitbucketServerProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;
import com.welvitro.readyapi.integrations.vcs.git.ui.BitbucketServerAuthDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BitbucketServerProvider extends BitbucketProviderBase {

    private static final String BITBUCKET_SERVER_PULL_REQUEST_URL = "{repositoryUrl}/pull-requests?create&sourceBranch={branch}";
    /**
     * {server} is replaced by the credentials' endpoint with no separator added, so here any slash
     * before "profile" has to come from the endpoint itself.
     */
    private static final String GET_PROFILE_URL = "{server}profile";
    private static final String GET_REPOSITORIES_URL = "{server}rest/api/1.0/repos?limit={limit}&start={start}";
    private static final String GET_REPOSITORIES_BY_NAME_URL = "{server}rest/api/1.0/repos?name={name}";
    /**
     * Asks for a single branch ordered by modification, so the only entry is the most recently
     * changed branch.
     */
    private static final String GET_LAST_MODIFIED_BRANCH_URL = "{server}/rest/api/1.0/projects/{projectKey}/repos/{repositorySlug}/branches?orderBy=MODIFICATION&limit=1";
    private static final String GET_COMMIT_URL = "{server}/rest/api/1.0/projects/{projectKey}/repos/{repositorySlug}/commits/{commitId}";
    /**
     * Filters users by the name in the credentials; getEmail takes the first match.
     */
    private static final String GET_USER_BY_NAME_URL = "{server}/rest/api/1.0/users?filter={name}";
    /**
     * Response header on the profile page whose value getAccount treats as the user name.
     */
    private static final String USER_NAME_HEADER = "X-AUSERNAME";
    /**
     * Used both as the page limit and as the step by which the iterator advances its start offset.
     */
    private static final int REPOSITORY_PAGE_SIZE = 20;
    private static final String ACCOUNT_NOT_FOUND = "Bitbucket Data Center/Server account not found";
    private static final String RECEIVE_UNSUCCESSFUL_STATUS_CODE = "Bitbucket Data Center/Server request completed with status %d.";

    @Override
    protected String getExceptionMessageTemplate() {
        return RECEIVE_UNSUCCESSFUL_STATUS_CODE;
    }

    /**
     * Pairs one page of repositories with the server's answer to whether more pages follow.
     */
    private class RepositoryListPage {
        private final List<Repository> repositories;
        private final boolean hasNext;

        public RepositoryListPage(List<Repository> repositories, boolean hasNext) {
            this.repositories = repositories;
            this.hasNext = hasNext;
        }

        public List<Repository> getRepositories() {
            return repositories;
        }

        public boolean hasNext() {
            return hasNext;
        }
    }

    private class RepositoryIterator implements Iterator<List<Repository>> {

        private boolean hasNext = true;
        /**
         * Advances by REPOSITORY_PAGE_SIZE on each call, giving offsets 1, 21, 41 and so on.
         */
        private int start = 1;
        private final UUID credentialsId;

        public RepositoryIterator(UUID credentialsId) {
            this.credentialsId = credentialsId;
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        @Override
        public List<Repository> next() {
            // Credentials are looked up again by id for every page.
            Credentials actualCredentials = getActualCredentials(credentialsId);
            RepositoryListPage repositoryListPage = getRepositoryListPage(actualCredentials,
                    buildGetRepositoriesUrl(actualCredentials, REPOSITORY_PAGE_SIZE, start));

            // The offset advances even when the page failed, but a failed page reports hasNext
            // false, so iteration stops there.
            start += REPOSITORY_PAGE_SIZE;
            hasNext = repositoryListPage.hasNext();

            return repositoryListPage.getRepositories();
        }
    }

    @Override
    public Iterator<List<Repository>> getRepositoriesPageIterator(UUID credentialsId) {
        return new RepositoryIterator(credentialsId);
    }

    @Override
    public List<Repository> searchRepositories(UUID credentialsId, String keyword) throws GitException {
        // Makes one unpaged request by name. A failed request or a bad response gives an empty
        // list rather than an exception.
        Credentials actualCredentials = getActualCredentials(credentialsId);
        return getRepositoryListPage(actualCredentials, buildGetRepositoriesByNameUrl(actualCredentials, keyword))
                .getRepositories();
    }

    @Override
    protected Credentials obtainNewCredentials(Credentials old) {
        BitbucketServerAuthDialog dialog = new BitbucketServerAuthDialog(old);
        UISupport.showDialog(dialog);
        Credentials credentials = dialog.getCredentials();

        if (credentials == null) {
            return null;
        } else {
            // update credentials with the account data
            try {
                credentials = updateAccountData(credentials);
            } catch (GitException e) {
                Logging.logError(e);
            }

            return credentials;
        }
    }

    @Override
    public String createPullRequestUrl(Credentials credentials, String remoteRepositoryUrl, String branch) {
        // Keeps only the last path segment, so ".../scm/proj/repo" becomes "repo". That name is
        // then replaced by the browse URL that getRepositoryUrl finds.
        String repositoryName = remoteRepositoryUrl.substring(remoteRepositoryUrl.lastIndexOf("/") + 1);
        remoteRepositoryUrl = getRepositoryUrl(credentials, repositoryName);
        return BITBUCKET_SERVER_PULL_REQUEST_URL
                .replace("{repositoryUrl}", remoteRepositoryUrl)
                .replace("{branch}", branch);
    }

    @Override
    protected OAuth2 createOAuth2() {
        // OAuth2 is not offered for this provider, and any caller that asks for it gets an
        // exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public Account getAccount(Credentials credentials) throws GitException {
        CloseableHttpResponse response = getResponse(credentials, buildGetProfileUrl(credentials));
        Header header = response.getFirstHeader(USER_NAME_HEADER);
        if (header == null) {
            throw new GitException(ACCOUNT_NOT_FOUND);
        } else {
            String userName = header.getValue();
            credentials = new BitbucketServerProviderCredentials(credentials.getName(), userName,
                    credentials.getAccessToken(), credentials.getEndpoint(), credentials.getEmail());

            return new Account(userName, userName, getEmail(credentials));
        }
    }

    /**
     * Returns the emailAddress of the first user the filter matched. It returns "" when the
     * request fails, nothing matches, or the field is missing.
     */
    private String getEmail(Credentials credentials) {
        CloseableHttpResponse response;
        String email = "";
        try {
            response = getResponse(credentials, buildGetUserByNameUrl(credentials));
            String jsonResponse = new String(ByteStreams.toByteArray(response.getEntity().getContent()));
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray user = jsonObject.getJSONArray("values");
            if (user.length() <= 0) {
                return email;
            }
            email = user.getJSONObject(0).getString("emailAddress");

        } catch (GitException | JSONException | IOException e) {
            Logging.logError(e);
        }
        return email;
    }

    private String buildGetUserByNameUrl(Credentials credentials) {
        return GET_USER_BY_NAME_URL.replace("{server}", credentials.getEndpoint())
                .replace("{name}", credentials.getUserName());
    }

    private String buildGetProfileUrl(Credentials credentials) {
        return GET_PROFILE_URL.replace("{server}", credentials.getEndpoint());
    }

    private String buildGetRepositoriesUrl(Credentials credentials, int limit, int start) {
        return GET_REPOSITORIES_URL
                .replace("{server}", credentials.getEndpoint())
                .replace("{limit}", String.valueOf(limit))
                .replace("{start}", String.valueOf(start));
    }

    private String buildGetRepositoriesByNameUrl(Credentials credentials, String name) {
        return GET_REPOSITORIES_BY_NAME_URL
                .replace("{server}", credentials.getEndpoint())
                .replace("{name}", URLEncoder.encode(name));
    }

    /**
     * A failed request gives an empty page with hasNext false, which ends iteration. hasNext is
     * the negation of "isLastPage" and is set before the values are read. A parse error therefore
     * keeps both that flag and the repositories parsed so far. Each repository adds up to two more
     * requests, so a page of 20 can cost up to 41 requests.
     */
    private RepositoryListPage getRepositoryListPage(Credentials credentials, String requestUrl) {

        List<Repository> repositories = new ArrayList<>();
        boolean hasNext = false;

        CloseableHttpResponse response;
        try {
            response = getResponse(credentials, requestUrl);

        } catch (GitException e) {
            Logging.logError(e);
            return new RepositoryListPage(repositories, hasNext);
        }
        try {
            JSONObject jsonObj = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            hasNext = !jsonObj.getBoolean("isLastPage");
            JSONArray values = jsonObj.getJSONArray("values");

            for (int i = 0; i < values.length(); i++) {
                JSONObject repo = values.getJSONObject(i);
                JSONObject project = repo.getJSONObject("project");
                repositories.add(new RepositoryImpl(
                        repo.getString("name"),
                        getRepositoryDescription(repo),
                        getRepositoryLastUpdateDate(credentials, project.getString("key"), repo.getString("slug")),
                        !repo.getBoolean("public"),
                        getCloneUrl(repo.getJSONObject("links"))));
            }

        } catch (IOException | JSONException e) {
            Logging.logError(e);
        }

        return new RepositoryListPage(repositories, hasNext);
    }

    /**
     * Description is optional in the response; a missing field gives "" instead of failing the
     * whole page.
     */
    private String getRepositoryDescription(JSONObject repository) {
        try {
            return repository.getString("description");
        } catch (JSONException e) {
            return "";
        }
    }

    @Nullable
    private Date getRepositoryLastUpdateDate(Credentials credentials, String projectKey, String repositorySlug) {
        String latestCommitId = getLatestCommitId(credentials, projectKey, repositorySlug);
        if (StringUtils.isNullOrEmpty(latestCommitId)) {
            return null;
        } else {
            long committerTimestamp = getCommitterTimestamp(credentials, latestCommitId, projectKey, repositorySlug);
            // committerTimestamp is in milliseconds since the epoch; passing it through Timestamp
            // returns the same millisecond value.
            Timestamp ts = new Timestamp(committerTimestamp);

            //actual date
            return new Date(ts.getTime());
        }
    }

    @Nullable
    private String getLatestCommitId(Credentials credentials, String projectKey, String repositorySlug) {
        String requestUrl = GET_LAST_MODIFIED_BRANCH_URL
                .replace("{server}", credentials.getEndpoint())
                .replace("{projectKey}", projectKey)
                .replace("{repositorySlug}", repositorySlug);
        CloseableHttpResponse response;
        try {
            response = getResponse(credentials, requestUrl);
            JSONObject jsonObj = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            JSONArray values = jsonObj.getJSONArray("values");

            if (values.length() == 0) {
                return null;
            }

            return values.getJSONObject(0).getString("latestCommit");
        } catch (GitException | IOException | JSONException e) {
            Logging.logError(e);
            return null;
        }
    }

    /**
     * Returns 0 on any request or parse failure; getRepositoryLastUpdateDate turns that into the
     * epoch.
     */
    private long getCommitterTimestamp(Credentials credentials, String commitId, String projectKey, String repositorySlug) {
        String requestUrl = GET_COMMIT_URL
                .replace("{server}", credentials.getEndpoint())
                .replace("{projectKey}", projectKey)
                .replace("{repositorySlug}", repositorySlug)
                .replace("{commitId}", commitId);
        CloseableHttpResponse response;
        try {
            response = getResponse(credentials, requestUrl);
            JSONObject jsonObj = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            return jsonObj.getLong("committerTimestamp");
        } catch (GitException | IOException | JSONException e) {
            Logging.logError(e);
            return 0;
        }
    }

    @Override
    public CredentialsType getType() {
        return CredentialsType.BITBUCKET_SERVER;
    }

    @Nullable
    private String getRepositoryUrl(Credentials credentials, String repositoryName) {
        CloseableHttpResponse response;
        try {
            response = getResponse(credentials, buildGetRepositoriesByNameUrl(credentials, repositoryName));
            JSONObject jsonObj = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            JSONArray values = jsonObj.getJSONArray("values");

            if (values.length() == 0) {
                return null;
            }

            JSONObject links = values.getJSONObject(0).getJSONObject("links");
            JSONArray self = links.getJSONArray("self");
            String href = self.getJSONObject(0).getString("href");

            return href.substring(0, href.length() - "/browse".length());
        } catch (GitException | IOException | JSONException e) {
            UISupport.showErrorMessage(e);
            return null;
        }
    }
}
