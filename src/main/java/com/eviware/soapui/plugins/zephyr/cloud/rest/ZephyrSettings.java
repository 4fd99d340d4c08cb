/*
 * Declares the keys and metadata for the Zephyr for JIRA Cloud connection settings: the JIRA and
 * Zephyr URLs, the user's credentials, and the Zephyr access and secret keys. Each key joins the
 * interface's simple name, an at sign and a lowercase suffix, for example
 * ZephyrSettings@jira_cloud_url.
 */
package com.eviware.soapui.plugins.zephyr.cloud.rest;

import com.eviware.soapui.settings.Setting;

public interface ZephyrSettings {

    /**
     * The Setting annotation gives each key a display name, description and type; the password,
     * access key and secret key use the PASSWORD type, and the rest use STRING.
     */
    @Setting( name = "JIRA Cloud URL", description = "JIRA Cloud IP address or hostname", type = Setting.SettingType.STRING )
    public final static String JIRA_CLOUD_URL = ZephyrSettings.class.getSimpleName() + "@" + "jira_cloud_url";

    @Setting( name = "Zephyr Base URL", description = "Zephyr Base URL", type = Setting.SettingType.STRING )
    public final static String ZEPHYR_BASE_URL = ZephyrSettings.class.getSimpleName() + "@" + "zephyr_base_url";

    @Setting( name = "User Name", description = "JIRA Cloud User Name", type = Setting.SettingType.STRING )
    public final static String USER_NAME= ZephyrSettings.class.getSimpleName() + "@" + "user_name";

    @Setting( name = "Password", description = "JIRA Cloud Password", type = Setting.SettingType.PASSWORD )
    public final static String PASSWORD = ZephyrSettings.class.getSimpleName() + "@" + "password";

    @Setting( name = "Access Key", description = "Zephyr for JIRA Cloud Access Key", type = Setting.SettingType.PASSWORD )
    public final static String ACCESS_KEY = ZephyrSettings.class.getSimpleName() + "@" + "access_key";

    @Setting( name = "Secret Key", description = "Zephyr for JIRA Cloud Secret Key", type = Setting.SettingType.PASSWORD )
    public final static String SECRET_KEY = ZephyrSettings.class.getSimpleName() + "@" + "secret_key";
}
