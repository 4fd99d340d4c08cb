/*
 * Holds the string ids that link action groups: COMMON_PROJECT_ACTIONS is the id
 * CommonWsdlProjectActionGroup registers under, and GIT_SUB_MENU_ACTIONS is the group its Git
 * submenu entry points to.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

public class WsdlProjectActionGroups {
	public static final String DEFAULT_TOP_LEVEL_CLOSED_PROJECT_ACTIONS = "DefaultTopLevelClosedProjectActions";
	public static final String DEFAULT_TOP_LEVEL_ENCRYPTED_PROJECT_ACTIONS = "DefaultTopLevelEncryptedProjectActions";
	public static final String DEFAULT_TOP_LEVEL_DISABLED_PROJECT_ACTIONS = "DefaultTopLevelDisabledProjectActions";
	public static final String COMMON_PROJECT_ACTIONS = "CommonProjectActions";
	public static final String GIT_SUB_MENU_ACTIONS = "GitSubMenuActions";
}
