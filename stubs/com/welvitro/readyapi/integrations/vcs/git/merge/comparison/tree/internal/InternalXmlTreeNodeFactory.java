package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InternalXmlTreeNodeFactory {
}
