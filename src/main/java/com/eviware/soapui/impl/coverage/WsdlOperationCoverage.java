/*
 * Tracks coverage for one WSDL operation through a request child and, when the binding has output
 * parts, a response child. Both children exist only if the operation has a binding. init
 * configures the interface's SOAP message builder with the config's multi-value map and
 * initializes the children from it. A flag makes init run at most once, so accumulateMessage can
 * call it on every exchange before feeding the exchange to both children and updating them.
 * getCoverage builds a new composite of the children's per-test-container coverage.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;

import javax.swing.ImageIcon;
import javax.wsdl.BindingOperation;
import javax.wsdl.Part;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WsdlOperationCoverage extends OperationCoverage {
	private static final Logger log = LogManager.getLogger(WsdlOperationCoverage.class);

	private WsdlOperation operation;
	private RequestCoverage requestCoverage;
	private ResponseCoverage responseCoverage;
	/**
	 * Also set when the binding is missing, so a failed init is not retried and its error is not
	 * logged again.
	 */
	private boolean initialized = false;

	public WsdlOperationCoverage(WsdlOperation op, CoverageConfig config) throws Exception {
		this(op, true, config);
	}

	WsdlOperationCoverage(WsdlOperation op, boolean initialize, CoverageConfig config) throws Exception {
		super(op, Coverage.Type.OPERATION);
		this.operation = op;

		// Without a binding, requestCoverage and responseCoverage both stay null, and every later
		// method checks for that.
		BindingOperation bindingOperation = operation.getBindingOperation();
		if (bindingOperation != null) {
			requestCoverage = new RequestCoverage(op);
			add(requestCoverage);

			Part[] outputParts = WsdlUtils.getOutputParts(bindingOperation);
			// An operation with no output parts gets no response child, so getChildCount reports
			// 1.
			if (outputParts != null && outputParts.length > 0) {
				responseCoverage = new ResponseCoverage(op);
				add(responseCoverage);
			}
		} else {
			log.error("Could not get binding for " + operation.getName());
		}

		if (initialize)
			init(config);
	}

	@SuppressWarnings("unchecked")
	@Override
	void init(CoverageConfig config) throws Exception {
		if (initialized)
			return;

		BindingOperation bindingOperation = operation.getBindingOperation();
		if (bindingOperation == null) {
			log.error("init: Could not get binding for " + operation.getName());
			initialized = true;
			return;
		}

		SoapMessageBuilder builder = operation.getInterface().getMessageBuilder();
		// The multi-value map must be set on the builder before either child's init uses the
		// builder.
		builder.setMultiValues(config.getMultiValuesMap());

		if (requestCoverage != null) {
			requestCoverage.init(builder, config);
		}

		if (responseCoverage != null) {
			responseCoverage.init(builder, config);
		}

		initialized = true;
	}

	void clear() {
		if (requestCoverage != null) {
			requestCoverage.clear();
		}
		if (responseCoverage != null) {
			responseCoverage.clear();
		}
	}

	@Override
	public String toString() {
		return operation.getName() + ": " + super.toString();
	}

	@Override
	public Operation getModelItem() {
		return operation;
	}

	@Override
	public String getText() {
		return operation.getName();
	}

	@Override
	public ImageIcon getIcon() {
		return operation.getIcon();
	}

	@Override
	public void accumulateMessage(MessageExchange messageExchange, CoverageConfig config) throws Exception {
		// Initialization is lazy, so a coverage built with initialize false is set up on its first
		// message.
		init(config);

		if (requestCoverage != null) {
			requestCoverage.accumulate(messageExchange, config);
		}

		if (responseCoverage != null) {
			responseCoverage.accumulate(messageExchange, config);
		}

		// Runs only after both children have taken in the exchange.
		update();

	}

	public RequestCoverage getRequestCoverage() {
		return requestCoverage;
	}

	public ResponseCoverage getResponseCoverage() {
		return responseCoverage;
	}

	@Override
	public int getChildCount() {
		// The request child is not checked here. With no binding this still returns 1, and
		// getChildAt(0) then gives null.
		if (getResponseCoverage() != null) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public Coverage getChildAt(int i) {
		if (i == 0) {
			return getRequestCoverage();
		} else if (i == 1) {
			return getResponseCoverage();
		} else {
			return null;
		}
	}

	@Override
	public Coverage getCoverage(ResultContainer testContainer, Coverage.Type type) {
		// Each call makes a new composite, tagged with the caller's type rather than OPERATION.
		CompositeCoverage compositeCoverage = new CompositeCoverage(operation, type);
		if (requestCoverage != null) {
			compositeCoverage.add(requestCoverage.getCoverage(testContainer));
		}
		if (responseCoverage != null) {
			compositeCoverage.add(responseCoverage.getCoverage(testContainer));
		}
		return compositeCoverage;
	}

	void update() {
		if (requestCoverage != null) {
			requestCoverage.update();
		}
		if (responseCoverage != null) {
			responseCoverage.update();
		}
	}
}
