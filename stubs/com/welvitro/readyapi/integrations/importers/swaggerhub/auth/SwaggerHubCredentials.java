package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolder;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubURLHolderAdapter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a SwaggerHub
 * account, its server address, user name and API key.
 */
public class SwaggerHubCredentials implements HasCredentialsName {
    public static final String SWAGGER_HUB_URL = "https://api.swaggerhub.com/";

    private final String url;
    private final String userName;
    private final String apiKey;

    public SwaggerHubCredentials(String url, String userName, String apiKey) {
        this.url = url == null || url.isEmpty() ? SWAGGER_HUB_URL : url;
        this.userName = userName;
        this.apiKey = apiKey;
    }

    @Override
    public String getName() {
        return userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAPIKey() {
        return apiKey;
    }

    public SwaggerHubCredentialType getType() {
        return SWAGGER_HUB_URL.equals(url) ? SwaggerHubCredentialType.SWAGGER_HUB : SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE;
    }

    public SwaggerHubURLHolder getUrlHolder() {
        return new SwaggerHubURLHolderAdapter(url, getType() == SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE);
    }
}
