package com.eviware.soapui;

import com.eviware.soapui.settings.Setting;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the setting keys of
 * the editors and caches, shown on their preferences page.
 */
public interface SoapUIProSettings {
    @Setting(name = "Default Request Editor", description = "Editor view shown for requests")
    String DEFAULT_REQUEST_EDITOR = "SoapUIProSettings@default_request_editor";
    @Setting(name = "Default REST Request Editor", description = "Editor view shown for REST requests")
    String DEFAULT_REST_REQUEST_EDITOR = "SoapUIProSettings@default_rest_request_editor";
    @Setting(name = "Default Response Editor", description = "Editor view shown for responses")
    String DEFAULT_RESPONSE_EDITOR = "SoapUIProSettings@default_response_editor";
    @Setting(name = "Outline Editor Limit", description = "Largest message shown in the outline editor", type = Setting.SettingType.INT)
    String OUTLINE_EDITOR_LIMIT = "SoapUIProSettings@outline_editor_limit";
    @Setting(name = "Form Editor Limit", description = "Largest message shown in the form editor", type = Setting.SettingType.INT)
    String FORM_EDITOR_LIMIT = "SoapUIProSettings@form_editor_limit";
    @Setting(name = "Table Inspector Column Limit", description = "Most columns in the table inspector", type = Setting.SettingType.INT)
    String TABLE_INSPECTOR_COLUMN_LIMIT = "SoapUIProSettings@table_inspector_column_limit";
    @Setting(name = "Cache Definitions", description = "Cache WSDL and WADL definitions", type = Setting.SettingType.BOOLEAN)
    String CACHE_WSDLS_AND_WADLS = "SoapUIProSettings@cache_wsdls_and_wadls";
    @Setting(name = "Complete Message Logs", description = "Show complete messages in reports", type = Setting.SettingType.BOOLEAN)
    String COMPLETE_MESSAGE_LOGS = "SoapUIProSettings@complete_message_logs";
}
