package com.eviware.soapui.ready.virt;

import com.eviware.soapui.ready.virt.datasource.VirtDataSources;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SvpMockService<MockOperationType, Dispatcher> {
    VirtDataSources getDataSources();
}
