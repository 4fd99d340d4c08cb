package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.support.types.StringToStringMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ArgumentBuilder {
    private final StringToStringMap values;
    private final List<String> args = new ArrayList<>();

    public ArgumentBuilder(StringToStringMap values) {
        this.values = values;
    }

    public String getValue(String name) {
        return values == null ? null : values.get(name);
    }

    public boolean addArgs(String... args) {
        for (String arg : args) {
            this.args.add(arg);
        }
        return true;
    }

    /** Adds "argName value" when the named value is set. */
    public boolean addString(String name, String argName) {
        String value = getValue(name);
        if (value == null || value.isEmpty()) {
            return false;
        }
        args.add(argName);
        args.add(value);
        return true;
    }

    /** Adds argName when the named value is "true". */
    public boolean addBoolean(String name, String argName) {
        if (!Boolean.parseBoolean(getValue(name))) {
            return false;
        }
        args.add(argName);
        return true;
    }

    public List<String> getArgs() {
        return new ArrayList<>(args);
    }
}
