package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UncollapsibleTreeWillExpandListener {
}
