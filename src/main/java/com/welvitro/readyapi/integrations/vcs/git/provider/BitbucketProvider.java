/*
 * Talks to the Bitbucket Cloud REST API 2.0 with bearer tokens. It lists the repositories the user
 * contributes to one page at a time, searches repositories by name or description, reads the
 * account and its primary email, builds links for creating a pull request, and refreshes OAuth2
 * tokens shortly before they expire. Every request goes through the inherited getResponse, which
 * rejects non-success statuses. Each JSON page is turned into Repository objects by getRepoList.
 * The page iterator follows the "next" URL from each response, so its pages must be fetched in
 * order.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.support.StringUtils;
import com.google.common.io.ByteStreams;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.AccessTokenParams;
import com.welvitro.readyapi.integrations.vcs.git.auth.BitbucketProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.bitbucket.BitbucketOAuth2;
import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BitbucketProvider extends BitbucketProviderBase {
    private static final String BITBUCKET_PULL_REQUEST_URL =
            "{repositoryUrl}/pull-requests/new?source={branch}";
    private static final String ACCOUNT_NOT_FOUND_USER_NAME_EMPTY =
            "The Bitbucket account was not found. The user name is empty.";
    private static final String CANNOT_FIND_BITBUCKET_ACCOUNT = "Failed to find the specified Bitbucket account with the %s name.";
    /**
     * Base getResponse fills %d with the HTTP status, so a 401 becomes "The Bitbucket request
     * completed with status 401."
     */
    private static final String RECEIVE_UNSUCCESSFUL_STATUS_CODE = "The Bitbucket request completed with status %d.";

    private static final String BITBUCKET_API_ENDPOINT = "https://api.bitbucket.org";
    private static final String API_PREFIX = "/2.0";
    private static final String REPO_RESOURCE = "/repositories";
    /**
     * Puts the most recently updated repositories first and keeps only those where the user has at
     * least the contributor role.
     */
    private static final String REPO_QUERY = "?sort=-updated_on&role=contributor";
    /**
     * MessageFormat pattern in which {0} is the page number; listing pages hold 20 repositories
     * each.
     */
    private static final String PAGE = "&pagelen=20&page={0}";
    /**
     * Search asks for one page of up to 100 results and never follows further pages.
     */
    private static final String SEARCH_PAGE_SIZE_QUERY = "&pagelen=100";
    /**
     * Bitbucket query filter in which {0} is the keyword in both places; "api" becomes (name~"api"
     * OR description~"api").
     */
    private static final String SEARCH_QUERY = "(name~\"{0}\" OR description~\"{0}\")";

    /**
     * Safety margin in seconds: a token that expires within this many seconds is treated as
     * already expired.
     */
    private static final int EXPIRATION_DELTA = 60;


    private class RepositoryIterator implements Iterator<List<Repository>> {

        /**
         * Starts true so that the first call to next always makes a request.
         */
        private boolean hasNext = true;
        /**
         * Stays null until the first response; after that it holds the absolute URL the API
         * returned under "next".
         */
        private String nextUrl = null;
        private final UUID credentialsId;

        private RepositoryIterator(UUID credentialsId) {
            this.credentialsId = credentialsId;
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        @Override
        public List<Repository> next() {
            // On any request or parse failure the page comes back empty and hasNext becomes
            // false, which ends the iteration.
            String url = nextUrl == null ? getRepoListURL() : nextUrl;

            try {
                // Credentials are looked up again by id for every page instead of once when the
                // iterator is created.
                CloseableHttpResponse response = getResponse(getActualCredentials(credentialsId), url);
                JSONObject jsonObject = responseAsJson(response);

                // Runs before the "values" array is read, so a page whose array is missing still
                // updates hasNext, and the catch block then sets it to false.
                initNext(jsonObject);

                JSONArray repoArray = getRepoJsonArray(jsonObject);

                return getRepoList(repoArray);

            } catch (GitException | IOException | JSONException e) {
                Logging.logError(e);
                hasNext = false;
            }

            return Collections.emptyList();
        }

        private void initNext(JSONObject jsonObj) throws JSONException {
            // The last page has no "next" key, which sets hasNext to false; the previous nextUrl
            // is kept but never used again.
            hasNext = jsonObj.has("next");
            if (hasNext) {
                nextUrl = jsonObj.getString("next");
            }
        }
    }

    private String getRepoListURL() {
        StringBuilder sb = new StringBuilder(BITBUCKET_API_ENDPOINT + API_PREFIX + REPO_RESOURCE + REPO_QUERY);
        sb.append(MessageFormat.format(PAGE, 1));

        return sb.toString();
    }

    private String getSearchRepoURL(String q) {
        StringBuilder sb = new StringBuilder(BITBUCKET_API_ENDPOINT + API_PREFIX + REPO_RESOURCE + REPO_QUERY + SEARCH_PAGE_SIZE_QUERY);

        sb.append("&q=");
        String searchQ = MessageFormat.format(SEARCH_QUERY, q);
        // Only the filter value is URL-encoded; "api" becomes
        // q=%28name%7E%22api%22+OR+description%7E%22api%22%29.
        sb.append(URLEncoder.encode(searchQ));
        return sb.toString();
    }

    @Override
    public CredentialsType getType() {
        return CredentialsType.BITBUCKET;
    }

    @Override
    public Iterator<List<Repository>> getRepositoriesPageIterator(UUID credentialsId) {
        return new RepositoryIterator(credentialsId);
    }

    @Override
    public List<Repository> searchRepositories(UUID credentialsId, String keyword) throws GitException {
        try {
            String url = getSearchRepoURL(keyword);
            CloseableHttpResponse response = getResponse(getActualCredentials(credentialsId), url);
            JSONObject jsonObject = responseAsJson(response);
            JSONArray repoArray = getRepoJsonArray(jsonObject);
            return getRepoList(repoArray);
        } catch (Exception e) {
            throw new GitException(e);
        }
    }

    @Override
    protected OAuth2 createOAuth2() {
        return new BitbucketOAuth2();
    }

    @Override
    public String createPullRequestUrl(Credentials credentials, String remoteRepositoryUrl, String branch) {
        return BITBUCKET_PULL_REQUEST_URL
                .replace("{repositoryUrl}", remoteRepositoryUrl)
                .replace("{branch}", branch);
    }

    @Override
    public Account getAccount(Credentials credentials) throws GitException {
        HttpResponse response = getResponse(credentials, BITBUCKET_API_ENDPOINT + API_PREFIX + "/user");
        String userName;
        String displayName;
        String email;
        try {
            String jsonResponse = new String(ByteStreams.toByteArray(response.getEntity().getContent()));
            JSONObject jsonObject = new JSONObject(jsonResponse);
            userName = jsonObject.getString("username");
            displayName = jsonObject.getString("display_name");
            email = getEmail(credentials);
        } catch (Exception e) {
            throw new GitException(e);
        }

        // An empty or null user name is reported as a missing account instead of returning an
        // Account.
        if (StringUtils.isNullOrEmpty(userName)) {
            throw new GitException(ACCOUNT_NOT_FOUND_USER_NAME_EMPTY);
        } else {
            return new Account(userName, displayName, email);
        }
    }

    @Override
    protected Credentials refreshTokenIfNeed(Credentials credentials) throws GitException {
        if (credentials.getRefreshToken() != null) {
            Calendar accessTokenExpirationTime = credentials.getAccessTokenExpirationTime();
            Calendar now = Calendar.getInstance();
            // compensate the available time with some safe delta
            now.add(Calendar.SECOND, EXPIRATION_DELTA);

            // if accessToken expirationTime unknown or it expires relatively soon
            if (accessTokenExpirationTime == null || accessTokenExpirationTime.before(now)) {
                BitbucketOAuth2 bitbucketOAuth2 = new BitbucketOAuth2();
                boolean refreshSuccessful = bitbucketOAuth2.refreshTokens(credentials.getRefreshToken());

                if (refreshSuccessful) {
                    AccessTokenParams accessTokenParams = bitbucketOAuth2.getAccessTokenParams();
                    // The second argument is the new access token, the third the new refresh token.
                    credentials = new BitbucketProviderCredentials(credentials.getName(),
                            accessTokenParams.getAccessToken(),
                            accessTokenParams.getRefreshToken(),
                            accessTokenParams.getAccessTokenExpirationTime(),
                            credentials.getEmail());
                }
            }
        }

        return super.refreshTokenIfNeed(credentials);
    }

    /**
     * Returns the first address flagged is_primary. It returns "" when the request fails, the JSON
     * is malformed, or no entry is primary.
     */
    private String getEmail(Credentials credentials) {
        HttpResponse response;
        String email = "";
        try {
            response = getResponse(credentials, BITBUCKET_API_ENDPOINT + API_PREFIX + "/user/emails");
            String jsonResponse = new String(ByteStreams.toByteArray(response.getEntity().getContent()));
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray emails = jsonObject.getJSONArray("values");

            for (int i = 0; i < emails.length(); i++) {
                JSONObject emailObj = emails.getJSONObject(i);
                // An entry without "is_primary" throws JSONException, which ends the search with
                // the email still "".
                if (emailObj.getBoolean("is_primary")) {
                    email = emailObj.getString("email");
                    break;
                }
            }
        } catch (GitException | JSONException | IOException e) {
            Logging.logError(e);
        }

        return email;
    }

    @Override
    protected String getExceptionMessageTemplate() {
        return RECEIVE_UNSUCCESSFUL_STATUS_CODE;
    }

    private JSONObject responseAsJson(CloseableHttpResponse response) throws IOException, JSONException {
        // Reads the whole body as UTF-8 text before parsing it.
        return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
    }

    private JSONArray getRepoJsonArray(JSONObject jsonObj) throws JSONException {
        return jsonObj.getJSONArray("values");
    }

    /**
     * A JSONException on any entry stops the loop, but the repositories already added are still
     * returned.
     */
    private List<Repository> getRepoList(JSONArray values) {
        List<Repository> repositories = new ArrayList<>(values.length());

        try {
            for (int i = 0; i < values.length(); i++) {
                JSONObject repo = values.getJSONObject(i);
                repositories.add(new RepositoryImpl(
                        repo.getString("name"),
                        repo.getString("description"),
                        Date.from(
                                Instant.from(DateTimeFormatter.ISO_DATE_TIME.parse(repo.getString("updated_on")))),
                        repo.getBoolean("is_private"),
                        getCloneUrl(repo.getJSONObject("links"))));
            }
        } catch (JSONException e) {
            Logging.logError(e);
        }

        return repositories;
    }

}
