package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface DefaultTestCaseSettings {
    String DISCARD_PASS_RESULTS_WITHIN_LOOP = "DefaultTestCaseSettings@discard_pass_results_within_loop";
}
