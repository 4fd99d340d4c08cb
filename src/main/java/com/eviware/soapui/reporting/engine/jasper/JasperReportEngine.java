/*
 * Lists the Jasper report templates that apply to a model item report and builds a settings form
 * from each template's interactive parameters. getGeneratableReports keeps main-level templates
 * whose type equals the report's level or is COMMON, and wraps each in a GeneratableJasperReport
 * that hands generation to GenerateJasperReport. The form turns Boolean, Integer and String
 * parameters into check boxes, text fields or combo boxes and seeds the Settings with template
 * defaults. A SetReportSettings listener writes each edit back under the parameter name.
 * checkDependencies disables controls whose "depends" sub-reports lack data.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.HasDataSubReport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JasperDesign;

public class JasperReportEngine implements ReportEngine {
	private static final String DEPENDS_PARAMETER = "depends";
	private static final String OPTIONS_PARAMETER = "options";
	private static final String INTERACTIVE_PARAMETER = "interactive";

	private static final MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);

	@Override
	public Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report) {

		ArrayList<GeneratableJasperReport> list = new ArrayList<>();

		// Requires the item's project to be a WsdlProjectPro; any other project type fails this
		// cast with a ClassCastException.
		WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(report.getModelItem());
		List<ReportTemplate> rpts = SoapUIJasperReportManager.getInstance().getReportsListForProject(project);

		for (ReportTemplate rep : rpts) {
			if (ReportLevelTypesConfig.MAINREPORT.equals(rep.getReportLevel())) {
				if (rep.getReportType().equals(report.getLevel())
						|| rep.getReportType().equals(ReportTypeConfig.COMMON)) {
					list.add(new GeneratableJasperReport(rep, report));
				}
			}
		}

		return list;
	}

	private static class GeneratableJasperReport implements GeneratableReport {
		private ReportTemplate rep;
		private ModelItemReport report;

		public GeneratableJasperReport(ReportTemplate rep, ModelItemReport report) {
			this.rep = rep;
			this.report = report;
		}


		@Override
		public String toString() {
			return rep.getName();
		}

		@Override
		public String generate(Settings settings) throws Exception {
			return GenerateJasperReport.generateJasperReport(report, rep);
		}

		@Override
		public String[] generate(Settings settings, String[] jrFormats, String fileOrFolder) throws Exception {
			StringList result = new StringList();
			for (String format : jrFormats) {
				result.add(GenerateJasperReport.generateJasperReport(report, rep, format, fileOrFolder));
			}
			return result.toStringArray();
		}

		@Override
		public String getName() {
			return rep.getName();
		}

		@Override
		public void release() {
			report = null;
			rep = null;
		}

		@Override
		public JComponent getConfigurationComponent(Settings settings) {
			SimpleForm configForm = new SimpleForm();

			JasperDesign design = GenerateJasperReport.getJasperReport(rep);
			// A missing design or one without parameters gets a single placeholder row instead of
			// controls.
			if (design == null || design.getParametersList().size() <= 0) {
				configForm.append("- no configuration -", new JPanel());
			} else {
				for (Object par : design.getParametersList()) {

					JRDesignParameter parameter = (JRDesignParameter) par;

					// Only parameters carrying the "interactive" property get a control; the
					// "label" property, when present, replaces the parameter name as the caption.
					if (parameter.getPropertiesMap().containsProperty(INTERACTIVE_PARAMETER)) {

						String name = parameter.getPropertiesMap().containsProperty("label") ? parameter
								.getPropertiesMap().getProperty("label") : parameter.getName();

						// Matching is by exact class name, so parameters of any other type, such
						// as Long, get no control even when interactive.
						if (parameter.getValueClassName().equals(Boolean.class.getName())) {
							addBooleanItem(settings, configForm, parameter, name);
						}

						if (parameter.getValueClassName().equals(Integer.class.getName())) {
							addIntegerItem(settings, configForm, parameter, name);
						}

						if (parameter.getValueClassName().equals(String.class.getName())) {
							addStringItem(settings, configForm, parameter, name);
						}

					}
				}
			}
			String labelNameFormatString = messages.get("GeneratableReport.Form.LearnAbout");
			   JLabel helpLink = UISupport.createLabelLink("/testing/reports/existing/about.html", String.format(labelNameFormatString, messages.get("JasperReportEngine.For.HelpLinkName")));
       		    JPanel panel = configForm.getPanel();
             panel.setBackground(GlobalStyles.FormDialog.BACKGROUND);
			    UISupport.setFocusLineBorder(helpLink);
			    return UISupport.createPanelWithLearnAboutLink(panel, helpLink);

		}

		private void addStringItem(Settings settings, SimpleForm configForm, JRDesignParameter parameter, String name) {
			String defValue = null;
			// The override key is the caption lowercased with spaces removed; for example, "Page
			// Title" is read from system property soapui.report.pagetitle.
			String propertyName = "soapui.report." + name.toLowerCase().replace(" ", "");

			if (parameter.getDefaultValueExpression() != null && parameter.getDefaultValueExpression().getText() != null) {
				defValue = parameter.getDefaultValueExpression().getText().trim();
				// Template defaults are written as Java string literals, so surrounding quotes are
				// stripped: "\"Summary\"" becomes Summary before it is stored in the settings.
				if (defValue.endsWith("\"") && defValue.startsWith("\"")) {
					defValue = defValue.substring(1, defValue.length() - 1);
				}
				settings.setString(parameter.getName(), defValue);
			}

			// A matching system property changes only the value shown in the text field; the
			// settings keep the template default until the user types.
			if (System.getProperties().containsKey(propertyName)) {
				defValue = System.getProperty(propertyName);
			}
			if (parameter.getPropertiesMap().containsProperty(OPTIONS_PARAMETER)) {
				// Options are split on commas without trimming, so "A, B" offers "A" and " B".
				String[] val = parameter.getPropertiesMap().getProperty(OPTIONS_PARAMETER).split(",");
				setOptions(settings, configForm, parameter, name, val);
			} else {
				JTextField tf = configForm.appendTextField(name, parameter.getDescription());
				tf.setText(defValue);
				SetReportSettings setSettings = new SetReportSettings(settings, parameter);
				tf.addKeyListener(setSettings);

				tf.setEnabled(checkDependencies(parameter, report));
			}
		}

		private void setOptions(Settings settings, SimpleForm configForm, JRDesignParameter parameter, String name,
				Object[] val) {
			JComboBox jcb = configForm.appendComboBox(name, val, parameter.getDescription());
			// A previously stored non-empty value is reselected. A non-editable JComboBox ignores
			// values that are not in its list and keeps its current item.
			if ((!"".equals(settings.getString(parameter.getName(), "")))) {
				jcb.setSelectedItem(settings.getString(parameter.getName(), ""));
			}
			// The current selection is stored at once, so the setting holds an option value even
			// if the user never touches the combo box.
			settings.setString(parameter.getName(), jcb.getSelectedItem().toString());
			SetReportSettings setSettings = new SetReportSettings(settings, parameter);
			jcb.addActionListener(setSettings);

			jcb.setEnabled(checkDependencies(parameter, report));
		}

		private void addIntegerItem(Settings settings, SimpleForm configForm, JRDesignParameter parameter, String name) {
			Long defValue = null;
			String propertyName = "soapui.report." + name.toLowerCase().replace(" ", "");

			if (parameter.getDefaultValueExpression() != null && parameter.getDefaultValueExpression().getText() != null) {
				// The default expression must be plain digits; any other text throws
				// NumberFormatException while the form is built.
				defValue = Long.valueOf(parameter.getDefaultValueExpression().getText());
				settings.setLong(parameter.getName(), defValue);
			}

			if (System.getProperties().containsKey(propertyName)) {
				defValue = Long.valueOf(System.getProperty(propertyName));
			}
			if (parameter.getPropertiesMap().containsProperty(OPTIONS_PARAMETER)) {
				Long[] val = getLongPropertyArray(parameter.getPropertiesMap().getProperty(OPTIONS_PARAMETER).split(","));
				setOptions(settings, configForm, parameter, name, val);
			} else {
				JTextField tf = configForm.appendTextField(name, parameter.getDescription());
				tf.setText(defValue == null ? null : defValue.toString());
				SetReportSettings setSettings = new SetReportSettings(settings, parameter);
				tf.addKeyListener(setSettings);

				tf.setEnabled(checkDependencies(parameter, report));
			}
		}

		/**
		 * Each entry is trimmed before parsing, so "10, 20" becomes [10, 20]; a non-numeric entry
		 * throws NumberFormatException.
		 */
		private Long[] getLongPropertyArray(String[] strs) {
			Long[] result = new Long[strs.length];
			for (int cnt = 0; cnt < strs.length; cnt++) {
				result[cnt] = Long.valueOf(strs[cnt].trim());
			}
			return result;
		}

		private void addBooleanItem(Settings settings, SimpleForm configForm, JRDesignParameter parameter, String name) {
			boolean defValue = false;
			String propertyName = "soapui.report." + name.toLowerCase().replace(" ", "");

			if (parameter.getDefaultValueExpression() != null && parameter.getDefaultValueExpression().getText() != null) {
				// Boolean.valueOf yields true only for the text "true" in any letter case; any
				// other expression gives false.
				defValue = Boolean.valueOf(parameter.getDefaultValueExpression().getText());
				settings.setBoolean(parameter.getName(), defValue);
			}

			if (System.getProperties().containsKey(propertyName)) {
				defValue = Boolean.valueOf(System.getProperty(propertyName));
			}

			boolean dependancy = checkDependencies(parameter, report);

			// The box starts checked only when the default is true and the dependencies have data,
			// and it is disabled when they lack data. The stored setting still holds the template
			// default.
			JCheckBox checkBox = configForm.appendLeadingCheckBox(name, name, defValue && dependancy);
			checkBox.setToolTipText(parameter.getDescription());
			SetReportSettings setSettings = new SetReportSettings(settings, parameter);
			checkBox.addItemListener(setSettings);
			checkBox.setEnabled(dependancy);
		}

	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isReportSupported(String reportName) {
		// A name is supported if it matches one of the current template names, ignoring case.
		// Otherwise it is supported when getNewReportName maps it to a different, non-null name.
		List<String> newReportNames = ReportTemplate.getNewReportNames();
		boolean result = newReportNames.stream().anyMatch(candidate -> candidate.equalsIgnoreCase(reportName));
		if(!result) {
			String newReportName = ReportTemplate.getNewReportName(reportName);
			result = newReportName != null && !newReportName.equals(reportName);
		}
		return result;
	}

	/**
	 * One class serves all three control kinds. Each handler casts the event source to its own
	 * control type, so an instance must be registered only as the listener that matches its
	 * control.
	 */
	private static class SetReportSettings extends KeyAdapter implements ItemListener, ActionListener {

		private Settings settings;
		private JRDesignParameter parameter;

		public SetReportSettings(Settings settings, JRDesignParameter parameter) {
			this.settings = settings;
			this.parameter = parameter;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			settings.setString(parameter.getName(), ((JComboBox) e.getSource()).getSelectedItem().toString());
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			settings.setBoolean(parameter.getName(), ((JCheckBox) e.getSource()).isSelected());
		}

		@Override
		public void keyTyped(KeyEvent e) {
			JTextField tf = (JTextField) e.getSource();
			boolean control = Character.isISOControl(e.getKeyChar());
			String text = control ? tf.getText() : tf.getText() + (e.getKeyChar());
			// For Integer parameters, the pending text must parse as a Long. For example, "12"
			// plus a typed 'a' gives "12a", which fails, so the key is consumed and never reaches
			// the field. After a control key such as backspace, unparsable text like an empty
			// field leaves the previous setting unchanged, and no message is shown.
			if (parameter.getValueClassName().equals(Integer.class.getName())) {
				try {
					// keyTyped fires before a character is inserted, so the pending text is the
					// field text plus the typed char; deletions have already been applied to the
					// field text. Caret position is not taken into account.
					Long num = Long.valueOf(text);
					settings.setLong(parameter.getName(), num);
				} catch (NumberFormatException e1) {
					if (!control) {
						UISupport.showErrorMessage("Numbers only");
						e.consume();
					}

				}
			} else {
				settings.setString(parameter.getName(), text);
			}
		}

	}

	/**
	 * Returns true when the parameter has no "depends" property. Otherwise every sub-report named
	 * in the comma list must have a HasDataSubReport source that reports data; any other source
	 * type forces false. Listed names that match no sub-report are ignored. Example: depends "a,b"
	 * where a has data and b is empty gives false.
	 */
	public static boolean checkDependencies(JRParameter parameter, ModelItemReport report) {
		boolean result = true;
		if (parameter.getPropertiesMap().containsProperty(DEPENDS_PARAMETER)) {
			List<String> sources = Arrays.asList(parameter.getPropertiesMap().getProperty(DEPENDS_PARAMETER).split(","));
			for (SubReport subReport : report.getSubReports()) {
				if (sources.contains(subReport.getNameInReport())) {
					if (((JasperSubReport) subReport).getJRDataSource() instanceof HasDataSubReport) {
						result = result && ((HasDataSubReport) ((JasperSubReport) subReport).getJRDataSource()).hasData();
					} else {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

}
