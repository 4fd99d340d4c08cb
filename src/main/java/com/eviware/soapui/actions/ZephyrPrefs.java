/*
 * Provides the preferences page for the test-management cloud integration: two service URLs, a
 * login, a password or token, an access key and a secret key, plus a test button. getValues reads
 * the settings, applying defaults, into a map that setFormValues loads into the form.
 * getFormValues reads the form back and writes it through storeValues while a temporary listener
 * watches for changes. Only when a change is reported does it reconfigure the shared RestClient
 * singleton from the form, post a configuration message on the event bus and record an analytics
 * action. The test button configures the singleton from the unsaved form, runs the test and then
 * puts the previous clients back.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.plugins.zephyr.RestClientConfigurationNotificationMessage;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings;
import com.eviware.soapui.plugins.zephyr.cloud.rest.client.JiraCloudRestClient;
import com.eviware.soapui.plugins.zephyr.cloud.rest.client.ZFJCloudClient;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.EventBus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ZephyrPrefs implements GroupedPreferences {

    public static final String ZEPHYR_PREFS_TITLE = "Zephyr Squad";
    /**
     * These labels serve as form field names and as keys in the values map.
     */
    private static final String JIRA_CLOUD_URL = "JIRA Cloud URL";
    private static final String JIRA_CLOUD_URL_DEFAULT_VALUE = "https://YOUR_COMPANY.atlassian.net";
    private static final String ZEPHYR_BASE_URL = "Zephyr Squad Base URL";
    private static final String ZEPHYR_BASE_URL_DEFAULT_VALUE = "https://prod-api.zephyr4jiracloud.com/connect";
    private static final String USER_NAME = "Login";
    private static final String PASSWORD = "API Token or Password";
    private static final String ACCESS_KEY = "Access Key";
    private static final String SECRET_KEY = "Secret Key";
    private static final String TEST_CONFIGURATION = "Test Configuration";

    private ListStyleForm form;
    /**
     * Set by the temporary listener in getFormValues and cleared at the end of each call.
     */
    private boolean settingsChanged;

    public SimpleForm getForm() {
        if (form == null) {
            form = new ListStyleForm();
            form.addSpace();
            form.appendTextField(JIRA_CLOUD_URL, "JIRA Cloud IP address or hostname");
            form.appendTextField(ZEPHYR_BASE_URL, "Zephyr Squad API URL");
            form.appendTextField(USER_NAME, "JIRA Cloud Login");
            form.appendPasswordField(PASSWORD, "JIRA Cloud Password");
            form.appendPasswordField(ACCESS_KEY, "Zephyr for JIRA Cloud Access Key");
            form.appendPasswordField(SECRET_KEY, "Zephyr for JIRA Cloud Secret Key");
            form.addSpace();
            form.appendButtonWithoutLabel(TEST_CONFIGURATION, new TestConnectionAction());
        }
        return form;
    }

    public void setFormValues(Settings settings) {
        // getForm builds the form first if needed, so this can run before anything else.
        getForm().setValues(getValues(settings));
    }

    public void getFormValues(Settings settings) {
        StringToStringMap values = new StringToStringMap();
        // Reads the form field directly, so getForm or setFormValues must already have built it.
        form.getValues(values);
        SettingsListener settingsListener = new SettingsListener() {
            @Override
            public void settingChanged(String name, String newValue, String oldValue) {
                settingsChanged = true;
            }

            @Override
            public void settingsReloaded() {

            }
        };
        // The listener is registered only around storeValues, so only writes made by this save are
        // counted.
        settings.addSettingsListener(settingsListener);
        storeValues(values, settings);
        // For example, if saving the new login triggers a notification, the singleton is rebuilt
        // from the form. If no notification arrives, no reconfiguration, event or analytics
        // happens.
        if (settingsChanged) {
            RestClient restClient = RestClient.getInstance();
            setRestClientConfigurations(restClient);
            EventBus.getEventBus().post(new RestClientConfigurationNotificationMessage(restClient.isConfigured()));
            Analytics.trackAction(ReadyApiActions.SET_ZEPHYR_PREFERENCES);
        }
        settings.removeSettingsListener(settingsListener);
        // Cleared so the next save starts from false.
        settingsChanged = false;
    }

    public void storeValues(StringToStringMap values, Settings settings) {
        // The map is keyed by form labels, while Settings is keyed by the ZephyrSettings
        // constants.
        settings.setString(ZephyrSettings.JIRA_CLOUD_URL, values.get(JIRA_CLOUD_URL));
        settings.setString(ZephyrSettings.ZEPHYR_BASE_URL, values.get(ZEPHYR_BASE_URL));
        settings.setString(ZephyrSettings.USER_NAME, values.get(USER_NAME));
        settings.setString(ZephyrSettings.PASSWORD, values.get(PASSWORD));
        settings.setString(ZephyrSettings.ACCESS_KEY, values.get(ACCESS_KEY));
        settings.setString(ZephyrSettings.SECRET_KEY, values.get(SECRET_KEY));
    }

    public StringToStringMap getValues(Settings settings) {
        StringToStringMap values = new StringToStringMap();
        // The URLs fall back to their defaults twice: when the setting is absent, and through
        // useDefaultIfEmpty when the stored value is null or empty. A stored "" therefore shows
        // the default. Credential fields default to empty.
        values.put(JIRA_CLOUD_URL, useDefaultIfEmpty(settings.getString(ZephyrSettings.JIRA_CLOUD_URL, JIRA_CLOUD_URL_DEFAULT_VALUE), JIRA_CLOUD_URL_DEFAULT_VALUE));
        values.put(ZEPHYR_BASE_URL, useDefaultIfEmpty(settings.getString(ZephyrSettings.ZEPHYR_BASE_URL, ZEPHYR_BASE_URL_DEFAULT_VALUE), ZEPHYR_BASE_URL_DEFAULT_VALUE));
        values.put(USER_NAME, settings.getString(ZephyrSettings.USER_NAME, ""));
        values.put(PASSWORD, settings.getString(ZephyrSettings.PASSWORD, ""));
        values.put(ACCESS_KEY, settings.getString(ZephyrSettings.ACCESS_KEY, ""));
        values.put(SECRET_KEY, settings.getString(ZephyrSettings.SECRET_KEY, ""));
        return values;
    }

    private String useDefaultIfEmpty(String value, String defaultVal) {
        // Treats both null and an empty string as missing.
        return StringUtils.isNullOrEmpty(value) ? defaultVal : value;
    }

    private class TestConnectionAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent arg) {
            RestClient restClient = RestClient.getInstance();
            // The current clients are kept so the test does not leave the unsaved form values in
            // the shared singleton.
            JiraCloudRestClient oldJiraCloudRestClient = restClient.getJiraCloudRestClient();
            ZFJCloudClient oldZFJCloudClient = restClient.getZfjCloudClient();
            setRestClientConfigurations(restClient);
            restClient.testConfiguration();
            // Restores the clients that were in place before the test.
            restClient.setJiraCloudRestClient(oldJiraCloudRestClient);
            restClient.setZfjCloudClient(oldZFJCloudClient);
        }

    }

    private void setRestClientConfigurations(RestClient restClient) {
        // Uses the form's current values rather than the saved settings, so unsaved edits take
        // effect. The login is given to both clients.
        restClient.setJiraCloudRestClient(form.getComponentValue(JIRA_CLOUD_URL),
                form.getComponentValue(USER_NAME),
                form.getComponentValue(PASSWORD));
        restClient.setZfjCloudClient(form.getComponentValue(ACCESS_KEY),
                form.getComponentValue(SECRET_KEY),
                form.getComponentValue(USER_NAME),
                form.getComponentValue(ZEPHYR_BASE_URL));
    }

    @Override
    public String getTitle() {
        return ZEPHYR_PREFS_TITLE;
    }

    @Override
    public String getGroup() {
        return "Integrations";
    }
}
