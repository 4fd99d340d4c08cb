/*
 * Setter contract through which callers push operation, channel and parameters text into a header
 * panel.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

public interface TopPanelHandler {

    void setOperation(String operationName);

    void setChannel(String channelName);

    void setParameters(String parametersRepresentation);

}
