/*
 * Turns a REST request into a mock response test step inside a test case that the user picks.
 * `perform` resolves the target test case from the project that owns the request's interface, then
 * hands off to `addMockResponse`. That method pre-fills a form dialog from the request's REST
 * method and shows it. On confirmation it builds the step config through
 * `RestMockResponseStepFactory` and overrides its name, path and port with the form values. It
 * then adds the step to the test case and selects it, and it may also close the request's desktop
 * panel and show the test case.
 */
package com.eviware.soapui.impl.rest.actions.request;

import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.core.ApplicationEnvironment;

public class AddRestRequestAsMockResponseStepAction extends AbstractAddToTestCaseAction<RestRequest> {
    private static final MessageSupport messages = MessageSupport
            .getMessages(AddRestRequestAsMockResponseStepAction.class);
    public static final String SOAPUI_ACTION_ID = "AddRestRequestAsMockResponseStepAction";
    /**
     * Built lazily on the first `addMockResponse` call and reused afterwards. Every call re-seeds
     * all five form fields before showing it, so values typed in an earlier run do not carry over.
     */
    private XFormDialog dialog;

    public AddRestRequestAsMockResponseStepAction() {
        super(messages.get("AddRestRequestAsMockResponseStepAction.Name"),
                messages.get("AddRestRequestAsMockResponseStepAction.Description"));
    }

    @Override
    public void perform(RestRequest request, Object param) {

        // The test case is looked up in the project that owns the request's interface. A null
        // result ends the action without adding anything.
        WsdlTestCase testCase = getTargetTestCase(request.getOperation().getInterface().getProject());
        if (testCase != null)
            addMockResponse(testCase, request);
    }

    /**
     * Returns false when the dialog is dismissed, and true once the step has been added and shown.
     */
    protected boolean addMockResponse(WsdlTestCase testCase, RestRequest restRequest) {
        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
        }
        RestMethod restMethod = restRequest.getRestMethod();

        dialog.setValue(Form.STEP_NAME, restMethod.getName());
        dialog.setBooleanValue(Form.CLOSE_REQUEST, true);
        dialog.setBooleanValue(Form.SHOW_TESTCASE, true);
        // 8181 is the suggested port and is also the fallback passed to `getIntValue` when the
        // result is read back.
        dialog.setIntValue(Form.PORT, 8181);
        // A slash is prepended to the resource's full path, and `PathUtils` then normalizes the
        // forward slashes in the result before it becomes the suggested mock path.
        dialog.setValue(Form.PATH, PathUtils.fixForwardSlashesInPath("/" + restMethod.getResource().getFullPath(true)));

        SoapUIDesktop desktop = ApplicationEnvironment.getDesktop();
        // Closing the request only makes sense when a desktop exists and holds a panel for this
        // request. Otherwise the checkbox is disabled, though its value stays true.
        dialog.getFormField(Form.CLOSE_REQUEST).setEnabled(desktop != null && desktop.hasDesktopPanel(restRequest));

        if (!dialog.show())
            return false;

        // The factory derives the base config from the request. The cast assumes its inner config
        // is a REST mock response config, which the name, path and port setters below depend on.
        TestStepConfig config = RestMockResponseStepFactory.createConfig(restRequest);
        RESTMockResponseStepConfig mockResponseStepConfig = (RESTMockResponseStepConfig) config.getConfig();
        config.setName(dialog.getValue(Form.STEP_NAME));
        mockResponseStepConfig.setPath(dialog.getValue(Form.PATH));
        mockResponseStepConfig.setPort(dialog.getIntValue(Form.PORT, 8181));

        // The cast relies on `addTestStep` producing a `RestMockResponseTestStep` for this config
        // type.
        RestMockResponseTestStep testStep = (RestMockResponseTestStep) testCase.addTestStep(config);

        UISupport.selectAndShow(testStep);

        // The desktop null check is still needed here because the disabled checkbox keeps its
        // pre-set true value.
        if (dialog.getBooleanValue(Form.CLOSE_REQUEST) && desktop != null)
            desktop.closeDesktopPanel(restRequest);

        if (dialog.getBooleanValue(Form.SHOW_TESTCASE))
            UISupport.selectAndShow(testCase);

        return true;
    }

    /**
     * `ADialogBuilder` reads this annotated interface to lay out the dialog. Each constant is the
     * localized field label and is also the key passed to `setValue` and `getValue`.
     */
    @AForm(name = "AddRestRequestAsMockResponseStepAction.Form.Title", description = "AddRestRequestAsMockResponseStepAction.Form.Description", helpUrl = "/projects/organize/rest.html", icon = "/preferences-system.png")
    private interface Form {
        @AField(name = "AddRestRequestAsMockResponseStepAction.Form.Field.Name", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Name.Description")
        public final static String STEP_NAME = messages
                .get("AddRestRequestAsMockResponseStepAction.Form.Field.Name");

        @AField(name = "AddRestRequestAsMockResponseStepAction.Form.Field.Path", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Path.Description")

        public final static String PATH = messages.get("AddRestRequestAsMockResponseStepAction.Form.Field.Path");

        @AField(name = "AddRestRequestAsMockResponseStepAction.Form.Field.Port", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Port.Description", type = AField.AFieldType.INT)
        public final static String PORT = messages.get("AddRestRequestAsMockResponseStepAction.Form.Field.Port");

        @AField(name = "AddRestRequestAsMockResponseStepAction.Form.Field.Close.Request", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Close.Request.Description", type = AField.AFieldType.BOOLEAN)
        public final static String CLOSE_REQUEST = messages
                .get("AddRestRequestAsMockResponseStepAction.Form.Field.Close.Request");

        @AField(name = "AddRestRequestAsMockResponseStepAction.Form.Field.Show.TestCase", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Show.TestCase.Description", type = AField.AFieldType.BOOLEAN)
        public final static String SHOW_TESTCASE = messages
                .get("AddRestRequestAsMockResponseStepAction.Form.Field.Show.TestCase");

    }

}
