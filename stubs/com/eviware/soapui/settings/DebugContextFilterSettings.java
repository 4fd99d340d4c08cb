package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface DebugContextFilterSettings {
    String DEBUG_CONTEXT_FILTER = "DebugContextFilterSettings@debug_context_filter";
}
