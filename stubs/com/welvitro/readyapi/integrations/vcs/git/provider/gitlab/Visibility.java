package com.welvitro.readyapi.integrations.vcs.git.provider.gitlab;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Visibility {
}
