/*
 * Builds REST test steps that wait for an incoming request and answer with a configured response.
 * A new step configuration can come from two places: an interactive path, where a dialog picks the
 * service, resource, method and port, and a static path, which copies the endpoint and the last
 * response from an existing REST request. Both paths first run a license check that may prompt the
 * user, and they return null if it fails. Each then fills a RESTMockResponseStepConfig with host
 * localhost and defaults of XML media type and status 200. buildTestStep later turns a stored
 * config into a live step.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.LicenseDependentTestStepFactory;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class RestMockResponseStepFactory extends LicenseDependentTestStepFactory {
    private static final MessageSupport messages = MessageSupport.getMessages(RestMockResponseStepFactory.class);
    private static final String ICON_NAME = "/restMockResponse.gif";
    private static final String REST_MOCK_RESPONSE_TYPE = "restmockresponse";
    private static final String TESTSTEP_NAME = "REST VirtResponse";
    private static final String TESTSTEP_DESCRIPTION = "Waits for a request and returns the specified response";
    private static final String DEFAULT_HOST_VALUE = "localhost";
    private static final String DEFAULT_RESPONSE_STATUS_VALUE = "200";

    /**
     * Passes the type id, display name, description and icon path to the base factory, which uses
     * them to register and show this step type.
     */
    public RestMockResponseStepFactory() {
        super(REST_MOCK_RESPONSE_TYPE, TESTSTEP_NAME, TESTSTEP_DESCRIPTION, ICON_NAME,
                26);
    }

    /**
     * Only wraps an already stored config, so no license prompt or dialog runs when an existing
     * step is loaded.
     */
    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new RestMockResponseTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);

        // If the license check fails, the caller gets null instead of a config, so no step is
        // added.
        if (!licenseChecker.canProceed(licenseSpec)) {
            return null;
        }
        RestMockResponseStepChooseResourceDialog initializeParametersDialog = new RestMockResponseStepChooseResourceDialog(
                UISupport.getMainFrame(), name, testCase.getTestSuite().getProject());
        initializeParametersDialog.setVisible(true);

        // A cancelled dialog also yields null, the same result as a failed license check.
        if (!initializeParametersDialog.isOk())
            return null;

        return initializeTestStepConfig(initializeParametersDialog);
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    /**
     * Separate from the prompting interceptor check: this shows an error and returns false when
     * the user lacks access. Being final, subclasses cannot loosen it.
     */
    @Override
    protected final boolean checkLicense() {
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepFactory.test_step.error.license"));
            return false;
        }
        return true;
    }

    /**
     * Reads every choice from the confirmed dialog. It assumes the service, resource and method
     * are non-null, because the dialog was accepted.
     */
    private TestStepConfig initializeTestStepConfig(RestMockResponseStepChooseResourceDialog dialog) {
        TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
        testStepConfig.setType(REST_MOCK_RESPONSE_TYPE);
        testStepConfig.setName(dialog.getTestStepName());

        RESTMockResponseStepConfig config = RESTMockResponseStepConfig.Factory.newInstance();

        AbstractRestService restService = dialog.getRestService();
        config.setInterface(restService.getName());
        config.setPath(dialog.getRestResource().getFullPath(true));
        RestMethod restMethod = dialog.getRestMethod();
        config.setMethod(restMethod.getMethod().name());
        // Only this dialog path sets a port; createConfig leaves the port unset.
        config.setPort(dialog.getPort());
        config.setHost(DEFAULT_HOST_VALUE);

        RESTMockResponseConfig responseConfig = config.addNewResponse();
        // defaults
        responseConfig.setMediaType("application/xml");
        responseConfig.setHttpResponseStatus(DEFAULT_RESPONSE_STATUS_VALUE);
        CompressedStringConfig compressedStringConfig = responseConfig.addNewResponseContent();
        // The content starts as an empty string, so a step built without a RESPONSE representation
        // still has a body element.
        CompressedStringSupport.setString(compressedStringConfig, "");

        RestRepresentation[] restRepresentations = restMethod.getRepresentations();

        // A null array keeps the XML, 200 and empty-body defaults and skips the loop below.
        if (restRepresentations == null) {
            testStepConfig.addNewConfig().set(config);
            return testStepConfig;
        }
        // Only the first RESPONSE representation is used. For example, with REQUEST,
        // RESPONSE(application/json) and RESPONSE(text/xml), the media type becomes
        // application/json and later entries are ignored. The status stays 200 either way.
        for (RestRepresentation restRepresentation : restRepresentations) {
            if (restRepresentation.getType() == RestRepresentation.Type.RESPONSE) {
                responseConfig.setMediaType(restRepresentation.getMediaType());
                CompressedStringSupport.setString(compressedStringConfig, restRepresentation.getSampleContent());
                break;
            }
        }
        testStepConfig.addNewConfig().set(config);
        return testStepConfig;
    }

    /**
     * Static entry point that clones an existing request's endpoint. The step name is always the
     * fixed default name, and no port is set.
     */
    public static TestStepConfig createConfig(RestRequest restRequest) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);

        if (!licenseChecker.canProceed(licenseSpec)) {
            return null;
        }
        TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
        testStepConfig.setType(REST_MOCK_RESPONSE_TYPE);
        testStepConfig.setName(TESTSTEP_NAME);

        RESTMockResponseStepConfig config = RESTMockResponseStepConfig.Factory.newInstance();

        RestMethod restMethod = restRequest.getRestMethod();
        RestResource restResource = restMethod.getResource();

        // The service name comes from the resource's interface rather than from a dialog.
        config.setInterface(restResource.getInterface().getName());
        config.setPath(restResource.getFullPath(true));
        config.setMethod(restMethod.getMethod().name());
        config.setHost(DEFAULT_HOST_VALUE);

        RESTMockResponseConfig responseConfig = config.addNewResponse();

        // Whether this response is null decides the branch below: if it is null, defaults and
        // representations are used; otherwise the actual received response is copied.
        HttpResponse httpResponse = restRequest.getResponse();

        CompressedStringConfig compressedStringConfig = responseConfig.addNewResponseContent();
        RestRepresentation[] restRepresentations = restMethod.getRepresentations();
        // defaults
        if (httpResponse == null) {
            responseConfig.setMediaType("application/xml");
            responseConfig.setHttpResponseStatus(DEFAULT_RESPONSE_STATUS_VALUE);
            CompressedStringSupport.setString(compressedStringConfig, "");
            // Unlike the dialog path, this checks the representations array inline, so a null
            // array simply leaves the defaults in place.
            if (restRepresentations != null) {
                for (RestRepresentation restRepresentation : restRepresentations) {
                    if (restRepresentation.getType() == RestRepresentation.Type.RESPONSE) {
                        responseConfig.setMediaType(restRepresentation.getMediaType());
                        CompressedStringSupport.setString(compressedStringConfig, restRepresentation.getSampleContent());
                        break;
                    }
                }
            }
        } else {
            // Copies the real response as is. For example, status code 404 is stored as the string
            // "404", and the body is stored as text, even if representations exist.
            responseConfig.setMediaType(httpResponse.getContentType());
            responseConfig.setHttpResponseStatus(Integer.toString(httpResponse.getStatusCode()));
            CompressedStringSupport.setString(compressedStringConfig, httpResponse.getContentAsString());
        }

        // The config is attached only after one of the branches has filled the response, so the
        // returned step always carries a media type, a status and a content entry.
        testStepConfig.addNewConfig().set(config);

        return testStepConfig;
    }

}
