/*
 * Labels for the message views and for the sent and received data, plus component names built from
 * a common prefix.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

public class MultiConfigurationTestStepMessages {
    public static final String MESSAGE_VIEW_TEXT_VALUE = "Text";
    public static final String UPLOAD_VIEW_TEXT_VALUE = "Upload";
    public static final String RECEIVED_DATA = "Received Data";
    public static final String SENT_DATA = "Sent Data";
    public static final String TEST_STEP_PREFIX = "api_connection_test_step_";
    /**
     * These are compile-time constants formed by concatenating TEST_STEP_PREFIX, so every panel
     * name starts with the same prefix.
     */
    public static final String REQUEST_MESSAGE_PANEL_NAME = TEST_STEP_PREFIX + "request_message_panel";
    public static final String RESPONSE_MESSAGE_PANEL_NAME = TEST_STEP_PREFIX + "response_message_panel";
}
