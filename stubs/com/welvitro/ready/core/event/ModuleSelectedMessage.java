package com.welvitro.ready.core.event;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message of the
 * application's event bus.
 */
public class ModuleSelectedMessage implements ReadyApiMessage {
    private final com.welvitro.ready.core.module.ModuleType moduleType;

    public ModuleSelectedMessage(com.welvitro.ready.core.module.ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public com.welvitro.ready.core.module.ModuleType getModuleType() {
        return moduleType;
    }
}
