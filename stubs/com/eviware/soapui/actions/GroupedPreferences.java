package com.eviware.soapui.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a preferences page
 * shown under a group.
 */
public interface GroupedPreferences extends Prefs {
    String getGroup();
}
