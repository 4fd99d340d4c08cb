/*
 * Writes data sink rows into an Excel workbook and supplies the Swing editor for its settings.
 * prepare opens a template or the existing output workbook, or makes an empty one, then picks the
 * worksheet and sets a zero-based row and column cursor. Each save call writes one row of property
 * values from that cursor, writes the workbook to the output file and moves down a row. finish
 * evaluates formulas if asked, writes the final workbook and closes it. Settings go through load
 * and save with the configuration reader and builder, and are mirrored by MainPanel and
 * AdvancedPanel, whose listeners write edits back and call saveConfig. A dialog can rename the
 * step's properties after the cell values of a chosen template row.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelFacade;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.core.Logging;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.formula.eval.NotImplementedException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelDataSink extends AbstractDataSink {
	public static final MessageSupport messages = MessageSupport.getMessages(ExcelDataSink.class);

	private static final Logger log = LoggerFactory.getLogger(ExcelDataSink.class);
	public static final String TYPE = "Excel";

	private static final String FILE_FIELD = "Template File";
	private static final String OUTFILE_FIELD = "Output File";
	private static final String WORKSHEET_FIELD = "Worksheet";
	private static final String APPEND_FIELD = "Append";
	private static final String STARTCELL_FIELD = "Start at Cell";
	private static final String EVALUATE_FORMULAS_FIELD = "Evaluate formulas";
	private static final String SELECTEDROW = "Insert row number";

	private static final String FILE_ELEMENT = "file";
	private static final String OUTFILE_ELEMENT = "outfile";
	private static final String WORKSHEET_ELEMENT = "worksheet";
	private static final String APPEND_ELEMENT = "append";
	private static final String STARTCELL_ELEMENT = "cell";
	private static final String EVALUATE_FORMULAS_ELEMENT = "evaluateFormulas";

	private JPanel panel;
	private SimplePathPropertySupport fileNamePropertySupport;
	private SimplePathPropertySupport outFileNamePropertySupport;
	private String worksheet;
	private boolean append;
	private String startCell;
	private boolean evaluateFormulas;

	/**
	 * Zero-based row and column where the next save writes its first value; set by initAppend or
	 * initRowAndColumn and advanced by one row per save.
	 */
	private int currentRow;
	private int currentColumn;

	private MainPanel mainPanel;

	private AdvancedPanel advancedPanel;
	private FileFormComponent outputFileComponent;
	private JTextField worksheetField;
	private JCheckBox appendCheckBox;
	private JLabel startCellLabel;
	private JTextField startCellField;
	private JLabel templateFileLabel;
	private SimpleDialog propsDialog;
	private SimpleForm selectRowForm;
	/**
	 * Zero-based index of the template row picked in the properties dialog.
	 */
	private int selectedRow;

	private FileFormComponent templateFileComponent;

	private JButton importPropertiesButton;

	private JCheckBox evaluateFormulasCheckBox;
	private JTextField rowTextField;

	private Workbook workbook;

	private Sheet sheet;
	/**
	 * Non-null only when the template and output paths are equal; finish writes the workbook here,
	 * copies it over the output and then deletes it.
	 */
	private File tempFile;
	private File templateFile;
	/**
	 * Path the current workbook was read from, which handleFileNameChange compares against the
	 * current template expansion; set to null when reading the output file throws.
	 */
	private String originalTemplateFileName;
	private File outputFile;

	public ExcelDataSink() {
		super(TYPE, messages.get("Excel.datasink.description"));
	}

	/**
	 * Initialize a workbook to store the data
	 * <p>
	 * If there is an existing excel file in the place where the report should be created, templates facility will be
	 * used, meaning that report will be added to the existing excel file.
	 * </p>
	 * <p>
	 * Otherwise a new workbook will be created
	 * </p>
	 *
	 * @param testRunner
	 * @param context
	 * @throws Exception
	 *     if provided parameters are invalid
	 */
	@Override
	public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		String templateFileName = fileNamePropertySupport.expand(context);
		String outFile = outFileNamePropertySupport.expand(context);

		// Try to read the template file or output file as the template file
		Workbook original = null;
		// Reset on every run so a template or temp file from an earlier run is not reused.
		tempFile = null;
		templateFile = null;
		// A template is read only when one is named and append is off; otherwise the output file
		// itself is read, so its existing content is kept and can be appended to.
		if (StringUtils.hasContent(templateFileName) && !append) {
			original = openWorkbookAsTemplate(templateFileName);
		} else {
			if (!StringUtils.hasContent(outFile)) {
				// error message if running with testRunner (otherwise only the
				// exception is shown, no unnecessary dialog on runtime)
				if (testRunner instanceof MockTestRunner) {
					UISupport.showErrorMessage(messages.get("ExcelDataSink.OutFileNotSpecifiedError"));
					return;
				} else {
					// out file not specified and there is no template
					throw new Exception(messages.get("missing.valid.in.out.file.parameters"));
				}
			}

			// An IOException while reading the output is not fatal: original stays null and an
			// empty workbook is made below.
			try {
				original = openWorkbookAsTemplate(outFile);
			} catch (IOException e) {
				originalTemplateFileName = null;
			}
		}
		if (templateFile != null) {
			// Template and output name the same file, e.g. both report.xlsx: a temp file with
			// suffix .xlsx is created so finish writes there and copies it over the output instead
			// of writing straight to the path the workbook was read from.
			if (templateFileName.equals(outFile)) {
				tempFile = File.createTempFile("tempexceldatasink", outFile.substring(outFile.lastIndexOf('.')));
			}
		}

		outputFile = new File(outFile);
		// An existing but read-only output file fails here, before any rows are produced.
		if (outputFile.exists() && !outputFile.canWrite()) {
			throw new IOException(
					MessageFormat.format(messages.get("data.sink.cannot.write.to.output.file"), outFile));
		}

		// When nothing was read, an empty workbook is built from the output file name.
		workbook = original != null ? original : ExcelFacade.makeEmptyWorkbookFor(outFile);
		sheet = null;
		// With no worksheet configured, sheet stays null and the first save chooses or creates
		// one.
		if (!StringUtils.isNullOrEmpty(worksheet)) {
			String sheetName = PropertyExpander.expandProperties(context, worksheet);
			sheet = getSheetIgnoringCase(sheetName);
		}
		// Append continues after the existing rows only when the sheet was found; otherwise the
		// cursor starts at the configured start cell.
		if (append && sheet != null) {
			initAppend();
		} else {
			initRowAndColumn(context);
		}
	}

	/**
	 * Reads fileName and, when a workbook results, records the name and file so prepare and
	 * handleFileNameChange know a template is in use; a null result leaves both untouched.
	 */
	private Workbook openWorkbookAsTemplate(String fileName) throws IOException {
		File fileToReadAsExcel = new File(fileName);
		Workbook templateWorkbook = ExcelFacade.readWorkbookFrom(fileToReadAsExcel);
		if (templateWorkbook != null) {
			originalTemplateFileName = fileName;
			templateFile = fileToReadAsExcel;
		}
		return templateWorkbook;
	}

	/**
	 * Linear search ignoring case; if two sheets differ only by case, the first in workbook order
	 * wins, and null is returned when none matches.
	 */
	private Sheet getSheetIgnoringCase(String sheetName) {
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			Sheet currentSheet = workbook.getSheetAt(i);
			if (currentSheet.getSheetName().equalsIgnoreCase(sheetName)) {
				return currentSheet;
			}
		}
		return null;
	}

	/**
	 * Save the row values in the corresponding worksheet cells.
	 * <p>
	 * If needed a new worksheet is created
	 * </p>
	 * <p>
	 * Cells containing string exceeding the Excel limits will be cropped
	 * </p>
	 */
	@Override
	public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties)
			throws Exception {
		// No workbook means prepare did not set one up; false reports that nothing was written.
		if (workbook == null) {
			return false;
		}
		// May finish and re-prepare, which can replace workbook, sheet and cursor before this row
		// is written.
		handleFileNameChange(testRunner, context);
		// Sheet exists with same name as the current one?
		String sheetName = PropertyExpander.expandProperties(context, worksheet);
		// The sheet is re-resolved on the first save without one, or when the expanded worksheet
		// name now names another sheet; the cursor is reset for that sheet.
		if (sheet == null || hasChanged(sheetName, sheet)) {
			// If the worksheet already exists, the existing one is used.
			// Otherwise a new one will be created
			if (!StringUtils.hasContent(sheetName)) {
				// An empty name falls back to the step name, e.g. a step called Results writes to
				// a sheet named Results.
				sheetName = getDataSinkStep().getName();
			}
			sheet = getSheetIgnoringCase(sheetName);
			if (sheet == null) { // Sheet doesn't exist
				sheet = workbook.createSheet(sheetName);
			}
			if (append) {
				initAppend();
			} else {
				initRowAndColumn(context);
			}
		}
		// Retrieve (or create if necessary) the current row
		Row row = currentRow <= sheet.getLastRowNum() ? sheet.getRow(currentRow) : sheet.createRow(currentRow);
		if (row == null) {
			row = sheet.createRow(currentRow);
		}

		// Store property values in the current row cells
		String[] propertyNames = getDataSinkStep().getPropertyNames();
		// Property order gives the column: property c goes to currentColumn + c, e.g. with cursor
		// column 2 the third property (c = 2) lands in column 4.
		for (int c = 0; c < propertyNames.length; c++) {
			String value = properties.get(propertyNames[c]);
			// Excel's maximum cell text length
			if (value != null && value.length() > 32767) {
				log.warn(new StringBuilder("Excel Data Sink [").append(getDataSinkStep().getName())
						.append("]: truncating value in row ").append(currentRow + 1).append(" from length [")
						.append(value.length()).append("]").toString());

				// E.g. a 40000-character value keeps its first 32767 characters; the log shows the
				// row number counted from 1.
				value = value.substring(0, 32767);
			}
			int columnToWrite = currentColumn + c;

			Cell cell = row.getCell(columnToWrite);
			if (cell == null) {
				cell = row.createCell(columnToWrite);
			}
			cell.setCellValue(value);
		}

		// The file is rewritten after every row, so the output holds all rows written so far
		// before finish runs.
		if (workbook != null && outputFile != null) {
			ExcelFacade.writeWorkbookToFile(workbook, outputFile);
		}

		// Advance only after a successful write, so the next call fills the following row.
		currentRow++;
		return true;
	}

	/**
	 * An empty expanded name never counts as a change, so a sheet chosen by the step-name fallback
	 * stays in use; names are compared ignoring case.
	 */
	private boolean hasChanged(String sheetName, Sheet currSheet) {
		if (StringUtils.hasContent(sheetName) && !currSheet.getSheetName().equalsIgnoreCase(sheetName)) {
			return true;
		}

		return false;
	}

	/**
	 * Compares the current expansions with the paths used by prepare: a changed template path
	 * finishes the current workbook and prepares again, a changed output path prepares again
	 * against the new file.
	 */
	private void handleFileNameChange(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		if (originalTemplateFileName != null
				&& shouldRestartOnFileNameChange(fileNamePropertySupport.expand(context), originalTemplateFileName)) {
			finish(testRunner, context);
			prepare(testRunner, context);
		}
		if (outputFile != null && shouldRestartOnFileNameChange(outFileNamePropertySupport.expand(context),
				outputFile.getAbsolutePath())) {
			prepare(testRunner, context);
		}
	}

	/**
	 * Restarts only when both paths are non-empty and differ after PathUtils.denormalizePath; an
	 * empty current expansion never triggers one.
	 */
	private boolean shouldRestartOnFileNameChange(String currentFilePath, String originalFilePath) {
		if (StringUtils.hasContent(currentFilePath) && StringUtils.hasContent(originalFilePath)
				&& !PathUtils.denormalizePath(currentFilePath).equals(PathUtils.denormalizePath(originalFilePath))) {
			return true;
		}
		return false;
	}

	/**
	 * Next row after the last used one, e.g. rows 0 to 4 give row 5; the physical row count
	 * handles an empty sheet, which starts at row 0. Appending always starts in column 0 and
	 * ignores the start cell.
	 */
	private void initAppend() {
		currentRow = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
		currentColumn = 0;
	}

	/**
	 * The start cell is expanded on each call and split by ExcelDataSource into row and column; an
	 * empty expansion starts at row 0, column 0.
	 */
	private void initRowAndColumn(TestCaseRunContext context) {
		String sc = PropertyExpander.expandProperties(context, startCell);
		if (StringUtils.hasContent(sc)) {
			currentRow = ExcelDataSource.getRow(sc);
			currentColumn = ExcelDataSource.getColumn(sc);
		} else {
			currentRow = 0;
			currentColumn = 0;
		}
	}

	/**
	 * Save the workbook to the given output file
	 *
	 * @param testRunner
	 * @param testRunContext
	 * @see DataSink#finish(TestCaseRunner, TestCaseRunContext)
	 * @see ExcelDataSink#prepare(TestCaseRunner, TestCaseRunContext)
	 */
	@Override
	public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
		super.finish(testRunner, testRunContext);
		try {
			// Formulas are evaluated before writing so their computed results are stored in the
			// saved file.
			evaluateFormulas();
			if (workbook != null && sheet != null) {
				// Without a temp file the workbook goes straight to the output; otherwise it is
				// written to the temp file and copied over the output.
				if (tempFile == null || templateFile == null) {
					ExcelFacade.writeWorkbookToFile(workbook, outputFile);
				} else {
					ExcelFacade.writeWorkbookToFile(workbook, tempFile);
					FileUtils.copyFile(tempFile, outputFile);
				}
				workbook.close();
			}
		} catch (NotImplementedException nie) {
			// Logs the message of the cause rather than the exception's own message.
			Logging.logError(nie, nie.getCause().getMessage());
			return;
		} catch (Throwable e) {
			Logging.logError(e);
			templateFile = null; // in case it was an error with templates
			return;
		} finally {
			// Runs on success and on failure, so the temp file is removed and cleared before the
			// next prepare; a failed delete only logs a warning.
			if (tempFile != null) {
				try {
					boolean deleted = tempFile.delete();
					if (!deleted) {
						log.warn(MessageFormat.format(messages.get("could.not.delete.temporary.file"), tempFile));
					}
				} catch (SecurityException e) {
					Logging.logError(e);
				}
				tempFile = null;
			}
		}
	}

	private void evaluateFormulas() {
		if (evaluateFormulas) {
			workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
		}
	}

	/**
	 * Builds the editor on first request and returns the same panel afterwards.
	 */
	public JComponent getComponent() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			mainPanel = new MainPanel();
			panel.add(new CommonJScrollPane(mainPanel));
		}

		return panel;
	}

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		// The property supports are created on the first load only and reused after that;
		// notifyUpdate pushes a changed value into the editor field when the editor exists, whose
		// listener then saves, and otherwise saves the configuration directly.
		if (fileNamePropertySupport == null) {
			fileNamePropertySupport = new SimplePathPropertySupport(getDataSinkStep()) {
				@Override
				protected void notifyUpdate(String value, String old) {
					if (advancedPanel != null) {
						advancedPanel.setTemplateFileValue(value);
					} else {
						saveConfig();
					}
				}
			};
			outFileNamePropertySupport = new SimplePathPropertySupport(getDataSinkStep()) {
				@Override
				protected void notifyUpdate(String value, String old) {
					if (mainPanel != null) {
						mainPanel.setOutputFileValue(value);
					} else {
						saveConfig();
					}
				}
			};
		}

		// Missing elements default to empty paths and worksheet, start cell A1, and both flags
		// false.
		fileNamePropertySupport.setPropertyValue(reader.readString(FILE_ELEMENT, ""));
		outFileNamePropertySupport.setPropertyValue(reader.readString(OUTFILE_ELEMENT, ""));
		worksheet = reader.readString(WORKSHEET_ELEMENT, "");
		startCell = reader.readString(STARTCELL_ELEMENT, "A1");
		evaluateFormulas = reader.readBoolean(EVALUATE_FORMULAS_ELEMENT, false);
		append = reader.readBoolean(APPEND_ELEMENT, false);
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add(FILE_ELEMENT, fileNamePropertySupport.getPropertyValue());
		builder.add(OUTFILE_ELEMENT, outFileNamePropertySupport.getPropertyValue());
		builder.add(WORKSHEET_ELEMENT, worksheet);
		builder.add(STARTCELL_ELEMENT, startCell);
		builder.add(EVALUATE_FORMULAS_ELEMENT, evaluateFormulas);
		builder.add(APPEND_ELEMENT, append);
	}

	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		// These names match the accessor pairs defined below, such as getFileNamePropertySupport
		// and setFileNamePropertySupport.
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "fileNamePropertySupport"));
		result.addAll(
				PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "outFileNamePropertySupport"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "worksheet"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "startCell"));
		return result.toArray(new PropertyExpansion[result.size()]);
	}

	@Override
	public void resolve(ResolveContext<?> context) {
		super.resolve(context);
		// After the base class resolves its items, missing template and output files are reported
		// to the resolve context with their own messages.
		fileNamePropertySupport.resolveFile(context, messages.get("ExcelDataSink.Error.MissingExcelFile"), null, null,
				true);
		outFileNamePropertySupport.resolveFile(context, messages.get("ExcelDataSink.Error.MissingExcelOutputFile"), null,
				null, true);
	}

	public void addExternalDependency(List<ExternalDependency> dependencies) {
		dependencies.add(new PathPropertyExternalDependency(fileNamePropertySupport));
		dependencies.add(new PathPropertyExternalDependency(outFileNamePropertySupport));
	}

	public String getFileNamePropertySupport() {
		return fileNamePropertySupport.getPropertyValue();
	}

	/**
	 * With the editor built, the value goes into the template field, whose document listener
	 * stores it and saves; otherwise it is stored and saved directly. The setters below follow the
	 * same pattern.
	 */
	public void setFileNamePropertySupport(String fileNamePropertySupport) {
		if (advancedPanel != null) {
			advancedPanel.setTemplateFileValue(fileNamePropertySupport);
		} else {
			this.fileNamePropertySupport.set(fileNamePropertySupport);
			saveConfig();
		}
	}

	public String getOutFileNamePropertySupport() {
		return outFileNamePropertySupport.getPropertyValue();
	}

	public void setOutFileNamePropertySupport(String outFileNamePropertySupport) {

		if (mainPanel != null) {
			mainPanel.setOutputFileValue(outFileNamePropertySupport);
		} else {
			this.outFileNamePropertySupport.set(outFileNamePropertySupport);
			saveConfig();
		}
	}

	public String getStartCell() {
		return startCell;
	}

	public void setStartCell(String startCell) {
		if (mainPanel != null) {
			mainPanel.setStartCellValue(startCell);
		} else {
			this.startCell = startCell;
			saveConfig();
		}
	}

	public String getWorksheet() {
		return worksheet;
	}

	public void setWorksheet(String worksheet) {
		if (mainPanel != null) {
			mainPanel.setWorksheetValue(worksheet);
		} else {
			this.worksheet = worksheet;
			saveConfig();
		}
	}

	protected void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	protected File getOutputFile() {
		return outputFile;
	}

	protected void setWorkbook(Workbook workbook) {
		this.workbook = workbook;
	}

	/**
	 * Main editor form; buildUI assigns the outer class's UI fields, so the panel-routed setters
	 * rely on it having been built.
	 */
	private class MainPanel extends JPanel {

		public MainPanel() {
			super(new MigLayout("wrap", "8[grow,fill]8", "4[]4"));
			buildUI();
		}

		@SuppressWarnings("deprecation")
		public void buildUI() {

			JLabel label;

			outputFileComponent = new FileFormComponent(messages.get("ExcelDataSink.FileToWrite"),
					FileExtensionHelper.getExcelFileFilterExtensions(), FileExtensionHelper.getExcelFileFilterName());
			outputFileComponent.setModelItem(getDataSinkStep());
			// Each edit copies the field into outFileNamePropertySupport and saves, keeping
			// configuration and field in step.
			outputFileComponent.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
				@Override
				public void update(Document document) {
					outFileNamePropertySupport.set(outputFileComponent.getValue());
					saveConfig();
				}
			});
			PropertyExpansionUI.addGetDataMenuItem(outputFileComponent.getTextField(), getDataSinkStep());
			add(new JLabel("Output File:"));
			add(outputFileComponent);

			// worksheet field
			worksheetField = TextFieldFactory.createTextField();
			worksheetField.setToolTipText(messages.get("ExcelDataSink.Worksheet.Field"));
			PropertyExpansionUI.addGetDataMenuItem(worksheetField, getDataSinkStep());
			worksheetField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
				@Override
				public void update(Document document) {
					worksheet = worksheetField.getText();
					saveConfig();
				}
			});

			label = new JLabel("Worksheet:");
			add(label);
			add(worksheetField);

			appendCheckBox = ButtonFactory.createCheckBox(messages.get("ExcelDataSink.AppendData.Field"));
			appendCheckBox.setSelected(append);
			appendCheckBox.getAccessibleContext().setAccessibleDescription(APPEND_FIELD);
			// Toggling append saves, hides the start cell row and rebuilds the advanced panel,
			// because the template row is only added while append is off.
			appendCheckBox.addItemListener(e -> {
				append = appendCheckBox.isSelected();
				saveConfig();
				updateStartCellFieldVisibility();
				updateTemplateFileFieldVisibility();
			});
			add(appendCheckBox);

			startCellField = TextFieldFactory.createTextField();
			startCellField.setToolTipText(messages.get("ExcelDataSink.StartCell.Field"));
			PropertyExpansionUI.addGetDataMenuItem(startCellField, getDataSinkStep());
			startCellField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
				@Override
				public void update(Document document) {
					startCell = startCellField.getText();
					saveConfig();
				}
			});

			startCellLabel = new JLabel("Start at Cell:");
			updateStartCellFieldVisibility();
			add(startCellLabel);
			add(startCellField);

			add(new JLabel(messages.get("ExcelDataSink.AdvancedPanel.Caption")));
			add(new JSeparator());

			advancedPanel = new AdvancedPanel();
			add(advancedPanel);

			// Listeners are attached before these initial values are set, so filling the fields
			// can fire them and save the configuration.
			setOutputFileValue(outFileNamePropertySupport.getPropertyValue());
			setWorksheetValue(worksheet);
			setStartCellValue(startCell);
		}

		public void setOutputFileValue(String outputFile) {
			outputFileComponent.setValue(outputFile);
		}

		public void setWorksheetValue(String worksheet) {
			worksheetField.setText(worksheet);
		}

		public void setStartCellValue(String startCell) {
			startCellField.setText(startCell);
		}

		/**
		 * setSelected fires the item listener above only when the state changes, which then stores
		 * append and rebuilds the panels.
		 */
		public void setAppendValue(boolean append) {
			appendCheckBox.setSelected(append);
		}
	}

	/**
	 * Rebuilt whenever append changes; the template field, label and import button are created
	 * once behind null checks and reused, so their listeners are not added twice.
	 */
	private class AdvancedPanel extends JPanel {

		public AdvancedPanel() {
			super(new MigLayout("wrap", "0[grow,fill]0", "0[]0"));
			setBorder(BorderFactory.createEmptyBorder());
			buildUI();
		}

		@SuppressWarnings("deprecation")
		public void buildUI() {

			if (templateFileComponent == null) {
				templateFileComponent = new FileFormComponent(messages.get("ExcelDataSink.FileToRead"),
						FileExtensionHelper.getExcelFileFilterExtensions(), FileExtensionHelper.getExcelFileFilterName());
				templateFileComponent.setModelItem(getDataSinkStep());
				templateFileComponent.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
					@Override
					public void update(Document document) {
						fileNamePropertySupport.set(templateFileComponent.getValue());
						saveConfig();
					}
				});
				PropertyExpansionUI.addGetDataMenuItem(templateFileComponent.getTextField(), getDataSinkStep());
			}
			if (templateFileLabel == null) {
				templateFileLabel = new JLabel("Template File:");
			}

			if (importPropertiesButton == null) {
				importPropertiesButton = ButtonFactory.createWhiteButton().withAction(new ManagePropertiesAction());
			}

			// Template file and import button appear only when not appending, matching prepare,
			// which ignores the template while appending.
			if (!append) {
				add(templateFileLabel);

				JPanel importPropsPanel = new JPanel(new MigLayout("wrap 2", "0[grow,fill]8[]0"));
				importPropsPanel.add(templateFileComponent);
				importPropsPanel.add(importPropertiesButton);
				add(importPropsPanel);
			}

			// Created anew on each rebuild, taking its selection from evaluateFormulas.
			evaluateFormulasCheckBox = ButtonFactory.createCheckBox(messages.get("ExcelDataSink.EvaluateFormulas.CheckBox"));
			evaluateFormulasCheckBox.setSelected(evaluateFormulas);
			evaluateFormulasCheckBox.getAccessibleContext().setAccessibleDescription(EVALUATE_FORMULAS_FIELD);
			evaluateFormulasCheckBox.addItemListener(e -> {
				evaluateFormulas = evaluateFormulasCheckBox.isSelected();
				saveConfig();
			});
			add(evaluateFormulasCheckBox, "span 2, width 487!");

			setTemplateFileValue(fileNamePropertySupport.getPropertyValue());
		}

		public void setTemplateFileValue(String templateFile) {
			templateFileComponent.setValue(templateFile);
		}

		public void setEvaluateFormulasValue(boolean evaluateFormulas) {
			evaluateFormulasCheckBox.setSelected(evaluateFormulas);
		}
	}

	/**
	 * Hides the start cell row while appending, since initAppend always starts at column 0 after
	 * the last row.
	 */
	private void updateStartCellFieldVisibility() {
		startCellLabel.setVisible(!append);
		startCellField.setVisible(!append);
	}

	/**
	 * Swaps in a freshly built advanced panel so the template row shows or hides according to the
	 * current append value.
	 */
	private void updateTemplateFileFieldVisibility() {
		mainPanel.remove(advancedPanel);
		advancedPanel = new AdvancedPanel();
		mainPanel.add(advancedPanel, "span 2");
		mainPanel.repaint();
	}

	/**
	 * Routes through the checkbox when the editor exists; its item listener stores the value and
	 * saves.
	 */
	public void setEvaluateFormulas(boolean evaluateFormulas) {
		if (advancedPanel != null) {
			advancedPanel.setEvaluateFormulasValue(evaluateFormulas);
		} else {
			this.evaluateFormulas = evaluateFormulas;
			saveConfig();
		}
	}

	public boolean getEvaluateFormulas() {
		return evaluateFormulas;
	}

	public boolean getAppend() {
		return append;
	}

	/**
	 * Through the checkbox this also updates start cell visibility and rebuilds the advanced
	 * panel.
	 */
	public void setAppend(boolean append) {
		if (mainPanel != null) {
			mainPanel.setAppendValue(append);
		} else {
			this.append = append;
			saveConfig();
		}
	}

	/**
	 * Opens the row dialog only when the template file name expands to something; this uses the
	 * no-argument expand, outside any run.
	 */
	private void configureProperties() {
		String fn = fileNamePropertySupport.expand();
		if (StringUtils.isNullOrEmpty(fn)) {
			UISupport.showErrorMessage(messages.get("ExcelDataSink.file.name.is.missing"));
		} else {
			buildPropertiesDialog();
			propsDialog.setVisible(true);
		}
	}

	/**
	 * Built anew on each call; OK replaces the step's property names with the text of the cells in
	 * one row of the template sheet.
	 */
	private void buildPropertiesDialog() {
		propsDialog = new SimpleDialog(
				messages.get("ExcelDataSink.manage.properties.caption"),
				messages.get("ExcelDataSink.properties.will.be.named.after.cell.values.in.the.row.you.insert"), null, true) {
			protected Component buildContent() {
				selectRowForm = new ListStyleForm();

				selectRowForm.addSpace(5);

				rowTextField = selectRowForm.appendTextField(SELECTEDROW,
						messages.get("ExcelDataSink.insert.row.number.whose.column.values.will.name.the.properties"));

				rowTextField.setColumns(5);
				PropertyExpansionUI.addGetDataMenuItem(rowTextField, getDataSinkStep());

				return selectRowForm.getPanel();
			}

			@Override
			protected boolean handleCancel() {
				return true;
			}

			@Override
			protected boolean handleOk() {
				try {
					// A default context on the step's model item lets the worksheet and start cell
					// expressions expand outside a test run.
					PropertyExpansionContext context = new DefaultPropertyExpansionContext(getDataSinkStep().getModelItem());
					String expandedFileName = fileNamePropertySupport.expand();
					if (StringUtils.isNullOrEmpty(expandedFileName)) {
						throw new Exception(messages.get("ExcelDataSink.file.is.missing.exception.message"));
					}

					Workbook internalWorkbook = ExcelFacade.readWorkbookFrom(new File(expandedFileName));
					// The first sheet is the default; a configured worksheet name replaces it,
					// looked up with getSheet instead of the case-insensitive search used at run
					// time, and an unknown name aborts with an error.
					Sheet internalSheet = internalWorkbook.getSheetAt(0);

					if (!StringUtils.isNullOrEmpty(worksheet)) {
						String sheetName = PropertyExpander.expandProperties(context, worksheet);
						internalSheet = internalWorkbook.getSheet(sheetName);
						if (internalSheet == null) {
							throw new Exception(MessageFormat.format(
									messages.get("ExcelDataSink.missing.sheet.0.in.workbook.exception.message"), sheetName,
									expandedFileName));
						}
					}

					String sc = PropertyExpander.expandProperties(context, startCell);
					// Only the start cell's column is used here; properties come from that column
					// rightwards.
					int startCellColumn = ExcelDataSource.getColumn(sc);

					// Every existing property is removed before the row number is checked.
					for (String s : getDataSinkStep().getPropertyNames()) {
						getDataSinkStep().removeProperty(s);
					}

					String selectedRowFromForm = selectRowForm.getComponentValue(SELECTEDROW);
					if (StringUtils.isNullOrEmpty(selectedRowFromForm)) {
						UISupport.showErrorMessage(messages.get("ExcelDataSink.please.insert.row.number.error.message"));
						return false;
					}

					// The form takes a row number counted from 1, e.g. 3 reads index 2; a
					// non-numeric entry throws NumberFormatException, which the catch below shows
					// as an error.
					selectedRow = Integer.parseInt(selectedRowFromForm) - 1;
					if (selectedRow < 0) {
						UISupport
								.showErrorMessage(messages.get("ExcelDataSink.inserted.row.number.must.be.greater.than.0.error.message"));
						return false;
					}
					// An index past the last used row is rejected; a never-created row inside the
					// range is caught by the null check below.
					if (internalSheet.getLastRowNum() < selectedRow) {
						UISupport.showErrorMessage(messages
								.get("ExcelDataSink.inserted.row.number.is.greater.than.the.number.of.rows.in.the.sheet.error.message"));
						return false;
					}

					Row cells = internalSheet.getRow(selectedRow);
					if (cells == null) {
						UISupport
								.showErrorMessage(String.format(messages.get("ExcelDataSink.Error.EmptyRow"), selectedRowFromForm));
						return false;
					}

					// c > startCellColumn - 1 is the same as c >= startCellColumn, so with a start
					// column index of 2, cells 0 and 1 are skipped; a missing cell gives an empty
					// name.
					for (int c = 0; c < cells.getLastCellNum(); c++) {
						if (c > startCellColumn - 1) {
							Cell cell = cells.getCell(c);
							String value = cell == null ? "" : cell.getStringCellValue();
							getDataSinkStep().addProperty(value);
						}
					}

					return true;
				} catch (Exception e) {
					UISupport.showErrorMessage(e);
					return false;
				}
			}
		};

		this.propsDialog.setSize(400, 200);
		// Closing from the window frame has no effect, and the listener adds no behaviour.
		propsDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		propsDialog.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent arg0) {

			}

		});
	}

	/**
	 * Action behind the import button in the advanced panel; it opens the row dialog through
	 * configureProperties.
	 */
	public class ManagePropertiesAction extends AbstractAction {
		public ManagePropertiesAction() {
			putValue(NAME, messages.get("ExcelDataSink.Import.Properties"));
			putValue(SHORT_DESCRIPTION,
					messages.get("ExcelDataSink.use.a.wizard.to.add.remove.properties.action.description"));
		}

		public void actionPerformed(ActionEvent e) {
			configureProperties();
		}
	}
}
