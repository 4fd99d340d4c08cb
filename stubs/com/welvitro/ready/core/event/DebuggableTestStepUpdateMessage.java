package com.welvitro.ready.core.event;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message of the
 * application's event bus.
 */
public class DebuggableTestStepUpdateMessage implements ReadyApiMessage {
}
