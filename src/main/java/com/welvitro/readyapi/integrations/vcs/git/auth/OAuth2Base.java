/*
 * Runs a browser-based OAuth 2 authorization-code flow with a local callback server. authorize
 * resets per-attempt state, starts an HttpServer on the callback port, opens the authorization
 * page and blocks on a latch. The callback handler checks the state value and exchanges a new code
 * at the token URL. Once a token arrives, it stores it, closes the browser and stops the server,
 * which releases the latch; closing the browser releases it too.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.impl.support.HttpUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.IOUtils;

public abstract class OAuth2Base implements OAuth2 {
	private static final String SUCCESSFUL_RESPONSE = "<html><body><h1>Success!</h1></body></html>";

	protected static final String ACCESS_TOKEN_PARAM = "access_token";
	protected static final String REFRESH_TOKEN_PARAM = "refresh_token";
	protected static final String EXPIRES_TOKEN_PARAM = "expires_in";
	private final String clientId;
	private final String clientSecret;
	private final int callbackPort;
	private final AuthHelper authHelper = new AuthHelper();
	private String state = "a4117f13";
	/**
	 * The last code exchanged; a callback that repeats it is ignored, so each code is exchanged
	 * once.
	 */
	private String code = "";

	private AccessTokenParams accessTokenParams;

	/**
	 * Counted down either by the browser-close callback or by the thread that stops the server.
	 */
	private CountDownLatch countDownLatch = null;
	private HttpServer httpServer = null;

	public OAuth2Base(String clientId, String clientSecret, int callbackPort) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.callbackPort = callbackPort;
	}

	protected String getClientId() {
		return this.clientId;
	}

	protected String getClientSecret() {
		return this.clientSecret;
	}

	protected int getCallbackPort() {
		return this.callbackPort;
	}

	public String getState() {
		return state;
	}

	@Override
	public AccessTokenParams getAccessTokenParams() {
		return accessTokenParams;
	}

	public String getCode() {
		return code;
	}

	protected abstract CredentialsType getCredentialsType();

	protected abstract String getAccessTokenUrl();

	protected abstract String getAccessTokenQuery(String code);

	protected abstract String getAuthorizationUrl();

	protected abstract String getAuthorizationBrowserTitle();

	protected abstract AccessTokenParams getAccessTokenParams(String responseText, Calendar requestTime) throws Exception;

	/**
	 * When true, the token request carries HTTP Basic credentials built from the client id and
	 * secret, and follows redirects.
	 */
	protected boolean useAuthHeader() {
		return false;
	}

	/**
	 * POSTs the body to the access token URL and returns the reply as text. An HTTP error status
	 * surfaces as an IOException from getInputStream.
	 */
	protected String getResponseFromAccessTokenUrl(String content) throws IOException {
		URL url = new URL(getAccessTokenUrl());
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setReadTimeout(36000);
		urlConnection.setDoOutput(true);
		if (useAuthHeader()) {
			urlConnection.setInstanceFollowRedirects(true);
			// For example, client id "a" and secret "b" give "Basic YTpi".
			urlConnection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((getClientId() + ":" + getClientSecret()).getBytes()));
		}
		try (OutputStream os = urlConnection.getOutputStream()) {
			os.write(content.getBytes());
		}
		try (InputStream inputStream = urlConnection.getInputStream()) {
			return IOUtils.toString(inputStream);
		}
	}

	protected void setTokens(AccessTokenParams accessTokenParams) {
		this.accessTokenParams = accessTokenParams;
	}

	@Override
	public void authorize() throws AuthException {
		resetState();
		startServer();
		try {
			// The lambda runs when the browser closes, so authorize returns normally even if the
			// user closes it before any token arrives.
			authHelper.openBrowser(getAuthorizationUrl(), getAuthorizationBrowserTitle(), () -> countDownLatch.countDown());
			countDownLatch.await();
			// Read once: after a token the handler's stopServer thread clears the field too.
			HttpServer server = httpServer;
			if (server != null) {
				// Waits up to 10 seconds for open exchanges, as HttpServer.stop defines.
				server.stop(10);
				httpServer = null;
			}
		} catch (Exception e) {
			Logging.logError(e);
			throw new AuthException(e);
		}
	}

	/**
	 * Reuses a server left from an earlier attempt, or binds a new one; a bind failure such as a
	 * busy port becomes AuthException.
	 */
	private void startServer() throws AuthException {
		if (httpServer == null) {
			try {
				httpServer = HttpServer.create(new InetSocketAddress(this.callbackPort), -1);
			} catch (IOException exception) {
				Logging.logError(exception);
				throw new AuthException(exception);
			}
		}
		httpServer.createContext("/", exchange -> {
			Map<String, String> requestParams = HttpUtils.getQueryParams(exchange.getRequestURI().getQuery());
			// The success page is sent before any check, so the browser shows it for every
			// request.
			byte[] bytes = SUCCESSFUL_RESPONSE.getBytes();
			exchange.sendResponseHeaders(200, bytes.length);
			try (final OutputStream responseBody = exchange.getResponseBody()) {
				responseBody.write(bytes);
			}
			exchange.close();

			final String state = requestParams.get("state");
			// Drops callbacks whose state differs from the value set by resetState for this
			// attempt.
			if (state == null || !this.state.equals(state)) {
				return;
			}

			final String code = requestParams.get("code");
			if (code != null) {
				if (code.equals(this.code)) {
					return;
				}
				this.code = code;
			} else {
				return;
			}

			// Runs on the server's handler thread. Errors are only logged, so the flow keeps
			// waiting for another callback or for the browser to close.
			try {
				final Calendar requestTime = Calendar.getInstance();
				final String responseText = getResponseFromAccessTokenUrl(getAccessTokenQuery(code));
				final AccessTokenParams accessTokenParams = getAccessTokenParams(responseText, requestTime);
				// A reply without an access token leaves the server running so a later callback
				// can try again.
				if (accessTokenParams.accessToken != null) {
					setTokens(accessTokenParams);
					authHelper.closeBrowser();
					stopServer();
				}
			} catch (Exception ex) {
				Logging.logError(ex);
			}
		});
		httpServer.start();
	}

	/**
	 * Stops the server on a new thread so the calling handler returns at once. That thread clears
	 * the field and releases authorize.
	 */
	private void stopServer() {
		HttpServer server = httpServer;
		if (server != null) {
			new Thread(() -> {
				server.stop(10);
				httpServer = null;
				if (countDownLatch != null) {
					countDownLatch.countDown();
				}
			}).start();
		}
	}

	/**
	 * Before each attempt: a fresh one-shot latch, a new random state, and a cleared code so no
	 * code counts as already used.
	 */
	private void resetState() {
		countDownLatch = new CountDownLatch(1);
		state = String.valueOf(Math.abs(new SecureRandom().nextInt()));
		code = "";
	}

	@Override
	public void release() {
		stopServer();
	}
}
