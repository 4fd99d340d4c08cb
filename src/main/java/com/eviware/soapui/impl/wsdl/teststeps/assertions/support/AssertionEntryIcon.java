/*
 * Maps an assertion entry to the status icon drawn for it. Each constant holds one image resource
 * path and builds its icon through UISupport. The static getIcon reads the entry's assertion and
 * status, then picks a plain icon for an ordinary assertion or an AND or OR variant for a group
 * assertion.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;

import javax.swing.ImageIcon;

public enum AssertionEntryIcon {

	/**
	 * DISABLED reuses the UNKNOWN image, and each disabled group constant reuses the matching
	 * unknown group image.
	 */
	VALID("/valid_assertion.png"), FAILED("/failed_assertion.png"), UNKNOWN("/unknown_assertion.png"), DISABLED(
			"/unknown_assertion.png"), VALID_GROUP_AND("/assertions_and_valid.png"), FAILED_GROUP_AND(
			"/assertions_and_failed.png"), UNKNOWN_GROUP_AND("/assertions_and_unknown.png"), DISABLED_GROUP_AND(
			"/assertions_and_unknown.png"), VALID_GROUP_OR("/assertions_or_valid.png"), FAILED_GROUP_OR(
			"/assertions_or_failed.png"), UNKNOWN_GROUP_OR("/assertions_or_unknown.png"), DISABLED_GROUP_OR(
			"/assertions_or_unknown.png");

	private String iconPath;

	private AssertionEntryIcon(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * Passes this constant's path to UISupport on every call.
	 */
	public ImageIcon getIcon() {
		return UISupport.createCurrentModeIcon(iconPath);
	}

	public static ImageIcon getIcon(AssertionEntry assertionEntry) {

		WsdlMessageAssertion assertion = assertionEntry.getAssertion();
		final Assertable.AssertionStatus assertionStatus = assertionEntry.getStatus();

		// A group's icon reflects both its status and its boolean operator, so a failed AND group
		// yields FAILED_GROUP_AND.
		if (assertion instanceof GroupAssertion) {
			GroupAssertion group = (GroupAssertion) assertion;

			// If the operator is neither AND nor OR, no check in the FAILED, UNKNOWN or VALID
			// cases matches, the VALID case breaks, and the method returns null. Any other status
			// also returns null through the default case.
			switch (assertionStatus) {
				case FAILED:
					if (group.getBooleanOperator() == GroupAssertion.BooleanOperator.AND) {
						return AssertionEntryIcon.FAILED_GROUP_AND.getIcon();
					} else if (group.getBooleanOperator() == GroupAssertion.BooleanOperator.OR) {
						return AssertionEntryIcon.FAILED_GROUP_OR.getIcon();
					}
				// falls through to the UNKNOWN icons when no operator matched
				case UNKNOWN:
					if (group.getBooleanOperator() == GroupAssertion.BooleanOperator.AND) {
						return AssertionEntryIcon.UNKNOWN_GROUP_AND.getIcon();
					} else if (group.getBooleanOperator() == GroupAssertion.BooleanOperator.OR) {
						return AssertionEntryIcon.UNKNOWN_GROUP_OR.getIcon();
					}
				case VALID:
					if (group.getBooleanOperator() == GroupAssertion.BooleanOperator.AND) {
						return AssertionEntryIcon.VALID_GROUP_AND.getIcon();
					} else if (group.getBooleanOperator() == GroupAssertion.BooleanOperator.OR) {
						return AssertionEntryIcon.VALID_GROUP_OR.getIcon();
					}
					break;
				default:
					return null;
			}

		} else {
			// An ordinary assertion's status maps straight to an icon; any other status leaves the
			// switch and returns null below.
			switch (assertionStatus) {
				case UNKNOWN:
					return AssertionEntryIcon.UNKNOWN.getIcon();
				case VALID:
					return AssertionEntryIcon.VALID.getIcon();
				case FAILED:
					return AssertionEntryIcon.FAILED.getIcon();
				default:
					break;
			}
		}

		return null;
	}

}
