/*
 * Event-bus message that wraps one virtual data source; the data source posts it whenever its loop
 * count is reset or increased, and getDataSourceStatus builds a new name, type and loop-count
 * snapshot on each call.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class DataSourceUpdatedMessage implements ReadyApiMessage {
	private VirtDataSource dataSource;

	public VirtDataSource getDataSource() {
		return dataSource;
	}

	public DataSourceStatus getDataSourceStatus() {
		return new DataSourceStatus(dataSource.getName(), dataSource.getDataSource().getType(), dataSource.getLoopCount());
	}

	public DataSourceUpdatedMessage( VirtDataSource dataSource ) {
		this.dataSource = dataSource;
	}

}
