/*
 * Modal two-page dialog that adds a file-backed data source to one test case of a suite. The first
 * page lists the suite's test cases as radio buttons. Next replaces the content pane with a second
 * page asking for a data source name, a file and whether property names come from the file. Add
 * Data checks the file path, then inserts and configures a data source step and places it before
 * the case's first step. It then adds a loop step and fills that first step's request through
 * AddDataSourceHelper. If any of this throws, the steps created so far are removed, an error is
 * shown and the dialog stays open.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.button.CancelButton;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.support.DataSourceUtil;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

/**
 * Both pages are built once in the constructor and only swapped in and out as the content pane, so
 * entered values survive Back and Next.
 */
public class CreateMultipleDataSourceDialog extends JDialog {
    private WsdlTestSuite testSuite;
    /**
     * One row per test case is added here; the panel sits inside a scroll pane with no horizontal
     * scroll bar.
     */
    private JPanel treePanel = new JPanel(new MigLayout("", "grow,fill", ""));
    private JPanel testCaseSelectionPanel = new JPanel(new MigLayout("", "grow,fill", "grow,fill"));
    private JPanel addDataPanel = new JPanel(new MigLayout("", "grow,fill", "grow,fill"));
    /**
     * Buttons are kept in the order of the suite's test case list. Each one carries its test case
     * under the client property "TestCase", and the group bg makes their selection exclusive.
     */
    private List<JRadioButton> testCaseRadioButtons = new ArrayList<>();
    private JButton addButton;
    /**
     * Each toolbar assigns this field. The constructor builds the first page before the second, so
     * the field ends up holding the second page's Cancel button; both buttons have their own
     * CancelAction.
     */
    private JButton cancelButton;
    private JButton nextButton;
    private JButton backButton;
    private ButtonGroup bg = new ButtonGroup();
    private JTextField dataSourceName;
    private JTextField filePathField;
    private JButton browseButton;
    /**
     * A single action instance backs the Browse button and fills filePathField from the file
     * chooser.
     */
    private SelectFileAction excelAction = new SelectFileAction();
    private JLabel fileLabel;
    private JCheckBox importProperties;
    private static final MessageSupport messages = MessageSupport.getMessages(CreateMultipleDataSourceDialog.class);


    /**
     * The first page becomes the content pane, and the second page is built and kept aside for
     * NextAction. pack then sizes the dialog to the 700x500 preferred size.
     */
    public CreateMultipleDataSourceDialog(WsdlTestSuite testSuite) {
        setLocationRelativeTo(UISupport.getMainFrame());
        setIconImages(UISupport.getFrameIcons());

        this.testSuite = testSuite;

        setTitle(messages.get("CreateMultipleDataSourceDialog.DialogTitle"));

        DialogSupport.addEscapeAction(this);
        setResizable(false);
        setContentPane(buildTestCaseSelectionPanel());
        buildAddDataPanel();
        setModal(true);
        setPreferredSize(new Dimension(700, 500));
        pack();
    }

    private JPanel buildTestCaseSelectionPanel() {
        testCaseSelectionPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.SelectTestCaseLabel")), "wrap, dock north, gapx 20");

        buildTestCaseTree();

        CommonJScrollPane scrollPane = new CommonJScrollPane(treePanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        testCaseSelectionPanel.add(scrollPane);
        testCaseSelectionPanel.add(createTestCaseSelectionToolbar(), "dock south,grow");
        testCaseSelectionPanel.setPreferredSize(new Dimension(700, 500));
        return testCaseSelectionPanel;
    }

    private void buildAddDataPanel() {
        // Three columns (label, input, button) with 20-pixel margins on both sides; the second row
        // holds the file field and the Browse button.
        JPanel contentPanel = new JPanel(new MigLayout("", "20[][][]20", "[]5[]"));
        addDataPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        contentPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);

        contentPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.AddData.DatasourceName")));
        dataSourceName = DialogSupport.createTextField("");
        dataSourceName.setBorder(BorderFactory.createCompoundBorder(dataSourceName.getBorder(), emptyBorder));
        contentPanel.add(dataSourceName, "wrap");

        fileLabel = DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.SelectFileLabel"));
        contentPanel.add(fileLabel);
        filePathField = DialogSupport.createTextField("");
        filePathField.setBorder(BorderFactory.createCompoundBorder(filePathField.getBorder(), emptyBorder));
        contentPanel.add(filePathField);
        browseButton = new JButton();
        browseButton.setAction(excelAction);
        contentPanel.add(browseButton, "wrap");

        contentPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.ImportPropertiesLabel")));
        // Starts checked. While it is checked, property names are read from the file even when the
        // request offers parameters.
        importProperties = DialogSupport.createCheckBox(true, messages.get("CreateMultipleDataSourceDialog.ImportPropertiesDescription"));
        contentPanel.add(importProperties, "wrap");


        addDataPanel.add(contentPanel, "dock center");
        addDataPanel.add(createAddDataToolbar(), "dock south, grow");
        addDataPanel.add(createHelpPanel(), "dock south");
    }

    private JPanel createHelpPanel() {
        JPanel helpPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        JPanel helpLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        helpLabelPanel.add(UISupport.createLabelLink("/testing/data-driven/tutorials/files/index.html", messages.get("CreateMultipleDataSourceDialog.HelpLabel")));
        helpLabelPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.defaultBorderColor()));
        helpPanel.add(helpLabelPanel, "dock south");
        return helpPanel;
    }

    private JPanel createAddDataToolbar() {
        JPanel navigationButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        backButton = new ReadyApiButton();
        backButton.setAction(new BackAction("Back"));
        addButton = new ReadyApiButton();
        addButton.setAction(new AddDataAction("Add Data"));
        cancelButton = new CancelButton();
        cancelButton.setAction(new CancelAction("Cancel"));

        // On Mac the Cancel button is placed before the others; elsewhere it is placed last.
        if (UISupport.isMac()) {
            navigationButtonsPanel.add(cancelButton, "push, al right");
            navigationButtonsPanel.add(backButton);
            navigationButtonsPanel.add(addButton);
        } else {
            navigationButtonsPanel.add(backButton, "push, al right");
            navigationButtonsPanel.add(addButton);
            navigationButtonsPanel.add(cancelButton);
        }

        navigationButtonsPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

        return navigationButtonsPanel;
    }


    private JPanel createTestCaseSelectionToolbar() {
        JPanel navigationButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 10));
        nextButton = new ReadyApiButton();
        nextButton.setAction(new NextAction("Next"));
        cancelButton = new CancelButton();
        cancelButton.setAction(new CancelAction("Cancel"));

        if (UISupport.isMac()) {
            navigationButtonsPanel.add(cancelButton, "push, al right");
            navigationButtonsPanel.add(nextButton);
        } else {
            navigationButtonsPanel.add(nextButton, "push, al right");
            navigationButtonsPanel.add(cancelButton);
        }

        navigationButtonsPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

        return navigationButtonsPanel;
    }

    /**
     * Adds one row per test case with a radio button and a labelled name.
     */
    private void buildTestCaseTree() {
        for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
            JLabel testCaseLabel = DialogSupport.createDescriptionLabelWithIcon(testCase.getName(),
                    UISupport.createImageIcon("/test_case.png"));
            testCaseLabel.setMaximumSize(new Dimension(600, 300));

            JPanel splitComponentsPanel = new JPanel(new MigLayout("", "30[][grow,fill]", "grow,fill"));
            JRadioButton radioButton = DialogSupport.createRadioButton(false, "");
            // createMultipleDataSources reads this property back to find which test case was
            // chosen.
            radioButton.putClientProperty("TestCase", testCase);

            testCaseRadioButtons.add(radioButton);
            bg.add(radioButton);

            splitComponentsPanel.add(radioButton);
            splitComponentsPanel.add(testCaseLabel);
            splitComponentsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.ReadyApiStyles.Colors.BORDER));
            treePanel.add(splitComponentsPanel, "wrap,gapx 30");

        }

        // When the suite has test cases the first case is preselected, so
        // getSelectedButton finds a button.
        if (!testCaseRadioButtons.isEmpty()) {
            testCaseRadioButtons.get(0).setSelected(true);
        }
    }

    private class NextAction extends AbstractAction {
        public NextAction(String s) {
            super(s);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only swaps the page and resizes it; no input is checked at this point.
            CreateMultipleDataSourceDialog.this.setContentPane(CreateMultipleDataSourceDialog.this.addDataPanel);
            CreateMultipleDataSourceDialog.this.pack();

        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction(String s) {
            super(s);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            CreateMultipleDataSourceDialog.this.dispose();
        }
    }

    private class AddDataAction extends AbstractAction {
        AddDataAction(String s) {
            super(s);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The check shows its own error message, and returning here keeps the dialog open for
            // correction.
            if (isSelectedFileInvalid()) {
                return;
            }
            try {
                // The dialog closes only on success. On an exception the created steps have
                // already been removed; the error is logged, a message is shown and the dialog
                // stays open.
                createMultipleDataSources();
                CreateMultipleDataSourceDialog.this.dispose();
            } catch (Exception e1) {
                Logging.logError(e1);
                UISupport.showErrorMessage(messages.get("CreateMultipleDataSourceDialog.DataSource.Error"));
            }

        }
    }

    private class BackAction extends AbstractAction {
        BackAction(String s) {
            super(s);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            CreateMultipleDataSourceDialog.this.setContentPane(testCaseSelectionPanel);
            CreateMultipleDataSourceDialog.this.pack();
        }
    }

    private class SelectFileAction extends AbstractAction {
        public SelectFileAction() {
            super("Browse...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A null result means the chooser was cancelled, and the path field keeps its previous
            // text.
            File file = UISupport.getFileDialogs().openFile(this, "Select File", FileExtensionHelper.getExcelAndСsvFileFilterExtensions(), FileExtensionHelper.getExcelAndCSVFileFilterName(), null);
            if (file != null) {
                filePathField.setText(file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns true after showing a message when the path is empty or nothing exists at it;
     * otherwise returns false without a message.
     */
    private boolean isSelectedFileInvalid() {
        String dataSourceFilePath = filePathField.getText();
        if (StringUtils.isNullOrEmpty(dataSourceFilePath)) {
            UISupport.showErrorMessage(messages.get("CreateMultipleDataSourceDialog.FileNotSpecifiedError"));
            return true;
        }

        File selectedFile = new File(dataSourceFilePath);
        if (!selectedFile.exists()) {
            String errorDescription = String.format(messages.get("CreateMultipleDataSourceDialog.FileNotExistError"), dataSourceFilePath);
            UISupport.showErrorMessage(errorDescription);
            return true;
        }
        return false;

    }

    /**
     * Order: read the request parameters, insert and configure the data source, add its
     * properties, export their values and move it before the request. Then create the loop step
     * and fill the request. The first step of the chosen test case is treated as the request
     * throughout.
     */
    private void createMultipleDataSources() throws Exception {
        WsdlTestCase testCase = null;
        WsdlDataSourceLoopTestStep dataSourceLoopTestStep = null;
        WsdlDataSourceTestStep dataSourceTestStep = null;
        try {
            String dataSourceFilePath = filePathField.getText();
            // An empty or null name field falls back to "Data Source".
            String dataName = StringUtils.isNullOrEmpty(dataSourceName.getText()) ? "Data Source" : dataSourceName.getText();
            testCase = (WsdlTestCase) getSelectedButton().getClientProperty("TestCase");

            WsdlTestStep request = testCase.getTestStepAt(0);
            String selectedRequestName = request.getName();

            // Read before the data source is inserted. This is null when the first step is neither
            // a SOAP nor a REST request step.
            List<String> requestProperties = AddDataSourceHelper.getParamsFromRequest(testCase.getTestStepAt(0));
            // Inserted at the end of the case (index equals the step count) and moved before the
            // request further down.
            dataSourceTestStep = (WsdlDataSourceTestStep) testCase.insertTestStep("datasource", dataName, testCase.getTestStepCount());
            DataSourceUtil.initExcelDataSource(dataSourceTestStep, dataSourceFilePath);
            List<String> propertyNames;

            // Three cases. With the box checked, names come from the file. With it unchecked and
            // request parameters present, the source is set up by file extension and uses the
            // request's names. With it unchecked and no parameters, names come from the file.
            if (importProperties.isSelected()) {
                propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
            } else if (requestProperties != null) {
                DataSourceUtil.initDataSourceByFileExtension(dataSourceTestStep, dataSourceFilePath);
                propertyNames = requestProperties;
            } else {
                propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
            }

            dataSourceTestStep.addProperties(propertyNames);
            UISupport.selectAndShow(dataSourceTestStep);
            DataSourceUtil.exportPropertiesValues(dataSourceTestStep);
            // Located by the request's name, which was captured before any step was inserted.
            DataSourceUtil.moveDataSourceBeforeTestStep(dataSourceTestStep, selectedRequestName);
            dataSourceLoopTestStep = DataSourceUtil.createAndConfigureDataSourceLoopTestStep(dataSourceTestStep, selectedRequestName);

            // Only "?" placeholders are filled, by matching name first and otherwise by position.
            // requestProperties is non-null for any REST request, so the REST branch gets a list.
            AddDataSourceHelper.fillRequestPropertiesFromDataSource(request, requestProperties, dataSourceTestStep, true, false);
            UISupport.selectAndShow(testCase);

        } catch (Exception e) {
            // roll back the steps created so far
            if (dataSourceLoopTestStep != null) {
                testCase.removeTestStep(dataSourceLoopTestStep);
            }
            if (dataSourceTestStep != null) {
                testCase.removeTestStep(dataSourceTestStep);
            }
            // Rethrown so that AddDataAction logs it and shows the error message.
            throw e;
        } finally {
            // Runs on both success and failure, showing the test case after the change or after
            // the rollback.
            UISupport.selectAndShow(testCase);
        }
    }

    /**
     * Returns the first selected button. The group allows only one, and the first button is
     * preselected when the suite has test cases, so null is returned only when there are none.
     */
    private JRadioButton getSelectedButton() {
        for (JRadioButton button : testCaseRadioButtons) {
            if (button.isSelected()) {
                return button;
            }
        }

        return null;
    }

}
