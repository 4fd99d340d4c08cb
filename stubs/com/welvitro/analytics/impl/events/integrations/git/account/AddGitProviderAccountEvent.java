package com.welvitro.analytics.impl.events.integrations.git.account;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGitProviderAccountEvent {
}
