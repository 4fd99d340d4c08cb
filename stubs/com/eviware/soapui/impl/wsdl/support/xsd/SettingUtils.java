package com.eviware.soapui.impl.wsdl.support.xsd;

import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Stores QName lists
 * one "{namespace}local" a line, and QName values as "{namespace}local=v1,v2" lines.
 */
public final class SettingUtils {
    private SettingUtils() {
    }

    public static Collection<QName> string2QNames(String string) {
        List<QName> result = new ArrayList<>();
        if (string == null) {
            return result;
        }
        for (String line : string.split("\\r?\\n")) {
            if (!line.trim().isEmpty()) {
                result.add(QName.valueOf(line.trim()));
            }
        }
        return result;
    }

    public static String qNames2String(Collection<? extends QName> names) {
        StringBuilder sb = new StringBuilder();
        for (QName name : names) {
            sb.append(name.toString()).append('\n');
        }
        return sb.toString();
    }

    public static Map<QName, String[]> string2QNameValues(String string) {
        Map<QName, String[]> result = new LinkedHashMap<>();
        if (string == null) {
            return result;
        }
        for (String line : string.split("\\r?\\n")) {
            int ix = line.lastIndexOf('=');
            if (ix > 0) {
                String values = line.substring(ix + 1).trim();
                result.put(QName.valueOf(line.substring(0, ix).trim()), values.isEmpty() ? new String[0] : values.split(","));
            }
        }
        return result;
    }
}
