/*
 * Copies or moves selected test steps of one test case into one or more test cases, possibly in
 * another open project, a new project, a new suite or new test cases. perform stores the source
 * test case in a field and builds the dialog once, with listeners that refill the suite and
 * test-case lists when the project or suite changes. It then presets the source project and suite
 * and runs apply when the dialog is confirmed. The Apply button runs the same apply, so perform
 * must have set the source first. apply checks the selection, prepares interfaces and schemas for
 * a different target project, resolves or creates the suite and each test case, and imports after
 * a confirmation for each target.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

public class CloneTestStepsAction extends AbstractSoapUIAction<WsdlTestCase> {
	/**
	 * Must be initialized before the Form constants and the constructor, which all read their text
	 * from it.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages(CloneTestStepsAction.class);
	/**
	 * Added to every project, suite and test-case option list; picking it, or any name that does
	 * not resolve, leads apply to create that item.
	 */
	private static final String CREATE_NEW_OPTION = "<Create New>";
	private XFormDialog dialog;
	/**
	 * Source test case of the latest perform call; apply and ApplyAction read it, so it changes
	 * whenever perform runs for another test case.
	 */
	private WsdlTestCase testCase;

	public CloneTestStepsAction() {
		super(messages.get("CloneTestStepsAction.Name"), messages.get("CloneTestStepsAction.Description"));
	}

	public void perform(WsdlTestCase target, Object param) {
		this.testCase = target;

		if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
			return;
		}

		// The dialog and its listeners are built once and reused; the listeners look up the
		// workspace and the current dialog values each time an event fires.
		if (dialog == null) {
			DefaultActionList actions = new DefaultActionList();
			actions.addAction(new ApplyAction());

			dialog = ADialogBuilder.buildDialog(Form.class, actions);

			dialog.getFormField(Form.PROJECT).addFormFieldListener(new XFormFieldListener() {
				public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
					// A new project has no suites, so the suite list holds only the create option
					// and that option is selected.
					if (newValue.equals(CREATE_NEW_OPTION)) {
						dialog.setOptions(Form.TESTSUITE, new String[] { CREATE_NEW_OPTION });
						dialog.setValue(Form.TESTSUITE, CREATE_NEW_OPTION);
					} else {
						Project project = ApplicationEnvironment.getWorkspace().getProjectByName(newValue);

						String[] names = ModelSupport
								.getNames(project.getTestSuiteList(), new String[] { CREATE_NEW_OPTION });
						dialog.setOptions(Form.TESTSUITE, names);
						dialog.setValue(Form.TESTSUITE, names[0]);

						// More than one name means the project has at least one real suite besides
						// the create option; names[0] is then looked up as an existing suite and
						// its test cases fill the list, otherwise the test cases offer only the
						// create option.
						if (names.length > 1) {
							TestSuite testSuite = project.getTestSuiteByName(names[0]);
							String[] testCaseNames = ModelSupport.getNames(testSuite.getTestCaseList(), new String[] { CREATE_NEW_OPTION });
							dialog.setOptions(Form.TESTCASE, testCaseNames);
							dialog.setValue(Form.TESTCASE, testCaseNames[0]);
						} else {
							dialog.setOptions(Form.TESTCASE, new String[] { CREATE_NEW_OPTION });
							dialog.setValue(Form.TESTCASE, CREATE_NEW_OPTION);
						}
					}
				}
			});

			dialog.getFormField(Form.TESTSUITE).addFormFieldListener(new XFormFieldListener() {
				public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
					if (newValue.equals(CREATE_NEW_OPTION)) {
						dialog.setOptions(Form.TESTCASE, new String[] { CREATE_NEW_OPTION });
					} else {
						String projectName = dialog.getValue(Form.PROJECT);
						Project project = ApplicationEnvironment.getWorkspace().getProjectByName(projectName);

						TestSuite testSuite = project.getTestSuiteByName(newValue);
						// A suite name the project does not contain falls back to the single
						// create option, so a missing suite is never dereferenced.
						String[] testCaseNames = testSuite == null ? new String[] { CREATE_NEW_OPTION } : ModelSupport.getNames(
								testSuite.getTestCaseList(), new String[] { CREATE_NEW_OPTION });
						dialog.setOptions(Form.TESTCASE, testCaseNames);
					}
				}
			});
		}

		// Only open projects are offered as targets.
		WorkspaceImpl workspace = target.getTestSuite().getProject().getWorkspace();
		dialog.setOptions(Form.PROJECT,
				ModelSupport.getNames(workspace.getOpenProjectList(), new String[] { CREATE_NEW_OPTION }));
		// Reset on every run so a move chosen earlier is not repeated without the user choosing it
		// again.
		dialog.setBooleanValue(Form.MOVE, false);

		dialog.setValue(Form.PROJECT, target.getTestSuite().getProject().getName());
		dialog.setOptions(Form.TESTSUITE,
				ModelSupport.getNames(target.getTestSuite().getProject().getTestSuiteList(), new String[] { CREATE_NEW_OPTION }));
		dialog.setValue(Form.TESTSUITE, target.getTestSuite().getName());

		List<? extends TestCase> testCaseList = target.getTestSuite().getTestCaseList();
		dialog.setOptions(Form.TESTCASE,
				ModelSupport.getNames(testCaseList, new String[] { CREATE_NEW_OPTION }));
		// The test case defaults to creating a new one, even though the source project and suite
		// are preselected.
		dialog.setValue(Form.TESTCASE, CREATE_NEW_OPTION);

		// Lists the source test case's steps with no create option, since only existing steps can
		// be cloned.
		dialog.setOptions(Form.TESTSTEPS, ModelSupport.getNames(target.getTestStepList()));

		if (dialog.show()) {
			apply();
		}
	}

	/**
	 * Returns the test cases that received steps, or null when the selection is empty or the user
	 * cancels a project, interface or suite prompt; declining the confirmation for one test case
	 * only drops that target.
	 */
	private WsdlTestCase[] apply() {
		WorkspaceImpl workspace = testCase.getTestSuite().getProject().getWorkspace();

		String targetProjectName = dialog.getValue(Form.PROJECT);
		String targetTestSuiteName = dialog.getValue(Form.TESTSUITE);
		String[] targetTestCaseNames = StringUtils.toStringArray(((XFormMultiSelectList) dialog
				.getFormField(Form.TESTCASE)).getSelectedOptions());

		String[] testSteps = StringUtils.toStringArray(((XFormMultiSelectList) dialog.getFormField(Form.TESTSTEPS))
				.getSelectedOptions());

		if (testSteps.length == 0) {
			UISupport.showErrorMessage("No Test Steps selected...");
			return null;
		}

		if (targetTestCaseNames.length == 0) {
			UISupport.showErrorMessage("No Test Cases selected...");
			return null;
		}

		WsdlProject sourceProject = testCase.getTestSuite().getProject();
		WsdlProject targetProject = sourceProject;
		WsdlTestSuite targetTestSuite = null;
		WsdlTestCase targetTestCase = null;
		Set<Interface> requiredInterfaces = new HashSet<Interface>();
		Set<Interface> targetInterfaces = new HashSet<Interface>();

		// Interface and schema work happens only when the target project name differs from the
		// source project's name.
		if (!targetProjectName.equals(sourceProject.getName())) {
			for (String testStepName : testSteps) {
				// Collects the interfaces that the selected steps need; the set merges any
				// duplicates.
				requiredInterfaces.addAll(testCase.getTestStepByName(testStepName).getRequiredInterfaces());
			}

			targetProject = (WsdlProject) workspace.getProjectByName(targetProjectName);
			// A name not found in the workspace, such as the create option, makes the user name a
			// new project; an empty answer or a failed creation ends apply with null.
			if (targetProject == null) {
				targetProjectName = SoapUITools.askUserForNewProjectName(messages
						.get("CloneTestStepsAction.Name"), workspace);
				if (StringUtils.isNullOrEmpty(targetProjectName)) {
					return null;
				}

				try {
					targetProject = workspace.createProject(targetProjectName, null);
				} catch (SoapUIException e) {
					UISupport.showErrorMessage(e);
				}

				if (targetProject == null) {
					return null;
				}
			}

			// Example: the steps need A (id1) and B (id2), and the target has an interface with
			// id1; bindings ends as {id2: B}, so missingInterfaces keeps only B. When the target
			// has no interfaces, every required one stays missing.
			Set<Interface> missingInterfaces = new HashSet<Interface>(requiredInterfaces);
			if (requiredInterfaces.size() > 0 && targetProject.getInterfaceCount() > 0) {
				Map<String, Interface> bindings = new HashMap<String, Interface>();
				for (Interface iface : requiredInterfaces) {
					bindings.put(iface.getTechnicalId(), iface);
				}

				for (Interface iface : targetProject.getInterfaceList()) {
					if (bindings.containsKey(iface.getTechnicalId())) {
						bindings.remove(iface.getTechnicalId());
						targetInterfaces.add(iface);
					}
				}

				// Keeps only the required interfaces whose technical id found no match in the
				// target.
				missingInterfaces.retainAll(bindings.values());
			}

			if (missingInterfaces.size() > 0) {
				String msg = "Target project [" + targetProjectName + "] is missing required Interfaces;\r\n\r\n";
				for (Interface iface : missingInterfaces) {
					msg = msg + iface.getName() + " [" + iface.getTechnicalId() + "]\r\n";
				}

				msg = msg + "\r\nThese will be cloned to the target Project as well";
				// Declining the list of missing interfaces ends the whole operation before
				// anything is imported.
				if (!UISupport.confirm(msg, messages.get("CloneTestStepsAction.Name"))) {
					return null;
				}

				for (Interface iface : missingInterfaces) {
					Interface importedInterface = targetProject.importInterface((AbstractInterface<?, ?>) iface, true, true);
					targetInterfaces.add(importedInterface);
				}
			}

			// Runs for every cross-project target, even when no interfaces were missing.
			targetProject.importSchemasCache(sourceProject);
		}

		// Reached for both same-project and cross-project targets; when the chosen suite is not
		// found, the user names a new suite, prefilled with the source suite's name, and a numeric
		// suffix is added if that name is taken.
		targetTestSuite = targetProject.getTestSuiteByName(targetTestSuiteName);
		if (targetTestSuite == null) {
			targetTestSuiteName = UISupport.prompt(
					messages.get("CloneTestStepsAction.NameForTestSuite.Question"),
					messages.get("CloneTestStepsAction.Name"), testCase.getTestSuite().getName());
			if (targetTestSuiteName == null) {
				return null;
			}

			targetTestSuiteName = ModelItemNamer.createName(targetTestSuiteName, targetProject.getTestSuiteList(),
					ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
			targetTestSuite = targetProject.addNewTestSuite(targetTestSuiteName);
		}

		boolean move = dialog.getBooleanValue(Form.MOVE);
		// Step names are resolved once into step objects, and the same array is imported into
		// every target test case.
		WsdlTestStep[] ts = new WsdlTestStep[testSteps.length];
		for (int c = 0; c < testSteps.length; c++) {
			ts[c] = testCase.getTestStepByName(testSteps[c]);
		}

		List<WsdlTestCase> results = new ArrayList<WsdlTestCase>();
		for (String targetTestCaseName : targetTestCaseNames) {
			targetTestCase = targetTestSuite.getTestCaseByName(targetTestCaseName);

			if (targetTestCase == null) {
				targetTestCaseName = UISupport.prompt(
						messages.get("CloneTestStepsAction.NameForTestCase.Question"),
						messages.get("CloneTestStepsAction.Name"), testCase.getName());
				if (targetTestCaseName == null) {
					// Cancelling the name prompt skips only this target; the remaining selected
					// test cases are still processed.
					continue;
				}

				targetTestCaseName = ModelItemNamer.createName(targetTestCaseName, targetTestSuite.getTestCaseList(),
						ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
				targetTestCase = targetTestSuite.addNewTestCase(targetTestCaseName);
			}

			String str = move ? "Move " : "Copy ";
			if (UISupport.confirm(messages.get("CloneTestStepsAction.CloneMoveTestSteps.Question", new Object[] { str,
					testSteps.length, targetTestCase.getName() }), messages.get(
					"CloneTestStepsAction.CloneMove.Dialog.Caption", new Object[] { str }))) {
				// Passes !move as the last argument, so a copy and a move differ in that flag; the
				// source steps stay in place here either way.
				targetTestCase.importTestSteps(testCase, ts, -1, !move);
				results.add(targetTestCase);
			}
		}

		// Source steps are removed only after the loop, and only if at least one target accepted
		// the import, so declining every confirmation leaves the source test case untouched.
		if (move && !results.isEmpty()) {
			for (int c = 0; c < ts.length; c++) {
				testCase.removeTestStep(ts[c]);
			}

			// Refreshes the step options so the dialog's list no longer names the removed steps.
			dialog.setOptions(Form.TESTSTEPS, ModelSupport.getNames(testCase.getTestStepList()));
		}

		// Reports the selected step count and the number of test cases that received the steps;
		// with 3 steps, 2 targets and one declined confirmation, it reports 3 steps into 1 test
		// case.
		UISupport.showInfoMessage(messages.get("CloneTestStepsAction.CloneMove.InfoDialog.Message", new Object[] {
				move ? "Moved " : "Copied ", ts.length, results.size() }));
		return results.toArray(new WsdlTestCase[results.size()]);
	}

	/**
	 * Lets the dialog's extra Apply button run apply with the current selections, separately from
	 * the confirm path in perform.
	 */
	private final class ApplyAction extends AbstractAction {
		public ApplyAction() {
			super("Apply");
		}

		public void actionPerformed(ActionEvent e) {
			apply();
		}
	}

	@AForm(name = "Name", description = "Dialog.Description", helpUrl = "/soapui/managing/steps.html")
	public interface Form {
		@AField(name = "TestSteps.Option", type = AField.AFieldType.MULTILIST, description = "TestSteps.Option.Description")
		public final static String TESTSTEPS = messages.get("CloneTestStepsAction.TestSteps.Option");

		@AField(name = "TargetProject.Option", type = AField.AFieldType.ENUMERATION, description = "TargetProject.Option.Description")
		public final static String PROJECT = messages.get("CloneTestStepsAction.TargetProject.Option");

		@AField(name = "TargetTestSuite.Option", type = AField.AFieldType.ENUMERATION, description = "TargetTestSuite.Option.Description")
		public final static String TESTSUITE = messages.get("CloneTestStepsAction.TargetTestSuite.Option");

		@AField(name = "TargetTestCases.Option", type = AField.AFieldType.MULTILIST, description = "TargetTestCases.Option.Description")
		public final static String TESTCASE = messages.get("CloneTestStepsAction.TargetTestCases.Option");

		@AField(name = "MoveInstead.Option", type = AField.AFieldType.BOOLEAN, description = "MoveInstead.Option.Description")
		public final static String MOVE = messages.get("CloneTestStepsAction.MoveInstead.Option");
	}
}
