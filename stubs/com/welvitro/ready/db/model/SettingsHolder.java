package com.welvitro.ready.db.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the settings of the
 * database layer. Every holder writes to the one store, so a value set through a holder that is
 * not kept still takes effect.
 */
public class SettingsHolder {
    private static final Map<Setting, String> VALUES = new ConcurrentHashMap<>();

    public void set(Setting setting, String value) {
        if (value == null) {
            VALUES.remove(setting);
        } else {
            VALUES.put(setting, value);
        }
    }

    public String get(Setting setting) {
        return VALUES.get(setting);
    }
}
