package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Part of the host stand-in: the run of a request step. Sends the step's request in the run's
 * context, keeps the exchange on the step's result and runs the step's assertions on it.
 */
final class RequestStepSubmit {
    private RequestStepSubmit() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <R extends ExchangeTestStepResult> R run(R result, AbstractHttpRequest<?> request, Assertable assertable,
                                                    TestCaseRunContext context) {
        result.startTimer();
        if (request == null) {
            result.stopTimer();
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage("Request is missing");
            return result;
        }
        try {
            WsdlSubmit<?> submit = request.submit(context, false);
            result.setSubmit(submit);
            result.stopTimer();
            HttpResponse response = (HttpResponse) submit.getResponse();
            if (submit.getStatus() == Submit.Status.ERROR) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(submit.getError());
                result.addMessage(submit.getError().toString());
            } else if (submit.getStatus() == Submit.Status.CANCELED) {
                result.setStatus(TestStepResult.TestStepStatus.CANCELED);
            } else if (response == null) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.addMessage("Request is missing response");
            } else {
                result.setResponse(response);
                result.setRequestContent(response.getRequestContent());
                result.setTimeTaken(response.getTimeTaken());
                result.setSize(response.getContentLength());
                result.setEndpoint(response.getURL() == null ? null : response.getURL().toString());
                Object method = context.getProperty("httpMethod");
                if (method instanceof ExtendedHttpMethod) {
                    result.setMetrics(((ExtendedHttpMethod) method).getMetrics());
                }
                assertResponse(result, assertable, context);
            }
        } catch (Request.SubmitException e) {
            result.stopTimer();
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
            result.addMessage(e.toString());
        }
        return result;
    }

    private static void assertResponse(ExchangeTestStepResult<?> result, Assertable assertable, TestCaseRunContext context) {
        for (TestAssertion assertion : assertable.getAssertionList()) {
            if (!assertion.isDisabled()) {
                ((WsdlMessageAssertion) assertion).assertResponse(result, context);
            }
        }
        if (assertable.getAssertionStatus() != Assertable.AssertionStatus.FAILED) {
            result.setStatus(TestStepResult.TestStepStatus.OK);
            return;
        }
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        for (TestAssertion assertion : assertable.getAssertionList()) {
            if (assertion.getErrors() != null) {
                for (AssertionError error : assertion.getErrors()) {
                    result.addMessage("[" + assertion.getName() + "] " + error.getMessage());
                }
            }
        }
    }
}
