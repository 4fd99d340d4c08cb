/*
 * Wraps the Jira Cloud REST API and the Zephyr cloud API behind one lazily created shared
 * instance. The instance holds two client objects that supply the base URLs and prepare each
 * request, and every request runs on one shared HttpClient. Lookup methods fill a URL template,
 * send a GET and turn the JSON reply into name-to-id maps or test items; failures are logged and
 * whatever was collected is returned. Tests and executions are fetched page by page, and another
 * page is requested while the running total is an exact multiple of the page size. Writes go out
 * either as a bulk POST that reports success or as a comment PUT sent on a background thread.
 */
package com.eviware.soapui.plugins.zephyr;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings;
import com.eviware.soapui.plugins.zephyr.cloud.rest.client.JiraCloudRestClient;
import com.eviware.soapui.plugins.zephyr.cloud.rest.client.ZFJCloudClient;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestClient {

	/**
	 * Status text that both clients must report from getTestConfigurationStatus for
	 * isValidConfiguration to return true.
	 */
	public static final String SUCCESS_CONFIGURED_MESSAGE = "OK";
	private static final MessageSupport messages = MessageSupport.getMessages(RestClient.class);
	private static final Logger logger = LoggerFactory.getLogger(RestClient.class);
	private static final String TEST_ISSUE_TYPE_NAME = "Test";
	/**
	 * The Jira paths get the Jira Cloud URL in place of {SERVER}, and the public/rest paths get
	 * the Zephyr base URL; each method fills the other braces itself.
	 */
	private static final String URL_GET_PROJECTS = "{SERVER}/rest/api/2/issue/createmeta";
	private static final String URL_GET_VERSIONS = "{SERVER}/rest/api/2/project/{projectId}/versions?expand";
	private static final String URL_GET_CYCLES = "{SERVER}/public/rest/api/1.0/cycles/search?versionId={versionId}&projectId={projectId}";
	private static final String URL_GET_ALL_TESTS = "{SERVER}/rest/api/2/search";
	/**
	 * Page size for test searches. It is not final because each successful search reply overwrites
	 * it with the server's maxResults, and getZephyrTests then uses that value to decide whether
	 * another page may exist.
	 */
	private static int MAX_BULK_ISSUES_SEARCH_COUNT = 250;
	private static final int MAX_EXECUTIONS_SEARCH_COUNT = 50;
	/**
	 * Left unfilled in the partly built executions URL so that each page request can substitute
	 * its own offset.
	 */
	private static final String OFFSET_PARAM = "{offset}";
	/**
	 * projectId and searchIssueStartCount are placeholders filled per call, the start index once
	 * per page.
	 */
	private static final String JQL_SEARCH_TESTS = "jql=project = {projectId} AND issuetype = Test&startAt={searchIssueStartCount}&maxResults=" + MAX_BULK_ISSUES_SEARCH_COUNT;
	private static final String URL_GET_EXECUTIONS_BY_CYCLE = "{SERVER}/public/rest/api/1.0/executions/search/cycle/{cycleId}?projectId={projectId}&versionId={versionId}&offset=" + OFFSET_PARAM + "&action=expand";
	private static final String URL_UPDATE_BULK_EXECUTIONS = "{SERVER}/public/rest/api/1.0/executions";
	private static final String URL_SET_EXECUTION_COMMENT = "{SERVER}/public/rest/api/1.0/execution/{executionId}";

	/**
	 * Created on the first getInstance call. The two client fields below can be swapped later
	 * through the setters, and every request uses whichever client is current at that moment.
	 */
	private static RestClient instance = null;
	private JiraCloudRestClient jiraCloudRestClient;
	private ZFJCloudClient zfjCloudClient;
	/**
	 * One HTTP client shared by every request, including the comment PUT that runs on a background
	 * thread.
	 */
	private CloseableHttpClient httpClient = HttpClientSupport.getHttpClient();
	/**
	 * Read by the constructor to build the clients and by isConfigured on every call, so
	 * isConfigured reflects the current settings even when the clients were built from older ones.
	 */
	private Settings settings = ApplicationEnvironment.getSettings();

	// ****************************************************************
	// ********************** S I N G L E T O N ***********************
	// ****************************************************************

	private RestClient() {
		// Both clients are built from settings at creation, with missing keys read as empty
		// strings; the user name setting feeds both clients.
		setJiraCloudRestClient(settings.getString(ZephyrSettings.JIRA_CLOUD_URL, ""),
				settings.getString(ZephyrSettings.USER_NAME, ""),
				settings.getString(ZephyrSettings.PASSWORD, ""));

		setZfjCloudClient(settings.getString(ZephyrSettings.ACCESS_KEY, ""),
				settings.getString(ZephyrSettings.SECRET_KEY, ""),
				settings.getString(ZephyrSettings.USER_NAME, ""),
				settings.getString(ZephyrSettings.ZEPHYR_BASE_URL, ""));
	}

	public static RestClient getInstance() {
		// The outer check skips locking once an instance exists. The check inside the lock stops
		// two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (RestClient.class) {
				if (instance == null) {
					instance = new RestClient();
				}
			}
		}

		return instance;
	}

	//****************************************************************
	//********************J I R A    C L O U D************************
	//****************************************************************

	public void setJiraCloudRestClient(String jiraBaseUri, String userName, String password) {
		// Replaces the Jira client with one built from the given values; requests started
		// afterwards use the new base URL, user name and password.
		this.jiraCloudRestClient = new JiraCloudRestClient(jiraBaseUri, userName, password);
	}

	public void setZfjCloudClient(String accessKey, String secretKey, String userName, String zephyrBaseUrl) {
		// Built through the client's builder. The Zephyr base URL later used for {SERVER} is read
		// back from this client's config.
		this.zfjCloudClient = ZFJCloudClient.restBuilder(accessKey, secretKey, userName, zephyrBaseUrl).build();
	}

	public void setJiraCloudRestClient(JiraCloudRestClient jiraCloudRestClient) {
		this.jiraCloudRestClient = jiraCloudRestClient;
	}

	public void setZfjCloudClient(ZFJCloudClient zfjCloudClient) {
		this.zfjCloudClient = zfjCloudClient;
	}

	public JiraCloudRestClient getJiraCloudRestClient() {
		return jiraCloudRestClient;
	}

	public ZFJCloudClient getZfjCloudClient() {
		return zfjCloudClient;
	}

	public boolean isConfigured() {
		// Only checks that every required setting has text and sends no request, unlike
		// testConfiguration; any blank value, such as an empty secret key, makes it return false.
		if (StringUtils.hasContent(settings.getString(ZephyrSettings.JIRA_CLOUD_URL, "")) &&
				StringUtils.hasContent(settings.getString(ZephyrSettings.USER_NAME, "")) &&
				StringUtils.hasContent(settings.getString(ZephyrSettings.PASSWORD, "")) &&
				StringUtils.hasContent(settings.getString(ZephyrSettings.ACCESS_KEY, "")) &&
				StringUtils.hasContent(settings.getString(ZephyrSettings.SECRET_KEY, "")) &&
				StringUtils.hasContent(settings.getString(ZephyrSettings.USER_NAME, "")) &&
				StringUtils.hasContent(settings.getString(ZephyrSettings.ZEPHYR_BASE_URL, ""))) {
			return true;
		}
		return false;
	}

	public void testConfiguration() {
		// The && short-circuits, so the Zephyr test runs only after the Jira test passes, and the
		// success dialog appears only when both pass; nothing is shown here on failure.
		if (jiraCloudRestClient.testConfiguration() && zfjCloudClient.testConfiguration()) {
			UISupport.showInfoMessage(messages.get("RestClient.TestConnection.Success"));
		}
	}

	public boolean isValidConfiguration() {
		// Compares the status strings held by both clients with "OK" and sends no request itself.
		if (jiraCloudRestClient.getTestConfigurationStatus().equals(SUCCESS_CONFIGURED_MESSAGE) &&
				zfjCloudClient.getTestConfigurationStatus().equals(SUCCESS_CONFIGURED_MESSAGE)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns all Jira projects with Zephyr Test issue types
	 *
	 * @return HashMap<String, String> -> <projectName, projectId>
	 */
	public Map<String, String> getJiraProjects() {
		// Stays empty on any failure, so callers cannot tell an error apart from a Jira instance
		// that has no Test projects.
		Map<String, String> projects = new HashMap<>();
		HttpResponse response = null;
		final String constructedURL = URL_GET_PROJECTS
				.replace("{SERVER}", jiraCloudRestClient.getJiraCloudUrl());

		try {
			HttpGet getRequest = new HttpGet(constructedURL);
			jiraCloudRestClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);
		} catch (ClientProtocolException e) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetProjectName"));
			return projects;
		} catch (IOException e) {
			// Other I/O errors are only logged here; response stays null and the check below
			// returns the empty map.
			logger.error(e.getMessage());
		}

		if (response == null) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetProjectName"));
			return projects;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (HttpUtils.isSuccessStatus(statusCode)) {
			try {
				// The reply is read as projects[], each entry with id, name and issuetypes[].
				JSONObject projectObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				JSONArray projectArray = projectObject.getJSONArray("projects");
				for (int i = 0; i < projectArray.length(); i++) {
					JSONObject project = projectArray.getJSONObject(i);
					String projectId = project.getString("id");
					String projectName = project.getString("name");
					JSONArray issueTypes = project.getJSONArray("issuetypes");

					boolean zephyrIssueTypeExists = false;
					for (int j = 0; j < issueTypes.length(); j++) {
						JSONObject issueType = issueTypes.getJSONObject(j);
						String issueTypeName = issueType.getString("name");
						// The name match ignores case, so "test" also qualifies; the inner loop
						// stops at the first match.
						if (issueTypeName.equalsIgnoreCase(TEST_ISSUE_TYPE_NAME)) {
							zephyrIssueTypeExists = true;
							break;
						}
					}

					if (zephyrIssueTypeExists) {
						// Keyed by project name, so two projects with the same name leave only the
						// later id. If parsing fails midway, the projects added so far are still
						// returned.
						projects.put(projectName, projectId);
					}
				}
			} catch (JSONException | IOException e) {
				logger.error(e.getMessage());
			}
		} else {
			// Nothing is read from a failed reply, but the body is consumed so the connection is
			// released.
			EntityUtils.consumeQuietly(response.getEntity());
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetProjectName"));
		}
		return projects;
	}

	/**
	 * Returns all versions of Jira project
	 *
	 * @return HashMap<String, String> -> <VersionName, VersionId>
	 */
	public Map<String, String> getProjectVersions(String projectID) {
		Map<String, String> projectVersions = new HashMap<>();
		// A null id returns an empty map, without the Unscheduled entry.
		if (projectID == null) {
			return projectVersions;
		}

		HttpResponse response = null;
		final String constructedURL = URL_GET_VERSIONS
				.replace("{SERVER}", jiraCloudRestClient.getJiraCloudUrl())
				.replace("{projectId}", projectID);
		try {
			HttpGet getRequest = new HttpGet(constructedURL);
			jiraCloudRestClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);
		} catch (ClientProtocolException e) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetVersions"));
			return projectVersions;
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (response == null) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetVersions"));
			return projectVersions;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (HttpUtils.isSuccessStatus(statusCode)) {
			try {
				// The versions endpoint answers with a bare JSON array of objects carrying id and
				// name.
				JSONArray projectArray = new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
				for (int i = 0; i < projectArray.length(); i++) {
					String versionId = projectArray.getJSONObject(i).getString("id");
					String versionName = projectArray.getJSONObject(i).getString("name");
					// Keyed by version name, so a repeated name keeps the last id.
					projectVersions.put(versionName, versionId);
				}
			} catch (JSONException | IOException e) {
				logger.error(e.getMessage());
			}
		} else {
			EntityUtils.consumeQuietly(response.getEntity());
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetVersions"));
		}

		// -1 is the version id used for the "Unscheduled" version
		projectVersions.put("Unscheduled", Long.toString(-1));

		// Unscheduled is added after a non-success reply too, but not after a protocol error or a
		// missing response, because those paths return earlier.
		return projectVersions;
	}

	/**
	 * Returns all cycles of Jira project
	 *
	 * @return HashMap<String, String> -> HashMap<cycleName, cycleId>
	 */
	public Map<String, String> getCycles(String projectID, String projectVersionID) {
		Map<String, String> projectCycles = new HashMap<>();
		// Either id being null returns an empty map without contacting the server.
		if (projectID == null || projectVersionID == null) {
			return projectCycles;
		}

		HttpResponse response = null;
		final String constructedURL = URL_GET_CYCLES
				.replace("{SERVER}", zfjCloudClient.getZFJCloudConfig().getZephyrBaseUrl())
				.replace("{versionId}", projectVersionID)
				.replace("{projectId}", projectID);

		try {
			HttpGet getRequest = new HttpGet(constructedURL);
			// Unlike the Jira lookups, this request targets the Zephyr base URL and is prepared by
			// the Zephyr client.
			getRequest.setHeader("Content-Type", "text/plain");
			zfjCloudClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);
		} catch (ClientProtocolException e) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetCycles"));
			return projectCycles;
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (response == null) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetCycles"));
			return projectCycles;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (HttpUtils.isSuccessStatus(statusCode)) {
			try {
				// The reply is a JSON array of cycles; a cycle name seen twice keeps the later id.
				JSONArray projectObject = new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
				for (int i = 0; i < projectObject.length(); i++) {
					JSONObject cycleObject = projectObject.getJSONObject(i);
					String cycleName = cycleObject.getString("name");
					String cycleId = cycleObject.getString("id");
					projectCycles.put(cycleName, cycleId);
				}
			} catch (JSONException | IOException e) {
				logger.error(e.getMessage());
			}
		} else {
			EntityUtils.consumeQuietly(response.getEntity());
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetCycles"));
		}

		return projectCycles;
	}

	/**
	 * Returns all tests of Jira project with Zephyr issue types
	 *
	 * @return list of test items (issue id, issue key with summary)
	 */
	public List<ZephyrTestItem> getZephyrTests(String projectId) {
		int searchIssueStartCount = 0;
		List<ZephyrTestItem> zephyrTests = new ArrayList<>();
		if (projectId == null) {
			return zephyrTests;
		}

		String searchJQL = JQL_SEARCH_TESTS.replace("{projectId}", projectId);
		// The first page starts at 0. An empty first page, whether from no tests or from an error,
		// ends the search at once.
		zephyrTests.addAll(getZephyrTestsInternal(searchJQL, searchIssueStartCount));

		if (zephyrTests.isEmpty()) {
			return zephyrTests;
		}

		// Another page is requested only while the total is an exact multiple of the page size.
		// With 250 per page, 250 tests lead to a request at startAt 250; 100 more make 350, and
		// 350 % 250 is not 0, so the loop ends. If the total is exactly 500, the third request
		// comes back empty and the method returns.
		while (zephyrTests.size() % MAX_BULK_ISSUES_SEARCH_COUNT == 0) {
			searchIssueStartCount += MAX_BULK_ISSUES_SEARCH_COUNT;
			List<ZephyrTestItem> iterationResult = getZephyrTestsInternal(searchJQL, searchIssueStartCount);
			if (iterationResult.isEmpty()) {
				return zephyrTests;
			}
			zephyrTests.addAll(iterationResult);
		}

		return zephyrTests;
	}

	/**
	 * Fetches one page from the given start index. Errors are logged and yield an empty list,
	 * which getZephyrTests treats as the end of paging.
	 */
	private List<ZephyrTestItem> getZephyrTestsInternal(String searchJQL, long searchIssueStartCount) {
		List<ZephyrTestItem> zephyrTests = new ArrayList<>();
		HttpResponse response = null;
		// Only this local copy gets the start index, so the caller's template stays reusable for
		// the next page.
		searchJQL = searchJQL.replace("{searchIssueStartCount}", String.valueOf(searchIssueStartCount));
		try {
			// The whole query, the JQL plus the paging parameters, is path-encoded and appended
			// after ?, so spaces in the JQL are percent-encoded.
			String constructedURL = URL_GET_ALL_TESTS.replace("{SERVER}", jiraCloudRestClient.getJiraCloudUrl()) + "?" + URIUtil.encodePath(searchJQL);
			HttpGet getRequest = new HttpGet(constructedURL);
			jiraCloudRestClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (response == null) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetTests"));
			return zephyrTests;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (HttpUtils.isSuccessStatus(statusCode)) {
			try {
				JSONObject testIssuesObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				// The server's maxResults overwrites the shared page size that the paging loop in
				// getZephyrTests compares against.
				MAX_BULK_ISSUES_SEARCH_COUNT = testIssuesObject.getInt("maxResults");
				JSONArray testsArray = testIssuesObject.getJSONArray("issues");
				// An empty issues array returns an empty list, which stops further paging.
				if (testsArray == null || !(testsArray.length() > 0)) {
					return zephyrTests;
				}
				for (int i = 0; i < testsArray.length(); i++) {
					JSONObject testObject = testsArray.getJSONObject(i);
					String testId = testObject.getString("id");
					// The display text joins the issue key and summary with " - ", e.g. PRJ-12 -
					// Login works.
					String testKey = testObject.getString("key") + " - " + testObject.getJSONObject("fields").getString("summary");
					zephyrTests.add(new ZephyrTestItem(testId, testKey));
				}
			} catch (JSONException | IOException e) {
				logger.error(e.getMessage());
			}
		} else {
			EntityUtils.consumeQuietly(response.getEntity());
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetTests"));
		}

		return zephyrTests;
	}

	/**
	 * @returns HashMap<String, String> -> (issueKey, executionId)
	 * this method will produce a list of all executions. It means that all tests will be matched by issueKey(jira test key) and
	 * executionId(zephyr execution id)
	 */
	public Map<String, String> getExecutionsByCycle(String projectId, String versionId, String cycleId) throws Exception {
		int offset = 0;
		// Null arguments throw a bare Exception instead of returning an empty map as the other
		// lookups do.
		if (projectId == null || versionId == null || cycleId == null) {
			throw new Exception();
		}

		// Every placeholder except the offset is filled once here; each page then substitutes its
		// offset into this string.
		String partlyConstructedURL = URL_GET_EXECUTIONS_BY_CYCLE
				.replace("{SERVER}", zfjCloudClient.getZFJCloudConfig().getZephyrBaseUrl())
				.replace("{projectId}", projectId)
				.replace("{versionId}", versionId)
				.replace("{cycleId}", cycleId);

		Map<String, String> executions = new HashMap<>(getExecutionsByCycle(partlyConstructedURL, offset));
		if (executions.isEmpty()) {
			return executions;
		}

		// Paging follows getZephyrTests but with a fixed page of 50. A first page of 50 leads to a
		// request at offset 50; 20 more make 70, which is not a multiple of 50, so the loop stops.
		// Results are keyed by issue key, so a key seen on two pages keeps the later execution id.
		while (executions.size() % MAX_EXECUTIONS_SEARCH_COUNT == 0) {
			offset += MAX_EXECUTIONS_SEARCH_COUNT;
			Map<String, String> iterationResult = getExecutionsByCycle(partlyConstructedURL, offset);
			if (iterationResult.isEmpty()) {
				return executions;
			}
			executions.putAll(iterationResult);
		}

		return executions;
	}

	/**
	 * Fetches one page at the given offset. I/O errors are logged and return an empty map, which
	 * ends paging, while a non-success status throws to the public caller.
	 */
	private Map<String, String> getExecutionsByCycle(String partlyConstructedURL, int offset) throws Exception {
		Map<String, String> executions = new HashMap<>();
		String constructedURL = partlyConstructedURL.replace(OFFSET_PARAM, String.valueOf(offset));
		HttpResponse response = null;
		try {
			HttpGet getRequest = new HttpGet(constructedURL);
			getRequest.setHeader("Content-Type", "application/json");
			zfjCloudClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (response == null) {
			return executions;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (HttpUtils.isSuccessStatus(statusCode)) {
			try {
				// The reply holds searchObjectList[]; each entry has an issueKey and a nested
				// execution object carrying the id.
				JSONObject executionsObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				JSONArray executionsArray = executionsObject.getJSONArray("searchObjectList");
				for (int i = 0; i < executionsArray.length(); i++) {
					JSONObject execution = executionsArray.getJSONObject(i);
					String issueKey = execution.getString("issueKey");
					String executionId = execution.getJSONObject("execution").getString("id");
					executions.put(issueKey, executionId);
				}
			} catch (JSONException | IOException e) {
				logger.error(e.getMessage());
			}
		} else {
			EntityUtils.consumeQuietly(response.getEntity());
			// Throws after releasing the body, so one failed page aborts the whole lookup instead
			// of ending it quietly.
			throw new Exception();
		}
		return executions;
	}

	/**
	 * @param entity StringEntity with the JSON body of the bulk update
	 * @return Returns true if updated or false if not
	 */
	public boolean updateBulkExecutions(StringEntity entity) {
		HttpResponse response = null;
		String constructedURL = URL_UPDATE_BULK_EXECUTIONS.replace("{SERVER}", zfjCloudClient.getZFJCloudConfig().getZephyrBaseUrl());
		HttpPost postRequest = new HttpPost(constructedURL);
		postRequest.setHeader("Content-Type", "application/json");
		// prepareRequest runs before the caller's JSON body is attached to the POST.
		zfjCloudClient.prepareRequest(postRequest);
		postRequest.setEntity(entity);

		try {
			response = httpClient.execute(postRequest);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (response == null) {
			logger.warn(messages.get("RestClient.ErrorMessage.AboutUpdate"));
			return false;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		// The body is consumed before the status check so the connection is released on both the
		// success and the failure path.
		EntityUtils.consumeQuietly(response.getEntity());
		if (!HttpUtils.isSuccessStatus(statusCode)) {
			logger.warn(messages.get("RestClient.ErrorMessage.AboutUpdate"));
			return false;
		}

		return true;
	}

	/**
	 * sets execution comment based on parameters provided
	 */
	public void setExecutionComment(String projectId, String versionId, String cycleId, String executionId, String testId, String comment) {
		// Only the execution id goes into the URL; the project, version, cycle and issue ids
		// travel in the JSON body along with the comment.
		String constructedURL = URL_SET_EXECUTION_COMMENT
				.replace("{SERVER}", zfjCloudClient.getZFJCloudConfig().getZephyrBaseUrl())
				.replace("{executionId}", executionId);

		HttpPut putRequest = new HttpPut(constructedURL);
		putRequest.setHeader("Content-Type", "application/json");
		zfjCloudClient.prepareRequest(putRequest);

		JSONObject executionCommentObject = new JSONObject();
		try {
			executionCommentObject.put("issueId", testId);
			executionCommentObject.put("projectId", projectId);
			executionCommentObject.put("versionId", versionId);
			executionCommentObject.put("cycleId", cycleId);
			executionCommentObject.put("comment", comment);
			// The body is built before the thread starts, so JSON errors are logged
			// here and no request is sent.
			StringEntity entity = new StringEntity(executionCommentObject.toString(), "UTF-8");
			putRequest.setEntity(entity);

			// The PUT runs on a new thread, so this method returns before Zephyr answers and the
			// caller never learns the outcome; results show up only in the log through
			// onGetResponse.
			new Thread(() -> {
				try {
					onGetResponse(httpClient.execute(putRequest));
				} catch (IOException e1) {
					logger.error(e1.getMessage());
				}
			}).start();
		} catch (JSONException e) {
			logger.error(e.getMessage());
		}

	}

	/**
	 * Logs error statuses only; the response body is consumed and discarded here.
	 */
	private void onGetResponse(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		EntityUtils.consumeQuietly(response.getEntity());
		if (HttpUtils.isErrorStatus(statusCode)) {
			logger.warn(messages.get("RestClient.ErrorMessage.AboutComment"));
		}
	}
}
