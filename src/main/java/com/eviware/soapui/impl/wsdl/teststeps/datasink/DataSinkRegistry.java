/*
 * Maps data-sink type names to their implementing classes and offers one shared registry, created
 * on first use. addNewConfig gives a step its data-sink configuration element, reusing one that
 * already exists.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSinkConfig;
import com.eviware.soapui.config.DataSinkStepConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.support.registry.AbstractRegistry;

public class DataSinkRegistry extends
		AbstractRegistry<DataSink, DataSinkConfig, WsdlDataSinkTestStep> {

	private static DataSinkRegistry instance;

	/**
	 * Seven type keys are registered; each key names a DataSink class that the base registry can
	 * create.
	 */
	public DataSinkRegistry() {
		mapType("File", FileDataSink.class);
		mapType("JDBC", JdbcDataSink.class);
		mapType("Groovy", GroovyDataSink.class);
		mapType("Excel", ExcelDataSink.class);
		mapType("Property", PropertyDataSink.class);
		mapType("Data Connection", JDBCConnectionDataSink.class);
		mapType("SubReport", SubReportDataSink.class);
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized DataSinkRegistry get() {
		if (instance == null) {
			instance = new DataSinkRegistry();
		}

		return instance;
	}

	@Override
	protected DataSinkConfig addNewConfig(WsdlDataSinkTestStep parent) {
		DataSinkStepConfig config = parent.getDataSinkStepConfig();

		// Reusing the existing element means repeated calls never add a second data sink to the
		// same step.
		if (config.getDataSink() != null) {
			return config.getDataSink();
		} else {
			return config.addNewDataSink();
		}
	}
}
