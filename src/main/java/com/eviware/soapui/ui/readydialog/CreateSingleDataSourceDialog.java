/*
 * Collects a data source name, a data file path and an import choice, and on OK adds a data source
 * step and a loop step to the first test case of the given suite. The browse button fills the path
 * field through SelectFileAction. handleOk checks the path with isSelectedFileInvalid before
 * createSingleDataSource changes the test case. If a step fails partway, the steps already
 * inserted are removed, the error is logged and a generic message is shown.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.DataSourceUtil;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.help.HelpUrl;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CreateSingleDataSourceDialog extends com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog {
	private static final String DATA_PROPERTIES_SUBTITLE = "Data Properties:";
	private static final String DATA_PROPERTIES_TEXT = "Import property names from file";
    private static final String DATA_SOURCE_NAME_SUBTITLE = "Data Source Name:";
	private static final String DATA_SOURCE_DEFAULT_NAME = "Data Source";
    private static final String FILE_NOT_EXIST_ERROR = "The file %s does not exist.";
    private static final String FILE_NOT_SPECIFIED_ERROR = "No data file is specified.";
    private static final String OK_BUTTON_TEXT = "Add Data";
    private static final String SELECT_FILE_SUBTITLE = "Select File:";
	private static final String TITLE = "Add New Data";
	private static final String UNABLE_CREATE_DATA_ERROR = "Unable to create a data source from the specified file.";
    private static final String URL_TITLE = "Learn about creating a data source";

    /**
     * Column width shared by the name field and the file path field.
     */
    private static final int TEXT_FIELD_COLUMNS_COUNT = 30;

    /**
     * Suite whose first test case receives the new steps.
     */
    private final WsdlTestSuite testSuite;


    private JTextField dataSourceName;
	private JTextField filePathField;
	private JButton browseButton;
    private JLabel fileLabel;
    private JCheckBox importProperties;

	/**
	 * Browse action bound to browseButton; it writes the chosen file's absolute path into
	 * filePathField.
	 */
	private SelectFileAction excelAction;

	public CreateSingleDataSourceDialog(WsdlTestSuite testSuite) {
		super(TITLE, null, null);
		this.testSuite = testSuite;
        setHelpUrlObject(new HelpUrl("/testing/data-driven/tutorials/files/index.html", URL_TITLE));
		setOkButtonLabel(OK_BUTTON_TEXT);
	}

	@Override
	protected Component buildContent() {
		// Two columns with 20px outer insets and an 8px gap: subtitles go in the first column and
		// inputs in the second.
		JPanel contentPanel = new JPanel(new MigLayout("", "20[]8[]20", "20[]8[]8"));
		contentPanel.setBackground( GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);


        dataSourceName = TextFieldFactory.createTextField(TEXT_FIELD_COLUMNS_COUNT).withText("");
		contentPanel.add(LabelFactory.createSubTitle(DATA_SOURCE_NAME_SUBTITLE));
		contentPanel.add(dataSourceName, "wrap");

        fileLabel = LabelFactory.createSubTitle(SELECT_FILE_SUBTITLE);
		filePathField = TextFieldFactory.createTextField(TEXT_FIELD_COLUMNS_COUNT).withText("");
		browseButton = ButtonFactory.createPreferenceButton();
		excelAction = new SelectFileAction(filePathField);
		browseButton.setAction(excelAction);
		contentPanel.add(fileLabel);
		// "split 2" puts the path field and the browse button together in the second cell of this
		// row.
		contentPanel.add(filePathField, "split 2");
		contentPanel.add(browseButton, "wrap");

        importProperties = ButtonFactory.createCheckBox(DATA_PROPERTIES_TEXT);
        // Ticked by default, so property names come from the file unless the user unticks it.
        importProperties.setSelected(true);
        contentPanel.add(LabelFactory.createSubTitle(DATA_PROPERTIES_SUBTITLE));
        contentPanel.add(importProperties, "wrap");

		CommonJScrollPane scrollPane = new CommonJScrollPane(contentPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setPreferredSize(new Dimension(684, 387));

		return scrollPane;
	}

	private void createSingleDataSource() throws Exception {
        // Declared outside the try so the catch can remove whatever was already inserted and the
        // finally block can show the test case.
        WsdlTestCase testCase = null;
        WsdlDataSourceTestStep dataSourceTestStep = null;
        WsdlDataSourceLoopTestStep dataSourceLoopTestStep = null;
        try {
            String dataSourceFilePath = filePathField.getText();
            // Expects the suite to have at least one test case with at least one step; step 0 is
            // treated as the request the data feeds.
            testCase = testSuite.getTestCaseAt(0);

            WsdlTestStep request = testCase.getTestStepAt(0);
            String requestName = request.getName();
            // An empty or null name falls back to "Data Source".
            String dataName = StringUtils.isNullOrEmpty(dataSourceName.getText()) ? DATA_SOURCE_DEFAULT_NAME : dataSourceName.getText();
            dataSourceTestStep = (WsdlDataSourceTestStep) testCase.insertTestStep("datasource", dataName, 0);

            List<String> propertyNames;
            // Read once and used twice: as property names in the unticked branch and when filling
            // the request at the end.
            List<String> requestProperties = AddDataSourceHelper.getParamsFromRequest(request);
            // Ticked: names come from the file. Unticked with request parameters: the step is set
            // up from the file extension and the parameter names are used. Unticked with no
            // parameters (null): falls back to reading names from the file.
            if (importProperties.isSelected()) {
                propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
            } else {
                if (requestProperties != null) {
                    DataSourceUtil.initDataSourceByFileExtension(dataSourceTestStep, dataSourceFilePath);
                    propertyNames = requestProperties;
                } else {
                    propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
                }
            }

            dataSourceTestStep.addProperties(propertyNames);
            UISupport.selectAndShow(dataSourceTestStep);

            // The steps run in order: export values, move the data source before the request, add
            // the loop step, then point the request's properties at the data source.
            DataSourceUtil.exportPropertiesValues(dataSourceTestStep);
            DataSourceUtil.moveDataSourceBeforeTestStep(dataSourceTestStep, requestName);
            dataSourceLoopTestStep = DataSourceUtil.createAndConfigureDataSourceLoopTestStep(dataSourceTestStep, requestName);
            AddDataSourceHelper.fillRequestPropertiesFromDataSource(request, requestProperties, dataSourceTestStep, true, false);
        } catch (Exception exception) {
            // Rollback removes the loop step first, then the data source. The exception is
            // rethrown so handleOk can report it.
            if (dataSourceLoopTestStep != null) {
                testCase.removeTestStep(dataSourceLoopTestStep);
            }

            if (dataSourceTestStep != null) {
                testCase.removeTestStep(dataSourceTestStep);
            }

            throw exception;
        } finally {
            UISupport.selectAndShow(testCase);
        }
	}

	@Override
	protected boolean handleOk() {
		// Validation runs before anything is inserted, so a bad path leaves the test case
		// untouched.
		if (isSelectedFileInvalid()) return false;

		try {
			createSingleDataSource();
			setVisible(false);
			return true;
		} catch (Exception exception) {
			// Any failure is logged in full, while the user sees only the generic message;
			// returning false reports that OK did not complete.
			Logging.logError(exception);
			UISupport.showErrorMessage(UNABLE_CREATE_DATA_ERROR);
			return false;
		}
	}

	/**
	 * Returns true and shows a message when the path is empty or names no existing file. A
	 * relative path such as "data.csv" is checked against the process working directory.
	 */
	private boolean isSelectedFileInvalid() {
		String dataSourceFilePath = filePathField.getText();

		if (StringUtils.isNullOrEmpty(dataSourceFilePath)) {
			UISupport.showErrorMessage(FILE_NOT_SPECIFIED_ERROR);
			return true;
		}

		File selectedFile = new File(dataSourceFilePath);
		if (!selectedFile.exists()) {
			String errorDescription = String.format(FILE_NOT_EXIST_ERROR, dataSourceFilePath);
			UISupport.showErrorMessage(errorDescription);
			return true;
		} else return false;
	}
}
