/*
 * Contract for a named external connection that lives in a resource container, can be configured
 * interactively, and reports whether its setup was canceled or left unfinished.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;

public interface ExternalResource extends PropertyExpansionContainer {

	String NULL_CONNECTION = "<None>";

	void setName(String name);

	String getName();

	AbstractResourceContainer getResourceContainer();

	void configureDetails();

	boolean isCreateNewWizardCanceled();

	boolean isNotYetConfigured();

	void setNotYetConfigured(boolean notYetConfigured);
}
