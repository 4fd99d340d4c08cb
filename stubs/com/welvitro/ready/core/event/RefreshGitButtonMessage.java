package com.welvitro.ready.core.event;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message of the
 * application's event bus.
 */
public class RefreshGitButtonMessage implements ReadyApiMessage {
    private final boolean gitConnected;

    public RefreshGitButtonMessage(boolean gitConnected) {
        this.gitConnected = gitConnected;
    }

    public boolean isGitConnected() {
        return gitConnected;
    }
}
