/*
 * Adapts the JUnit-style report engine to the generic report interface. A small Swing form lets
 * the user pick the style, the target folder and whether passed test steps are included, and these
 * choices are kept in Settings. They are then passed to JUnitReportEngine.createReport along with
 * the sub-report's collector. getConfigurationComponent() builds the form lazily, and once it
 * exists generate() copies its values into Settings before reading them, so the form's current
 * values win over stored ones.
 */
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.form.support.XFormRadioGroup;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GeneratableJUnitReport implements GeneratableReport {
	private static final MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);

	/**
	 * Settings keys are prefixed with the simple class name, for example
	 * "GeneratableJUnitReport@Style".
	 */
	private static final String STYLE_SETTING = GeneratableJUnitReport.class.getSimpleName() + "@Style";
	private static final String FOLDER_SETTING = GeneratableJUnitReport.class.getSimpleName() + "@Folder";
	private static final String INCLUDING_PASSED_TEST_STEPS = GeneratableJUnitReport.class.getSimpleName() + "@Modify";

	private JUnitSubReport subReport;
	private ModelItem modelItem;
	private SwingXFormImpl form;

	public GeneratableJUnitReport(JUnitSubReport subReport, ModelItem modelItem) {
		this.subReport = subReport;
		this.modelItem = modelItem;
	}

	@Override
	public String generate(Settings settings) throws Exception {
		// store the values from the configuration form, if it was shown
		if (form != null) {
			settings.setString(STYLE_SETTING, form.getComponentValue("Style"));
			settings.setString(FOLDER_SETTING, form.getComponentValue("Folder"));
			settings.setString(INCLUDING_PASSED_TEST_STEPS, form.getComponentValue("Modify"));
		}

		// Defaults apply when nothing is stored: "Multiple Pages", an empty folder, and passed
		// steps left out. Any value other than "true" (in any case) parses as false.
		String style = settings.getString(STYLE_SETTING, "Multiple Pages");
		String folder = settings.getString(FOLDER_SETTING, "");
		boolean includePassedTestSteps = Boolean.parseBoolean(settings.getString(INCLUDING_PASSED_TEST_STEPS, "false"));

		return JUnitReportEngine.createReport(folder, subReport.getJUnitCollector(), modelItem, style, includePassedTestSteps);
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void release() {
		// Drops the references to the sub-report and model item; the form, if built, is kept.
		subReport = null;
		modelItem = null;
	}

	@Override
	public String[] generate(Settings settings, String[] jrFormats, String folder) throws Exception {
		// A null or empty folder leaves the stored folder setting untouched. The format list is
		// ignored, and the single result of generate(Settings) is wrapped in a one-element array.
		if (StringUtils.hasContent(folder)) {
			settings.setString(FOLDER_SETTING, folder);
		}

		return new String[] { generate(settings) };
	}

	@Override
	public String getName() {
		return messages.get("GeneratableJUnitReport.Name");
	}

	@Override
	public JComponent getConfigurationComponent(Settings settings) {
		// The form is built once and then reused. Its existence is also what makes generate() take
		// values from it.
		if (form == null) {
			form = new SwingXFormImpl("Config", new FormLayout("0px, left:pref, 5px, fill:default:grow"));
			form.addComponent("Style", new XFormRadioGroup(new String[] { "Single Page (Print)", "Multiple Pages" }));
			form.addTextField("Folder", "Where to create report", XForm.FieldType.FOLDER);
			form.addCheckBox("Modify", "Include passed test steps");
		}

		// Only style and folder are loaded from settings here; the "Modify" checkbox keeps
		// whatever value the form last held.
		form.setComponentValue("Style", settings.getString(STYLE_SETTING, "Multiple Pages"));
		form.setComponentValue("Folder", settings.getString(FOLDER_SETTING, ""));

		String labelNameFormatString = messages.get("GeneratableReport.Form.LearnAbout");
		// The link label is filled by putting this report's display name into the localized format
		// string.
		JLabel helpLink = UISupport.createLabelLink("/testing/reports/existing/html.html", String.format(labelNameFormatString, getName()));

		JPanel panel = form.getPanel();
		panel.setBackground(GlobalStyles.FormDialog.BACKGROUND);
		UISupport.setFocusLineBorder(helpLink);
		return UISupport.createPanelWithLearnAboutLink(panel, helpLink);
	}
}
