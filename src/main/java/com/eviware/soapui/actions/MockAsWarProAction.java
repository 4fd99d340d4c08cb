/*
 * Exports a project's virtual services as a WAR archive. perform first checks that the project has
 * at least one service, then builds the option dialog once. After the dialog is accepted, it saves
 * a non-composite copy of the project, with the shadow password blanked, into a temporary
 * directory. It passes that file and the dialog choices to MockAsWarPro, then deletes the
 * temporary files. The composite flag and the password setting are restored in a finally block, so
 * the live project gets its state back whether or not the save succeeds. Last, an analytics event
 * is recorded, labelled by which kinds of service the project holds.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.settings.ProjectSettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.tools.MockAsWarPro;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.validators.RequiredValidator;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MockAsWarProAction extends AbstractSoapUIAction<WsdlProjectPro> {
	/**
	 * Created on the first perform and kept, so field values carry over from one export to the
	 * next.
	 */
	private XFormDialog dialog;
	private Logger log = LogManager.getLogger(MockAsWarAction.class);

	public MockAsWarProAction() {
		super("Save as WAR", "Saves Project virtual services as a WAR file");
	}

	public void perform(WsdlProjectPro project, Object param) {
		// SOAP and REST services are counted together, and a total of zero stops before any dialog
		// appears.
		if (project.getMockServiceCount() + project.getRestMockServiceCount() == 0) {
			UISupport.showErrorMessage("Project does not have any virtual services to deploy");
			return;
		}

		if (dialog == null) {
			dialog = ADialogBuilder.buildDialog(MockAsWarDialog.class);
			// The Settings path field is enabled only while the global-settings box is ticked.
			dialog.getFormField("Include Global Settings").addFormFieldListener(new XFormFieldListener() {
				public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
					if (Boolean.valueOf(newValue)) {
						dialog.getFormField("Settings").setEnabled(true);
					} else {
						dialog.getFormField("Settings").setEnabled(false);
					}
				}

			});

			dialog.getFormField("War Directory")
					.addFormFieldValidator(new RequiredValidator("WAR Directory is required"));
		}

		XFormField settingFile = dialog.getFormField("Settings");
		// On each run the path is refreshed from the core's current settings file and the field
		// starts out disabled.
		settingFile.setValue(((DefaultSoapUICore) ApplicationEnvironment.getSoapUICore()).getSettingsFile());
		settingFile.setEnabled(false);

		XFormField warDirectory = dialog.getFormField("War Directory");
		XFormField warFile = dialog.getFormField("War File");

		// The export runs only when show returns true.
		if (dialog.show()) {
			File tmpDir;
			try {
				// A fresh temporary directory for each export keeps the saved copy apart from
				// other runs.
				tmpDir = Files.createTempDirectory("mockaswar").toFile();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
				UISupport.showErrorMessage(e.getMessage());
				return;
			}
			boolean projectComposite = project.isComposite();
			// Saving with composite off writes the project as the single file named below. The
			// shadow password is blanked for the copy and put back in the finally block.
			project.setComposite(false);
			String passwordForEncryption = project.getSettings().getString(ProjectSettings.SHADOW_PASSWORD, null);
			project.getSettings().setString(ProjectSettings.SHADOW_PASSWORD, null);
			File tmpProjectFile = tmpDir;
			// Fixed name inside a private temporary directory, for example "Demo-project.xml" for a
			// project named Demo; the file and directory are removed after the export.
			tmpProjectFile = new File(tmpProjectFile, project.getName() + "-project.xml");
			// Lets the project prepare its state before saveIn writes it.
			project.beforeSave();
			try {
				// A failed save is logged and reported, and no archive is built.
				project.saveIn(tmpProjectFile);
			} catch (IOException e) {
				log.error(e.getMessage(), e);
				UISupport.showErrorMessage(e.getMessage());
				tmpProjectFile.delete();
				tmpDir.delete();
				return;
			} finally {
				// Runs on both success and failure, so the project's own settings always return to
				// what they were.
				project.setComposite(projectComposite);
				project.getSettings().setString(ProjectSettings.SHADOW_PASSWORD, passwordForEncryption);
			}

			// The global settings path is passed only when its box is ticked, otherwise an empty
			// string. The script library path comes from the project settings.
			MockAsWarPro mockAsWar = new MockAsWarPro(tmpProjectFile.getPath(),
					dialog.getBooleanValue("Include Global Settings") ? settingFile.getValue() : "",
					warDirectory.getValue(), warFile.getValue(),
					dialog.getBooleanValue("Include External Jar Files"), dialog.getBooleanValue("Include Actions"),
					dialog.getBooleanValue("Include Listeners"), dialog.getValue("Virtual Service Endpoint"),
					dialog.getBooleanValue(MockAsWarDialog.SCRIPT_LIBS),
					project.getSettings().getString("Script Library", null), dialog.getBooleanValue("WebUI"),
					project);

			try {
				mockAsWar.createMockAsWarArchive();
			} finally {
				// The file is deleted before the directory because File.delete does not remove a
				// non-empty directory. Both deletions happen even if archive creation throws.
				tmpProjectFile.delete();
				tmpDir.delete();
			}

			// For example, 2 REST and 1 SOAP service are tracked as "REST/SOAP", while 2 REST and
			// 0 SOAP are tracked as "REST".
			if (project.getRestMockServiceCount() > 0 && project.getMockServiceCount() > 0) {
				Analytics.trackAction(ReadyApiActions.DEPLOY_VIRT_AS_WAR,
						new String[]{"Type", "REST/SOAP", "DeployedVirtType", "REST/SOAP"});
			} else if (project.getRestMockServiceCount() > 0) {
				Analytics.trackAction(ReadyApiActions.DEPLOY_VIRT_AS_WAR,
						new String[]{"Type", "REST", "DeployedVirtType", "REST"});
			} else if (project.getMockServiceCount() > 0) {
				Analytics.trackAction(ReadyApiActions.DEPLOY_VIRT_AS_WAR,
						new String[]{"Type", "SOAP", "DeployedVirtType", "SOAP"});
			}
		}
	}

	@AForm(description = "Configure what to include in generated WAR", name = "Save Project as WAR", helpUrl = "/servicev/running/deploy-in-war-format.html")
	protected interface MockAsWarDialog extends MockAsWarAction.MockAsWarDialog {
		@AField(description = "Include Script Library", name = "Script Library", type = AField.AFieldType.BOOLEAN)
		public final static String SCRIPT_LIBS = "Script Library";
	}
}
