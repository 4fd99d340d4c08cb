/*
 * Fixed user-visible texts for the connection dialog, held as implicitly public static final
 * interface fields. FIELD_IS_EMPTY_ERROR is a format string whose %s receives a component name,
 * giving, for example, "The Username field is empty".
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

public interface ConnectionDialogMessages {
    String TITLE = "Connect to SwaggerHub";
    String SELECT_CREDENTIALS_TYPE = "Enter your SwaggerHub credentials:";
    String LOGIN_TO_SWAGGER_HUB = "Log in to SwaggerHub";
    String USE_ON_PREM_URL = "Use on-prem URL";
    String USER_NAME_FIELD = "Username";
    String API_KEY_FIELD = "API Key";
    String ON_PREM_URL_FIELD = "On-prem URL";
    String FIELD_IS_EMPTY_ERROR = "The %s field is empty";
    String GET_API_KEY_LINK = "Get API Key";
    String OPEN_API_KEY_PAGE_ERROR = "Failed to open the SwaggerHub API Key settings page";
    String CONNECT_BUTTON = "Connect";
}
