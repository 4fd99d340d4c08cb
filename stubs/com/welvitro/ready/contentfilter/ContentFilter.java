package com.welvitro.ready.contentfilter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: takes out of a
 * response the parts that differ from run to run (time stamps, ids), before runs are compared.
 */
public interface ContentFilter {
    String filter(String content);
}
