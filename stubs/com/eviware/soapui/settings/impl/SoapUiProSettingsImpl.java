package com.eviware.soapui.settings.impl;

import com.eviware.soapui.actions.AnnotatedSettingsPrefs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the preferences page
 * of an annotated settings class.
 */
public class SoapUiProSettingsImpl extends AnnotatedSettingsPrefs {
    public SoapUiProSettingsImpl(Class<?> settingsClass, String title, String group) {
        super(settingsClass, title, group);
    }
}
