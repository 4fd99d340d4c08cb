package com.welvitro.ready.core.event;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message of the
 * application's event bus.
 */
public class SecondActivationModuleMessage implements ReadyApiMessage {
    private final String moduleId;

    public SecondActivationModuleMessage(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
