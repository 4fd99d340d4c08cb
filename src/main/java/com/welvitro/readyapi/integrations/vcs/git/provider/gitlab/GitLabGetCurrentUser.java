/*
 * Fetches the authenticated user's profile from GitLab and maps its username, display name and
 * email into an Account. The request runs through GitLabClient, and the JSON body is parsed into a
 * generic map with the shared mapper.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider.gitlab;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.providers.model.Account;

import java.util.HashMap;

import org.apache.http.client.methods.CloseableHttpResponse;

public class GitLabGetCurrentUser {

	//GitLab API get current user resource
	private static final String GET_USER_RESOURCE = "api/v4/user";

	private static final String LOGIN_PROPERTY = "username";
	private static final String FRIENDLY_NAME_PROPERTY = "name";
	private static final String EMAIL_PROPERTY = "email";
	
	/**
	 * Expects a JSON object. Any other JSON shape, or malformed text, raises a
	 * JsonProcessingException, which is rethrown as GitException.
	 */
	private static HashMap<String,Object> convertResultString(String responseString) throws GitException{
		
		TypeReference<HashMap<String,Object>> typeRef = new TypeReference<HashMap<String,Object>>() {};
		
		HashMap<String,Object> propertiesMap = null;
		
		try {
			
			propertiesMap = GitLabApiClientTools.getMapper().readValue(responseString, typeRef);
		
		} catch (JsonProcessingException exception) {
			
			throw new GitException(exception);

		}
		return propertiesMap;
	}
	
	//Getting user name, friendly name and email
	public static Account getCurrentUser(GitLabClient client) throws GitException {

		CloseableHttpResponse response = client.executeGet(GET_USER_RESOURCE);	
		// On a non-200 status, checkResponseCode closes the response itself before throwing, so no
		// close is needed on that path.
		GitLabApiClientTools.checkResponseCode(response);
		String responseString =	GitLabApiClientTools.extractResponseBody(response);
		// Closing only after the body has been read keeps the entity stream available to
		// extractResponseBody.
		GitLabApiClientTools.closeResponse(response);
		HashMap<String,Object> propertiesMap = convertResultString(responseString);
		
		// Gives null if the username key is absent.
		String login = (String)propertiesMap.get(LOGIN_PROPERTY);

		// Falls back to an empty string only when the key is absent. A JSON null value still gives
		// null.
		String friendlyName = "";
		if (propertiesMap.containsKey(FRIENDLY_NAME_PROPERTY)) {
			friendlyName = (String)propertiesMap.get(FRIENDLY_NAME_PROPERTY);
		}
		
		String email = "";
		if (propertiesMap.containsKey(EMAIL_PROPERTY)) {
			email = (String)propertiesMap.get(EMAIL_PROPERTY);
		}
		return new Account(login, friendlyName, email);
	}

}
