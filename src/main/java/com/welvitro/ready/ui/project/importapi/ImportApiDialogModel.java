/*
 * Import variant of the API dialog model. It supplies the title and button label, and its action
 * button makes the chosen tab add its API through its own addApi.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.project.BaseTab;

/**
 * Model used for Import API Definition tabbed dialog.
 */
public class ImportApiDialogModel extends BaseApiDialogModel {
	private static final String DIALOG_NAME = "Import API Definition";
	private static final String ACTION_BUTTON_NAME = "Import API";

	public ImportApiDialogModel(WsdlProject project) {
		super(project, DIALOG_NAME, ACTION_BUTTON_NAME);
	}

	@Override
	protected void selectApi(BaseTab tab) {
		tab.addApi();
	}
}
