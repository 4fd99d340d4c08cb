package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks of the values typed into connection settings.
 */
public class ConnectionSettingTools {
    private ConnectionSettingTools() {
    }

    public static boolean validateExpandedIntSetting(String name, String value) {
        return validateExpandedIntSetting(name, value, 0);
    }

    public static boolean validateExpandedIntSetting(String name, String value, int minValue) {
        try {
            if (Integer.parseInt(value.trim()) >= minValue) {
                return true;
            }
        } catch (RuntimeException e) {
            // reported below
        }
        UISupport.showErrorMessage(name + " must be an integer not less than " + minValue);
        return false;
    }

    public static boolean validatePatternSetting(String name, String value) {
        if (value == null || value.isEmpty() || value.contains("${") || value.matches("-?\\d+")) {
            return true;
        }
        UISupport.showErrorMessage(name + " must be an integer or a property expansion");
        return false;
    }
}
