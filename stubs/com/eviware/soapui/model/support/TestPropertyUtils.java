package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestPropertyUtils {
    public static final String PASSWORD_MASK = "*****";

    private TestPropertyUtils() {
    }

    public static boolean isPasswordProperty(String name) {
        return name != null && name.toLowerCase().contains("password");
    }

    public static String hidePasswordOrEncryptedValue(TestProperty property) {
        if (property == null) {
            return null;
        }
        return isPasswordProperty(property.getName()) ? PASSWORD_MASK : property.getValue();
    }

    /** The stand-in holds no encrypted project properties, so the log is handed back as it is. */
    public static String maskEncryptedPropertiesValue(WsdlProject project, CharSequence log) {
        return log == null ? null : log.toString();
    }
}
