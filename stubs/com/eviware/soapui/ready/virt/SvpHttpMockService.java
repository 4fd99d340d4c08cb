package com.eviware.soapui.ready.virt;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SvpHttpMockService<MockOperationType, Dispatcher> extends SvpMockService<MockOperationType, Dispatcher> {
}
