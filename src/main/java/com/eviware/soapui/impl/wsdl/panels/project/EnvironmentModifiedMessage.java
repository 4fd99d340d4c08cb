/*
 * Event message that carries the name of a modified environment.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.welvitro.ready.core.event.ReadyApiMessage;

public record EnvironmentModifiedMessage(String environmentName) implements ReadyApiMessage {

}
