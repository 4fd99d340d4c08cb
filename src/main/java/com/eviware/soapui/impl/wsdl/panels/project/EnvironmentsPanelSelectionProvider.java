/*
 * Lets other code read an environments panel's selected names, display and real, and its list
 * component, and refresh the list with a new selection.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.model.environment.EnvironmentImpl;

import java.util.List;

import org.jdesktop.swingx.JXList;

public interface EnvironmentsPanelSelectionProvider {

	String getSelectedEnvironment();

	String getSelectedEnvironmentRealName();

	EnvironmentImpl getEnvironmentImpl();

	JXList getEnvironmentList();

	void updateList( int selectionNo );

	List<String> getSelectedEnvironments();

	List<String> getSelectedEnvironmentsRealName();
}
