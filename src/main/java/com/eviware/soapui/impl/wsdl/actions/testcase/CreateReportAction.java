/*
 * Shows a dialog where the user picks one of the reports available for a model item, configures it
 * and generates it, then opens the generated file. After a license check, each call builds the
 * dialog, fills the report type radio group from ReportEngineRegistry, and swaps the options panel
 * whenever the selection changes. The report array and the name list are parallel, index for
 * index. A finally block releases and clears both, along with the dialog, so nothing carries over
 * between calls.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngineRegistry;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.impl.swing.JFormDialog;
import com.jgoodies.forms.layout.FormLayout;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class CreateReportAction extends AbstractAction {
	/**
	 * Default size of the options area; on macOS the width becomes DIALOG_WIDTH through
	 * MAC_DIALOG_PREFERRED_WIDTH.
	 */
	private static final int DIALOG_PREFERRED_WIDTH = 510;
	private static final int DIALOG_PREFERRED_HEIGHT = 250;
	/**
	 * Outer dialog size; macOS uses MAC_DIALOG_WIDTH, 642 instead of 612, with the same height of
	 * 430.
	 */
	private static final int DIALOG_WIDTH = 612;
	private static final int DIALOG_HEIGHT = 430;
	private static final int MAC_DIALOG_PREFERRED_WIDTH = DIALOG_WIDTH;
	private static final int MAC_DIALOG_WIDTH = 642;
	/**
	 * Longest report name shown in the type list; longer names are cut by StringUtils.truncate.
	 */
	private static final int MAX_NAME_LENGTH = 120;

	private final ModelItemReport modelItemReport;
	private LicensedModule licensedModule;

	/**
	 * Created during actionPerformed and released and set to null in its finally block, so it is
	 * non-null only while a call runs.
	 */
	private XFormDialog dialog;
	/**
	 * Filled on each call from ReportEngineRegistry; entry i belongs to availableReportNames entry
	 * i, which the selection listener and getValueIndex rely on.
	 */
	private GeneratableReport[] availableReports;
	private List<String> availableReportNames = null;
	private final ReadyApiActions analyticsAction;
	/**
	 * When set, it is sent to analytics in place of the chosen report's toString value.
	 */
	@Nullable
	private final String reportType;

	public CreateReportAction(ModelItemReport modelItemReport, LicensedModule licensedModule) {
		this(modelItemReport, licensedModule, ReadyApiActions.CREATE_REPORT_SOAP);
	}

	public CreateReportAction(ModelItemReport modelItemReport, LicensedModule licensedModule, ReadyApiActions action) {
		this(modelItemReport, licensedModule, action, null);
	}

	public CreateReportAction(ModelItemReport modelItemReport, LicensedModule licensedModule, ReadyApiActions action,
			@Nullable String type) {
		this.modelItemReport = modelItemReport;
		this.licensedModule = licensedModule;
		this.analyticsAction = action;
		reportType = type;

		SVGIconUtils.setStateImagesToAction(this, "/report.svg");
		// The tooltip reflects the license state at construction only; actionPerformed checks the
		// license again.
		putValue(SHORT_DESCRIPTION, hasValidLicense() ? "Creates a Report for this item"
				: "This feature requires a license. Click to enter license.");

	}

	/**
	 * The two constants are the field keys later passed to getFormField, setValue and
	 * getValueIndex.
	 */
	@AForm(description = "Creates a report for the current item", name = "Create Report", helpUrl = "/testing/reports/window/tabs.html")
	public static interface Form {
		@AField(name = "Type", description = "Select report type", type = AField.AFieldType.RADIOGROUP)
		public final static String FORMAT = "Type";

		@AField(name = "Options", description = "Configure report", type = AField.AFieldType.COMPONENT)
		public final static String CONFIG = "Options";
	}

	public void actionPerformed(ActionEvent event) {
		// Stops without showing anything when the license prompt returns false.
		if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(licensedModule)) {
			return;
		}

		try {
			// Because the finally block sets dialog to null, this branch runs on every call and
			// builds a new dialog.
			if (dialog == null) {
				FormLayout formLayout = new FormLayout("0px, left:pref, 5px, fill:default:grow");
				dialog = ADialogBuilder.buildDialog(Form.class, null, formLayout, null);
				dialog.getFormField(Form.FORMAT).addFormFieldListener(new XFormFieldListener() {

					// Finds the report whose shown name equals the new selection and puts its
					// configuration component, in a borderless scroll pane, into the Options
					// field; if two truncated names are equal, the later match is the one left
					// shown.
					public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
						for (int c = 0; c < availableReports.length; c++) {
							String reportName = availableReportNames.get(c);
							if (reportName.equals(newValue)) {
								JComponent configurationComponent = availableReports[c]
										.getConfigurationComponent(modelItemReport.getModelItem().getSettings());
								configurationComponent.setBackground(GlobalStyles.FormDialog.BACKGROUND);
								CommonJScrollPane commonJScrollPane = new CommonJScrollPane(configurationComponent);
								commonJScrollPane.setBorder(null);
								dialog.getFormField(Form.CONFIG).setProperty("component", commonJScrollPane);
							}
						}
					}
				});
				// On macOS, preferred width 612 and dialog width 642; elsewhere 510 and 612;
				// heights stay 250 and 430.
				int dialogPreferredWidth = UISupport.isMac() ? MAC_DIALOG_PREFERRED_WIDTH : DIALOG_PREFERRED_WIDTH;
				int dialogWidth = UISupport.isMac() ? MAC_DIALOG_WIDTH : DIALOG_WIDTH;
				dialog.getFormField(Form.CONFIG).setProperty("preferredSize",
						new Dimension(dialogPreferredWidth, DIALOG_PREFERRED_HEIGHT));
				dialog.setSize(dialogWidth, DIALOG_HEIGHT);
			}

			availableReports = ReportEngineRegistry.getAvailableReports(modelItemReport);
			availableReportNames = new ArrayList<String>();
			// Names are added in the same order as availableReports, so a list index maps directly
			// to a report.
			for (GeneratableReport generatableReport : availableReports) {
				availableReportNames.add(StringUtils.truncate(ReportTemplate.getNewReportName(generatableReport.getName()),
						MAX_NAME_LENGTH));
			}

			dialog.setOptions(Form.FORMAT, availableReportNames.toArray());

			// The first report is preselected and its options shown, then the dialog is packed and
			// resized to fit; unlike the listener, this component is not wrapped in a scroll pane.
			if (availableReports.length > 0) {
				dialog.setValue(Form.FORMAT, availableReportNames.get(0));
				JComponent configComponent = availableReports[0]
						.getConfigurationComponent(modelItemReport.getModelItem().getSettings());
				configComponent.setBackground(GlobalStyles.FormDialog.BACKGROUND);
				dialog.getFormField(Form.CONFIG).setProperty("component", configComponent);
				((JFormDialog) dialog).getDialog().pack();
				dialog.adjustSize();
			} else {
				dialog.getFormField(Form.CONFIG).setProperty("component", null);
				UISupport.showErrorMessage("No more reports for this item!");
				return;
			}

			// Returns without generating when show returns false.
			if (!dialog.show()) {
				return;
			}

			// An index of -1 means no type is selected, so nothing is generated or tracked.
			int index = dialog.getValueIndex(Form.FORMAT);
			if (index != -1) {
				String reportFile = availableReports[index].generate(modelItemReport.getModelItem().getSettings());
				// Analytics records reportType when given, else the report's toString value, under
				// both keys.
				if (null != analyticsAction) {
					Analytics.trackAction(analyticsAction, "Type", reportType != null ? reportType
							: availableReports[index].toString(), "CreatedReportType", reportType != null ? reportType
							: availableReports[index].toString());
				}

				// When generate returns null, nothing is opened.
				if (reportFile != null) {
					ReadyTools.openURL(reportFile);
				}
			}
		} catch (Exception e) {
			UISupport.showErrorMessage(e);
			e.printStackTrace();
		} finally {
			// Releasing and clearing here means the next call builds the dialog and the report
			// list again from scratch.
			if (dialog != null) {
				dialog.release();
				dialog = null;
			}
			if (availableReports != null) {
				for (GeneratableReport report : availableReports) {
					report.release();
				}
				availableReports = null;
			}
			availableReportNames = null;
		}
	}

	private boolean hasValidLicense() {
		return StaticLicenseFacade.isValidLicensePresent(licensedModule);
	}
}
