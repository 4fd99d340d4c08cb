/*
 * Lets a user choose a CSV or Excel file and reads one row of values from it into a list of
 * property names. The constructor can first show a file chooser, then picks a dialog by file
 * extension: a CSV dialog asks for a separator and a row number, an Excel dialog asks for a
 * worksheet and a start cell. Each dialog's OK handler appends the parsed values to the shared
 * properties list and disposes the dialog only on success. On failure it shows an error and
 * returns false. getProperties returns that list, which stays empty after a cancel, an unchosen
 * file or an unsupported extension.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.core.Logging;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportDataSourceProperties {
	private final static Logger log = LogManager.getLogger(ImportDataSourceProperties.class);
	private final static MessageSupport messages = MessageSupport.getMessages(ImportDataSourceProperties.class);

	private static final String CSV = "csv";
	private static final String XLS = "xls";
	private static final String XLSX = "xlsx";
	private static final String XLSM = "xlsm";

	/**
	 * These form fields are created in the dialogs' buildContent methods and stay null until then;
	 * the OK handlers and RowFocusListener read them afterwards.
	 */
	private JTextField worksheet;
	private JTextField row;
	private JTextField startCell;
	private JTextField separator;
	private JCheckBox trimValues;

	/**
	 * Only ever appended to, never cleared, so each successful OK adds its values to whatever is
	 * already here.
	 */
	private List<String> properties = new ArrayList<>();
	private SimpleDialog csvDialog;

	public ImportDataSourceProperties(String file, boolean showFileDialog) {
		// A null path becomes "", whose extension is empty, so without the file dialog it ends in
		// the unsupported-format error.
		if (file == null) {
			file = "";
		}

		String allSupportedFilesFilterDescription = FileExtensionHelper.getAllSupportedFilesFilterName();
		Map<String, StringList> allSupportedFormats = FileExtensionHelper.buildAllSupportedFilesExtensions(
				allSupportedFilesFilterDescription, false, FileExtensionHelper.getExcelFileFilterExtensions(),
				FileExtensionHelper.getCsvFileFilterExtensions());

		if (showFileDialog) {
			File selectedFile = UISupport.getFileDialogs().openFile(this,
					messages.get("ImportDataSourceProperties.Dialog.File.Hint.PropertiesFile"), allSupportedFormats,
					allSupportedFilesFilterDescription, file);
			// A cancelled chooser returns early with the properties list still empty.
			if (selectedFile == null) {
				return;
			}
			file = selectedFile.getPath();
		}

		// The extension is the text after the last dot and is compared ignoring case, so
		// "data.CSV" goes to the CSV dialog.
		String extension = FilenameUtils.getExtension(file);
		if (extension.equalsIgnoreCase(CSV)) {
			setPropertiesFromCsv(file);
		} else if (extension.equalsIgnoreCase(XLS) || extension.equalsIgnoreCase(XLSX)
				|| extension.equalsIgnoreCase(XLSM)) {
			setPropertiesFromXls(file);
		} else {
			handleUnsupportedFileFormat();
		}
	}

	public List<String> getProperties() {
		return properties;
	}

	private void setPropertiesFromXls(String file) {

		SimpleDialog propsDialog = new SimpleDialog(messages.get("ImportDataSourceProperties.Dialog.Name.ImportProperties"),
				null, null, true) {

			@Override
			protected Component buildContent() {
				SimpleForm wizardForm = new SimpleForm();
				wizardForm.addSpace(10);
				worksheet = wizardForm.appendTextField(
						messages.get("ImportDataSourceProperties.Dialog.Label.Worksheet"), messages.get("ImportDataSourceProperties.Dialog.Label.Worksheet"));

				startCell = wizardForm.appendTextField(
						messages.get("ImportDataSourceProperties.Dialog.Label.StartCell"), messages.get("ImportDataSourceProperties.Dialog.Label.StartCell"),
						messages.get("ImportDataSourceProperties.Dialog.Label.StartCell"), 5);
				// Prefilled so the Excel parse starts at the top-left cell unless the user changes
				// it.
				startCell.setText("A1");

				wizardForm.addSpace(10);
				return wizardForm.getPanel();
			}

			@Override
			protected boolean handleOk() {
				try {
					// The worksheet name and start cell are passed exactly as typed; the
					// extractor's result is appended to the shared list.
					properties.addAll(new ExcelPropertiesExtractor(new File(file)).parse(worksheet.getText(),
							startCell.getText()));
				} catch (ExcelPropertiesExtractor.WrongStartCellException e) {
					UISupport
							.showErrorMessage(messages.get("ImportDataSourceProperties.Error.WrongStartCell"));
					return false;
				} catch (Exception e) {
					String reason = e.getMessage();

					// An exception with no message gets a generic "incorrect input" reason;
					// otherwise the reason prefix is joined to the exception's own message.
					if (StringUtils.isNullOrEmpty(reason)) {
						reason = messages.get("ImportDataSourceProperties.ErrorMessage.IncorrectInputData");
					} else {
						reason = messages.get("ImportDataSourceProperties.ErrorMessage.Reason") + e.getMessage();
					}
					UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.ErrorMessage.FailedImportProperties") + reason);
					Logging.logError(e);
					// Returning false after the error leaves the dialog undisposed so the user can
					// correct the input.
					return false;
				}

				dispose();
				return true;
			}

			@Override
			protected boolean handleCancel() {
				dispose();
				return true;
			}
		};

		propsDialog.setResizable(false);
		propsDialog.setVisible(true);
	}

	private void setPropertiesFromCsv(String file) {
		// Kept in a field so the FileNotFoundException handler in handleOk can hide this same
		// dialog.
		csvDialog = new SimpleDialog(
				messages.get("ImportDataSourceProperties.Dialog.Name.ImportProperties"), null, null, true) {

			@Override
			protected Component buildContent() {
				SimpleForm wizardForm = new SimpleForm();
				wizardForm.addSpace(10);
				separator = wizardForm.appendTextField(
						messages.get("ImportDataSourceProperties.Dialog.Label.Separator"), messages.get("ImportDataSourceProperties.Dialog.Label.Separator"));
				separator.setColumns(5);
				separator.setText(",");
				// Clearing the separator field and leaving it puts "," back after the error, so
				// the field is not left blank.
				separator.addFocusListener(new FocusAdapter() {

					@Override
					public void focusLost(FocusEvent e) {
						if (StringUtils.isNullOrEmpty(separator.getText())) {
							UISupport.showErrorMessage(
									messages.get("ImportDataSourceProperties.Error.InsertSeparatorValue"));
							separator.setText(",");
						}
					}
				});

				row = wizardForm.appendTextField(
						messages.get("ImportDataSourceProperties.Dialog.Label.Row"), messages.get("ImportDataSourceProperties.Dialog.Label.Row"),
						messages.get("ImportDataSourceProperties.Dialog.Label.Row"), 5);
				row.setText("1");
				row.addFocusListener(new RowFocusListener());

				trimValues = wizardForm.appendCheckBox(
						messages.get("ImportDataSourceProperties.Dialog.CheckBox.Trim"),
						messages.get("ImportDataSourceProperties.Dialog.CheckBox.TrimValues"), true);

				wizardForm.addSpace(10);
				return wizardForm.getPanel();
			}

			@Override
			protected boolean handleCancel() {
				dispose();
				return true;
			}

			@Override
			@SuppressWarnings({ "unchecked", "deprecation" })
			protected boolean handleOk() {
				// Only the first character of the trimmed separator text is used, so ";;" splits
				// on ";". A blank or whitespace-only field is reported as an unsupported format.
				String separatorText = separator.getText().trim();
				if (separatorText.isEmpty()) {
					handleUnsupportedFileFormat();
					return false;
				}
				CSVFormat format = CSVFormat.newFormat(separatorText.charAt(0));
				// Double quotes wrap values, so a separator inside quotes does not split a cell.
				format = format.withQuote('"');
				format = format.withRecordSeparator("\r\n");
				// Blank lines are skipped, so the row number counts only non-empty records: with a
				// blank second line, row 3 reads the third non-blank line.
				format = format.withIgnoreEmptyLines(true);

				// try-with-resources closes the parser on every path, including the early returns
				// below.
				try (CSVParser parser = CSVParser.parse(new File(file), Charset.defaultCharset(), format)) {
					// Converts the 1-based form value to a 0-based index. Non-numeric text makes
					// parseInt throw, which falls to the general catch and is reported as an
					// unsupported format.
					int rowFromForm = Integer.parseInt(row.getText()) - 1;

					List<CSVRecord> readAll = parser.getRecords();

					// Only the upper bound is checked here: with 3 records, row 4 gives index 3,
					// which is not less than 3, so the missing-row error is shown.
					if (rowFromForm >= readAll.size()) {
						UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.NonexistentRow"));
						return false;
					}
					CSVRecord line = readAll.get(rowFromForm);

					// Empty cells are skipped; trimming happens only after that check and only
					// when the checkbox is ticked.
					for (String value : line) {
						if (StringUtils.hasContent(value)) {
							if (trimValues.isSelected()) {
								value = value.trim();
							}
							properties.add(value);
						}
					}

				} catch (FileNotFoundException e) {
					log.warn(messages.get("ImportDataSourceProperties.Error.FileNotFound") + " ["
							+ file + "]");
					UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.FileNotFound"));
					// The dialog is hidden rather than disposed, and false is still returned.
					csvDialog.setVisible(false);
					return false;
				} catch (Exception e) {
					handleUnsupportedFileFormat();
					return false;
				}

				dispose();
				return true;
			}
		};

		csvDialog.setResizable(false);
		csvDialog.setVisible(true);
	}

	/**
	 * Logs the message and shows the same text to the user; the CSV and Excel flows both use it.
	 */
	private void handleUnsupportedFileFormat() {
		log.warn(messages.get("ImportDataSourceProperties.Error.UnsupportedFileFormat"));
		UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.UnsupportedFileFormat"));
	}

	/**
	 * Checks the row field each time it loses focus and puts "1" back if it is blank, non-numeric
	 * or not positive.
	 */
	private class RowFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			String rowText = row.getText();
			if (StringUtils.isNullOrEmpty(rowText)) {
				UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.InsertRowNumber"));
				row.setText("1");
				return;
			}
			try {
				// For example "0" or "-2" parse but fail this check, while "abc" throws and
				// reaches the catch below.
				if (Integer.parseInt(rowText) <= 0) {
					UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.RowGreaterZero"));
					row.setText("1");
				}
			} catch (NumberFormatException nfe) {
				UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.RowInteger"));
				row.setText("1");
			}
		}
	}

}
