/*
 * Keys naming dialog sections; as EnumMap keys they iterate in this declared order.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

public enum SortingOrder {
	CURRENT_BRANCH,
	TABLE_TITLE,
	REMOTE_CHANGES_TABLE,
	CHANGES_TABLE,
	COMMIT_MESSAGE,
	BRANCH_LIST,
	TAG_TABLE,
	NEW_TAG_PANEL,
	END
}
