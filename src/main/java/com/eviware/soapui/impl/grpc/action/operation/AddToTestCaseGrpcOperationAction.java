/*
 * Context-menu action that adds a gRPC operation to a test case. perform first rejects any
 * operation whose type is not unary, showing an error message. It then runs a license check that
 * is allowed to prompt for a valid license. Only when that check passes does it open the dialog
 * that builds the test step.
 */
package com.eviware.soapui.impl.grpc.action.operation;

import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.dialogs.AddGrpcTestStepDialog;

@ActionConfiguration(targetType = GrpcOperation.class)
public class AddToTestCaseGrpcOperationAction extends AbstractAddToTestCaseAction<GrpcOperation> {
	public static final String SOAPUI_ACTION_ID = "AddToTestCaseGrpcOperationAction";
	private static final String ADD_TO_TEST_CASE_ACTION_NAME = "Add to Test Case";
	private static final String ADD_TO_TEST_CASE_ACTION_DESCRIPTION = "Adds the gRPC operation to the test case";
	private static final String NOT_SUPPORTED_OPERATION_TYPES_ERROR = "We support only unary gRPC operations.";

	public AddToTestCaseGrpcOperationAction() {
		super(ADD_TO_TEST_CASE_ACTION_NAME, ADD_TO_TEST_CASE_ACTION_DESCRIPTION);
	}

	@Override
	public void perform(GrpcOperation target, Object param) {
		// Any type other than UNARY shows the error and returns here, before the license check, so
		// no license prompt ever appears for those operations.
		if (!target.getType().equals(GrpcOperationType.UNARY)) {
			UISupport.showErrorMessage(NOT_SUPPORTED_OPERATION_TYPES_ERROR);
			return;
		}
		LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
		// Prompting is switched on in the spec, so canProceed may ask the user for a license. When
		// it returns false, perform ends without opening the dialog.
		RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setPromptForValidLicense(true);
		if (licenseChecker.canProceed(licenseSpec)) {
			AddGrpcTestStepDialog dialog = new AddGrpcTestStepDialog(target);
			UISupport.showDialog(dialog);
		}
	}

}
