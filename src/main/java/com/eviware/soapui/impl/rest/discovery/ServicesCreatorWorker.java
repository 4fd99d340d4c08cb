/*
 * Imports chosen discovered requests into a target project as a progress-reporting background job.
 * construct goes through the request list in order and imports only requests that are keys in the
 * included map. Requests with a WSDL operation go to the SOAP builder and all others go to the
 * REST builder. When a target test case is set, each created request also becomes a uniquely named
 * test step in it. setTargetTestCase and setGenerateLoadTest must be called before construct runs,
 * and onCancel can stop the loop between requests.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.actions.ProRestServiceBuilder;
import com.eviware.soapui.impl.actions.SoapServiceBuilder;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.core.Registries;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServicesCreatorWorker implements Worker {

	private static final Logger log = LogManager.getLogger(ServicesCreatorWorker.class);

	/**
	 * Volatile because onCancel and construct can run on different threads.
	 */
	private volatile boolean cancelled = false;
	private final WsdlProject target;
	private final List<DiscoveredRequest> discoveredRequests;
	/**
	 * Only the keys matter here, and the values are never read.
	 */
	private final Map<DiscoveredRequest, Object> included;
	private final ProRestServiceBuilder restServiceBuilder;
	private final SoapServiceBuilder soapServiceBuilder;
	private WsdlTestCase targetTestCase;
	private boolean generateLoadTest;

	public ServicesCreatorWorker(WsdlProject target, List<DiscoveredRequest> discoveredRequests, Map<DiscoveredRequest, Object> included, ProRestServiceBuilder restServiceBuilder, SoapServiceBuilder soapServiceBuilder) {
		this.target = target;
		this.discoveredRequests = discoveredRequests;
		this.included = included;
		this.restServiceBuilder = restServiceBuilder;
		this.soapServiceBuilder = soapServiceBuilder;
	}

	@Override
	public Object construct(XProgressMonitor monitor) {
		int importedRequestCount = 0;
		for (DiscoveredRequest discoveredRequest : discoveredRequests) {
			if (included.containsKey(discoveredRequest)) {
				// Cancellation is checked before each included request. Requests already imported
				// stay in the project, and returning here also skips load test generation.
				if (cancelled) {
					return null;
				}
				try {
					if (isSoapRequest(discoveredRequest)) {
						createSoapRequest(discoveredRequest);
					} else {
						createRestRequest(discoveredRequest);
					}
					// The counter rises only after a successful import, so a failed request is
					// logged and skipped without advancing progress. For example, if three
					// requests are included and the second fails, progress goes 1 then 2.
					importedRequestCount++;
					monitor.setProgress(importedRequestCount, null);
				} catch (Exception e) {
					log.error("Error importing discovered request", e);
				}
			}
		}
		if (generateLoadTest) {
			// The load test is built from the target test case after all requests have been
			// imported.
			Registries.getActionRegistry().getAction("AddNewLoadTestFromTestCaseAction").perform(targetTestCase, ReadyApiActions.CREATE_LOAD_TEST_FROM_REST_DISCOVERY);
		}

		return null;
	}

	private boolean isSoapRequest(DiscoveredRequest discoveredRequest) {
		Operation operation = discoveredRequest.getOperation();
		return operation instanceof WsdlOperation;
	}

	private void createRestRequest(DiscoveredRequest discoveredRequest) throws MalformedURLException {
		// A null result from the builder, or no target test case, means only the service is
		// created and no test step is added.
		RestRequest restRequest = restServiceBuilder.createRestServiceHeadless(target, discoveredRequest);
		if (restRequest != null && targetTestCase != null) {
			String testStepName = getNextTestStepName(restRequest);
			targetTestCase.insertTestStep(RestRequestStepFactory.createConfig(restRequest, testStepName), -1);
			// The step is found by the name just generated, which getNextTestStepName made unique
			// in this test case.
			RestTestRequestStep restTestRequestStep = (RestTestRequestStep) targetTestCase.getTestStepByName(testStepName);
			RestParamsPropertyHolder restParameters = restTestRequestStep.getTestRequest().getParams();
			// Parameter values from the created request are copied by name onto the step's
			// request. This expects every name to exist among the step's parameters.
			restRequest.getParams().getPropertyList().stream().forEach(restParameter -> {
				restParameters.getProperty(restParameter.getName()).setValue(restParameter.getValue());
			});
		}
	}

	private void createSoapRequest(DiscoveredRequest discoveredRequest) {
		WsdlRequest wsdlRequest = soapServiceBuilder.createWsdlRequest(discoveredRequest);
		if (wsdlRequest != null && targetTestCase != null) {
			String testStepName = getNextTestStepName(wsdlRequest);
			targetTestCase.insertTestStep(WsdlTestRequestStepFactory.createConfig(wsdlRequest, testStepName), -1);
		}
	}

	private String getNextTestStepName(AbstractHttpRequest request) {
		String baseName;
		if (request instanceof RestRequest) {
			baseName = ((RestRequest) request).getRestMethod().getName() + " - " + request.getName();
		} else {
			baseName = ((WsdlRequest) request).getOperation().getName() + " - " + request.getName();
		}
		// Numbers are appended until the name is free. For example, "GET - Request 1" becomes "GET
		// - Request 1 1" and then "GET - Request 1 2". Names are compared and returned trimmed.
		String testStepName = baseName;
		int count = 1;
		while (targetTestCase.getTestStepByName(testStepName.trim()) != null) {
			testStepName = baseName + " " + count++;
		}
		return testStepName.trim();
	}

	@Override
	public void finished() {
	}

	@Override
	public boolean onCancel() {
		cancelled = true;
		// Always accepts the cancel. The flag stops the import loop before its next included
		// request.
		return true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setTargetTestCase(WsdlTestCase targetTestCase) {
		this.targetTestCase = targetTestCase;
	}

	public void setGenerateLoadTest(boolean generateLoadTest) {
		this.generateLoadTest = generateLoadTest;
	}
}
