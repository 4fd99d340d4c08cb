/*
 * Maps four test step views to the test step name strings returned by getTestStepName.
 */
package com.eviware.soapui.impl.multiconfiguration;

public enum MultiConfigurationStepView {
	KAFKA_SUBSCRIBE("kafkaSubscribeTestStep"),
	KAFKA_PUBLISH("kafkaPublishTestStep"),
	REST("restMultiTestStep"),
	GRPC("grpcTestStep");
	
	/**
	 * Set only in the constructor.
	 */
	private String testStepName;
	
	private MultiConfigurationStepView(String testStepName) {
		this.testStepName = testStepName;
	}
	
	public String getTestStepName() {
		return testStepName;
	}

}
