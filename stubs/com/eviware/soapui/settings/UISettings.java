package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface UISettings {
    String COLOR_BLIND_MODE = "UISettings@color_blind_mode";
    String CONFIGURE_DATASOURCE_VALUE = "UISettings@configure_datasource_value";
    String DESKTOP_TYPE = "UISettings@desktop_type";
    String DONTSHOW_DATASOURCE = "UISettings@dontshow_datasource";
    String GET_DATA_DIALOG_HEIGHT = "UISettings@get_data_dialog_height";
    String GET_DATA_DIALOG_WIDTH = "UISettings@get_data_dialog_width";
    String GET_DATA_LEFT_SPLIT_PANE_DIVIDER_LOCATION = "UISettings@get_data_left_split_pane_divider_location";
    String GET_DATA_MAIN_SPLIT_PANE_DIVIDER_LOCATION = "UISettings@get_data_main_split_pane_divider_location";
    String GET_DATA_RIGHT_SPLIT_PANE_DIVIDER_LOCATION = "UISettings@get_data_right_split_pane_divider_location";
    String LINEBREAK = "UISettings@linebreak";
    String NATIVE_LAF = "UISettings@native_laf";
    String ORDER_REQUESTS = "UISettings@order_requests";
    String ORDER_REST_RESOURCES = "UISettings@order_rest_resources";
    String ORDER_SERVICES = "UISettings@order_services";
    String SHOW_CASE_ASSERTIONS_HINT = "UISettings@show_case_assertions_hint";
    String SHOW_DESCRIPTIONS = "UISettings@show_descriptions";
    String SHOW_DIFFERENT_PARAMETERS_HINT = "UISettings@show_different_parameters_hint";
    String SHOW_EDITOR = "UISettings@show_editor";
    String SHOW_GROOVY_STEP_HINT = "UISettings@show_groovy_step_hint";
    String SHOW_REQUESTS_IN_SERIES_HINT = "UISettings@show_requests_in_series_hint";
    String SHOW_REQUEST_EDITOR = "UISettings@show_request_editor";
    String SHOW_REST_GET_DATA_HINT = "UISettings@show_rest_get_data_hint";
    String SHOW_REST_GET_DATA_PAYLOAD_HINT = "UISettings@show_rest_get_data_payload_hint";
}
