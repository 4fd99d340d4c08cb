/*
 * String keys that name the request message, request parameters, message type and key type
 * parameters.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

public class MultiConfigurationParameterNames {
    public static final String REQUEST_MESSAGE = "request-message";
    public static final String REQUEST_PARAMETERS = "request-parameters";
    public static final String MESSAGE_TYPE = "message-type";
    public static final String KEY_TYPE = "key-type";
}
