/*
 * Reads rows of test data from a worksheet in an Excel file for both test-case runs and mock runs.
 * The file path, worksheet, start cell and the two flags are read from the XML configuration by
 * load(XmlObjectConfigurationReader), written back by save, and edited through the Swing form
 * built in getComponent. At run time internalLoad expands the file name and start cell, chooses a
 * streaming or an in-memory ExcelReader, and each next call hands row reading to that reader,
 * while prepare and finish both reset it. fileName is only created in
 * load(XmlObjectConfigurationReader), so the configuration must be loaded before the form, the run
 * methods or the file-name accessors are used.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.core.Logging;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExcelDataSource extends AbstractDataSource implements MockDataSource
{
	/**
	 * Texts for the call-to-action panel shown in place of the form until a file path has been
	 * entered.
	 */
	private final static String CTA_TEXT = "Get data from the sheet in the Excel file";
	private final static String CTA_LABEL_TEXT = "Select file:";
	private final static String CTA_BUTTON_TEXT = "Browse...";
	private final static String CTA_FILE_DIALOG_TITLE = "Select File";
	public final static MessageSupport messages = MessageSupport.getMessages( ExcelDataSource.class );
	public final static String TYPE = "Excel" ;
	/**
	 * An .xlsx file of this many bytes or more is read by XlsxStreamReader; every other file goes
	 * to ExcelMemoryReader.
	 */
	public final static int MAX_FILE_SIZE_FOR_PARSING_IN_MEMORY = 1024*1024; // 1 MB

	private static final char SHEET_DELIMITER = '!';

	/**
	 * The character used to fix row or column
	 */
	private static final char fixedInd = '$';

	/**
	 * Form field labels, which are also the keys used with form.getComponentValue and
	 * form.setComponentValue.
	 */
	private static final String FILE_FIELD = "File";
	private static final String WORKSHEET = "Worksheet";
	private static final String STARTCELL = "Start at Cell";
	private static final String IGNORE_EMPTY = "Ignore Empty";
	private static final String EVALUATE_FORMULAS_FIELD = "Evaluate formulas";

	/**
	 * XML element names used by load and save; the two sets of names must stay in step or saved
	 * settings are lost on reload.
	 */
	private static final String FILE_ELEMENT = "file", WORKSHEET_ELEMENT = "worksheet", STARTCELL_ELEMENT = "cell", IGNORE_EMPTY_ELEMENT = "ignoreEmpty", EVALUATE_FORMULAS_ELEMENT = "evaluateFormulas";

	private static final Logger log = LogManager.getLogger(ExcelDataSource.class);

	private JPanel panel;
	private SimplePathPropertySupport fileName;
	private String worksheet;
	private String startCell;
	private boolean ignoreEmpty;
	private boolean evaluateFormulas;

	/**
	 * Null until the first internalLoad; prepare, finish, isLoaded and next all check for this.
	 */
	private ExcelReader reader;
	/**
	 * Zero-based start position computed from the expanded startCell on each load and passed to
	 * the reader's constructor.
	 */
	private int currentRow;
	private int currentColumn;

	/**
	 * panel and form stay null until getComponent runs; the setters check form to decide whether
	 * the form or the field gets the value.
	 */
	private SimpleForm form;

	private String fn;  // local copy of the filename evaluated last, used to check if we need to refresh data source
	private CallToActionPanelHelper callToActionPanelHelper;
	private AbstractAction defaultAction;
	private boolean doNotUpdateCTAState = false;

	public ExcelDataSource()
	{
		super( TYPE, "Reads properties from an XSL (Excel) file" );
	}

	/**
	 * Returns the column part (0 - based) of the cellReference
	 *
	 * @param cellReference string reference in the 'A1'-format (letter-digit format), optionally including sheet name (ie. Sheet1!A1)
	 *                      ('A'-based, i.e. 0 - based)
	 * @return col number ('A'-based, i.e. 0 - based) or 0 for blank cellReference
	 */
	public static int getColumn( String cellReference )
	{
		// A blank reference gives column 0, the same as "A1".
		if( StringUtils.isBlank(cellReference) ) // avoid NPT, NIOOBE later on
			return 0;

		int colnum = 0;
		int numindex = getNumberIndex(cellReference);

		// convert from letters to integer:
		String upperCaseReference = cellReference.toUpperCase(); // just to be on the safe side

		// Any sheet prefix up to the last '!' is skipped; lastIndexOf returns -1 when there is
		// none, so startPos becomes 0.
		int startPos = cellReference.lastIndexOf(SHEET_DELIMITER) +1;
		if( cellReference.charAt(startPos) == fixedInd)
			startPos++; // skip '$'

		// endPos stops before the first digit and before a '$' that fixes the row, so only column
		// letters are converted.
		int endPos = numindex;
		if( cellReference.charAt(numindex-1) == fixedInd)
			endPos--; // skip '$'

		// Letters are read as a bijective base-26 number with A as 0; for "Sheet1!$AB$12" startPos
		// is 8 and endPos is 10, 'A' gives 0, then (0+1)*26 + 1 gives 27.
		for( int i = startPos; i < endPos; i++)
		{
			if( i != startPos )
				colnum = (colnum+1)*26;
			colnum+=upperCaseReference.charAt(i)-'A';
		}
		return colnum;
	}

	/**
	 * Internal utility method for finding where the number part (ie row) of a cellReference starts
	 *
	 * @param cellReference CellReference string
	 * @return index of the first digit after the sheet name, or the length of cellReference if there is none
	 */
	private static int getNumberIndex(String cellReference)
	{
		boolean numberFound = false;
		// The scan starts after the last '!' so digits in a sheet name such as "Sheet1" are not
		// taken as the row.
		int pos = cellReference.lastIndexOf(SHEET_DELIMITER)+1;  // ignore sheet name; revert to 0 
		while( !numberFound && pos < cellReference.length() )
		{
			char c = cellReference.charAt(pos);
			if( Character.isDigit(c))
				numberFound = true;
			else
				pos++;
		}
		// For "B7" this is 1; for "Sheet1!$AB$12" it is 11; with no digit it is the string length.
		return pos;
	}

	/**
	 * Returns the row (0-based) part of the cellReference
	 *
	 * @param cellReference
	 * @return row number ('0'-based, i.e. 0-based), 0 for blank cellReference or 65535 for invalid row
	 */
	public static int getRow( String cellReference )
	{
		if( StringUtils.isBlank(cellReference) ) // avoid NPT/NIOOOBE later on
			return 0;

		try
		{
			// extract number as String and parse it into int
			return Integer.parseInt( cellReference.substring(getNumberIndex(cellReference) ) ) - 1;
		}
		catch( NumberFormatException e )
		{
			log.warn(e, e);
			return 65535; 	// returning max possible row (type short) from this library
			// no error because we might try to read non-existing data
		}
	}

	@Override
	public void prepare( TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties )
	{
		// Both prepare overloads ignore their arguments and only reset an existing reader.
		internalPrepare();
	}

	@Override
	public void prepare( MockRunner mockRunner, MockRunContext context, List<String> properties ) throws Exception
	{
		internalPrepare();
	}

	private void internalPrepare()
	{
		if( reader != null )
			reader.prepare();
	}

	@Override
	public synchronized void load( TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties ) throws Exception
	{
		internalLoad( context );
	}

	@Override
	public void load( MockRunner mockRunner, MockRunContext context, List<String> properties ) throws Exception
	{
		internalLoad( context );
	}

	private void internalLoad( PropertyExpansionContext context ) throws Exception
	{
		// The expanded name is kept in fn so that the test-run next can detect a later change of
		// the file name.
		fn = fileName.expand(context);
		File file = new File(fn);

		String sc = PropertyExpander.expandProperties( context, startCell);
		currentRow = ExcelDataSource.getRow(sc);
		currentColumn = ExcelDataSource.getColumn(sc);

		// File.length() returns 0 for a missing file, so a missing file always goes to the
		// in-memory reader; a 2 MB .xlsx is streamed, but a 2 MB .xls is still read into memory.
		if( StringUtils.endsWithIgnoreCase(fn, ".xlsx") && file.length() >= MAX_FILE_SIZE_FOR_PARSING_IN_MEMORY)
			reader =  new XlsxStreamReader(worksheet,ignoreEmpty, currentRow,currentColumn,evaluateFormulas);
		else
			reader = new ExcelMemoryReader(worksheet,ignoreEmpty, currentRow,currentColumn,evaluateFormulas);

		// fn and the reader are already replaced before the file is read, so a failing read still
		// leaves the new reader and name in place.
		reader.load(context,file);
	}

	@Override
	public JComponent getPreparedProperties()
	{
		return null; // not implemented
	}

	@Override
	public boolean isLoaded()
	{
		// False until load has created a reader and that reader reports itself loaded.
		if( reader != null && reader.isLoaded() )
			return true;
		else
			return false;
	}

	@Override
	public boolean isExhausted()
	{
		// A data source that is not loaded is never reported as exhausted.
		if( isLoaded() && reader.isExhausted())
			return true;
		else
			return false;
	}

	@Override
	public synchronized StringToStringMap next( TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties )
	{
		if( !isLoaded() )
			return null;

		// refresh data in case filename changed
		if( !fn.equals( fileName.expand( context)) )
		{
			// finish resets the old reader, load builds a new one from the new name, and the
			// container then moves back to the configured start row.
			finish(testRunner,context);
			prepare(testRunner,context,properties);
			try
			{
				load( testRunner, context, properties );
				getDataSourceContainer().repositionAtStartRow(testRunner, context);
			}
			catch( Exception e )
			{
				// Errors are logged but not thrown, and the row is still taken from whatever
				// reader is then held; because fn was already updated, the reload is not retried
				// on later rows while the name stays the same.
				Logging.logError(e);
			}
		}
		return reader.next(properties);
	}

	@Override
	public StringToStringMap next( MockRunner mockRunner, MockRunContext context, List<String> properties ) throws Exception
	{
		// Unlike the test-run overload, the mock overload does not check for a changed file name.
		if( isLoaded() )
			return reader.next(properties);
		else
			return null;
	}

	@Override
	public void finish( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		// Both finish overloads reset the reader the same way prepare does, so one reader can be
		// reused across runs.
		internalPrepare();
	}

	@Override
	public void finish( MockRunner testRunner, MockRunContext mockRunContext )
	{
		internalPrepare();
	}

	@Override
	public void loadConfiguration( XmlObjectConfigurationReader reader )
	{
		load(reader);
	}

	@Override
	public void saveConfiguration( XmlObjectConfigurationBuilder builder )
	{
		save(builder);
	}

	@Override
	public JComponent getComponent()
	{
		// The UI is built once; later calls return the same component and listeners.
		if (callToActionPanelHelper != null)
		{
			return callToActionPanelHelper.getComponent();
		}

		defaultAction = new SelectExcelFileAction();

		JLabel callToActionButtonLabel = new JLabel(CTA_LABEL_TEXT);
		JButton callToActionButton = ButtonFactory.createDesktopWhiteButton(defaultAction);
		JPanel callToActionButtonPanel = new JPanel();
		callToActionButtonPanel.setOpaque(false);
		callToActionButtonPanel.add(callToActionButtonLabel);
		callToActionButtonPanel.add(callToActionButton);

		panel = new JPanel(new BorderLayout());

		callToActionPanelHelper =
			new CallToActionPanelHelper(CTA_TEXT,callToActionButtonPanel, panel);

		form = new ListStyleForm();

		form.addSpace( 5 );

		FileFormComponent fileFormComponent = new FileFormComponent(messages.get("ExcelDataSource.FileToRead"),FileExtensionHelper.getExcelFileFilterExtensions(),FileExtensionHelper.getExcelFileFilterName()){

			@Override
			public void setFile(File file) 
			{
				super.setFile(file);
				// Choosing a file through the component's own chooser also imports the property
				// names via PropertyImporter.
				new PropertyImporter( ExcelDataSource.this.getDataSourceContainer()).importProperties();
			}
			
		};

		fileFormComponent.getTextField().getDocument().addDocumentListener( new DocumentListenerAdapter() {

			public void update( Document document )
			{
				// Each edit copies the text into fileName, saves the configuration and may switch
				// from the call-to-action panel to the form.
				String filePath = form.getComponentValue(FILE_FIELD);
				 fileName.set(filePath);
				saveConfig();
				updateCTAState();

			}
		} );
		PropertyExpansionUI.addGetDataMenuItem( fileFormComponent.getTextField(), getDataSourceContainer().getModelItem() );
		form.append(FILE_FIELD, fileFormComponent);

		JTextField textField = form.appendTextField(WORKSHEET,  messages.get("ExcelDataSource.Worksheet.Field"));
		PropertyExpansionUI.addGetDataMenuItem( textField, getDataSourceContainer().getModelItem() );
		textField.getDocument().addDocumentListener( new DocumentListenerAdapter() {

			public void update( Document document )
			{
				worksheet =  form.getComponentValue(WORKSHEET);
				saveConfig();

			}
		} );

		textField = form.appendTextField(STARTCELL,  messages.get("ExcelDataSource.StartCell.Field"));
		textField.setColumns(5);
		PropertyExpansionUI.addGetDataMenuItem( textField, getDataSourceContainer().getModelItem() );
		textField.getDocument().addDocumentListener( new DocumentListenerAdapter() {

			public void update( Document document )
			{
				startCell =  form.getComponentValue(STARTCELL);
				saveConfig();

			}
		} );

		// The checkboxes get their initial state at creation and write each toggle straight back
		// to the field and the configuration.
		form.appendCheckBox(IGNORE_EMPTY,messages.get("ExcelDataSource.IgnoreEmpty.CheckBox" ), ignoreEmpty).addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				ignoreEmpty = ((JCheckBox)e.getSource()).isSelected();
				saveConfig();
			}
		});

		form.appendCheckBox(EVALUATE_FORMULAS_FIELD, messages.get("ExcelDataSource.EvaluateFormulas.CheckBox" ), evaluateFormulas).addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				evaluateFormulas = ((JCheckBox)e.getSource()).isSelected();
				saveConfig();
			}
		});

		// Initial values are set only after the listeners are attached, so setting them can run
		// the same listeners as a user edit.
		form.setComponentValue(FILE_FIELD, fileName.getPropertyValue());
        form.setComponentValue(WORKSHEET, worksheet);
		form.setComponentValue(STARTCELL, startCell);

		panel.add( new CommonJScrollPane( form.getPanel() ));

		return callToActionPanelHelper.getComponent();
	}

	// shows the content panel once a file has been entered; after that it stays shown
	private void updateCTAState()
	{
		// Nothing to update before getComponent has built the helper, or once the content panel
		// has been shown.
		if ( callToActionPanelHelper == null || doNotUpdateCTAState ) return;
		boolean shouldShowContentPanel = StringUtils.isNotBlank(fileName.getPropertyValue());
		callToActionPanelHelper.showContentPanel(shouldShowContentPanel);

		if (shouldShowContentPanel)
		{
			doNotUpdateCTAState = true;
		}
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		// The path support is created once and reused on later configuration reloads.
		if( fileName == null )
		{
			fileName = new SimplePathPropertySupport( (AbstractWsdlModelItem<?>) getDataSourceContainer().getModelItem() )
			{
				@Override
				protected void notifyUpdate(String value, String old)
				{
					// With a form, the new value goes through the form so its listener copies it
					// back and saves; without one it is saved directly.
					if( form != null )
						form.setComponentValue(FILE_FIELD, fileName.getPropertyValue());
					else
						saveConfig();
				}
			};
		}
		// Missing elements fall back to an empty file name and worksheet, start cell "A1", and
		// both flags off.
		fileName.setPropertyValue( reader.readString( FILE_ELEMENT, "" ) );

		worksheet = reader.readString(WORKSHEET_ELEMENT, "");
		startCell = reader.readString(STARTCELL_ELEMENT, "A1");
		ignoreEmpty = reader.readBoolean(IGNORE_EMPTY_ELEMENT, false);
		evaluateFormulas = reader.readBoolean(EVALUATE_FORMULAS_ELEMENT, false);
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		// Writes the unexpanded path, so property expansions in it are kept as entered.
		builder.add( FILE_ELEMENT, fileName.getPropertyValue() );

		builder.add( WORKSHEET_ELEMENT, worksheet);
		builder.add( STARTCELL_ELEMENT, startCell);
		builder.add( IGNORE_EMPTY_ELEMENT, ignoreEmpty);
		builder.add( EVALUATE_FORMULAS_ELEMENT,evaluateFormulas);
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		// Collects property expansions from the three string settings; the two boolean flags are
		// not searched.
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSourceContainer().getModelItem(), this, "fileName" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSourceContainer().getModelItem(), this, "worksheet" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSourceContainer().getModelItem(), this, "startCell" ) );
		return result.toArray( new PropertyExpansion[result.size()] );
	}

	public String getFileName()
	{
		// Expanded without a run context, so this may differ from the name a run resolves in
		// internalLoad.
		return fileName.expand();
	}

	public void setFileName( String fileName )
	{
		// Each setter follows the same rule: with a form, only the form is updated and its
		// listener copies the value back and saves; without one, the field is set and saved here.
		if( form != null )
			form.setComponentValue(FILE_FIELD, fileName);
		else
		{
			this.fileName.set(fileName);
			saveConfig();
		}
	}

	@Override
	public void resolve( ResolveContext<?> context )
	{
		super.resolve(context);
		// Lets the resolve step report and repair a data file path that cannot be found.
		fileName.resolveFile(context, messages.get("ExcelDataSource.Error.MissingExcelDataSourceFile"), null, null, true);
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies)
	{
		// Reports the data file as an external dependency of the data source.
		dependencies.add(new PathPropertyExternalDependency(fileName));
	}

	public boolean getIgnoreEmpty()
	{
		return ignoreEmpty;
	}

	public void setIgnoreEmpty( boolean ignoreEmpty )
	{
		// The boolean goes to the form as "true" or "false".
		if( form != null )
			form.setComponentValue(IGNORE_EMPTY, Boolean.toString(ignoreEmpty));
		else
		{
			this.ignoreEmpty = ignoreEmpty;
			saveConfig();
		}
	}

	public String getStartCell()
	{
		return startCell;
	}

	public void setStartCell( String startCell )
	{
		if( form != null )
			form.setComponentValue(STARTCELL, startCell);
		else
		{
			this.startCell = startCell;
			saveConfig();
		}
	}

	public String getWorksheet()
	{
		return worksheet;
	}

	public void setWorksheet( String worksheet )
	{
		if( form != null )
			form.setComponentValue(WORKSHEET, worksheet);
		else
		{
			this.worksheet = worksheet;
			saveConfig();
		}
	}

	public boolean getEvaluateFormulas()
	{
		return evaluateFormulas;
	}

	public void setEvaluateFormulas( boolean evaluateFormulas )
	{
		if( form != null )
			form.setComponentValue(EVALUATE_FORMULAS_FIELD, Boolean.toString(evaluateFormulas));
		else
		{
			this.evaluateFormulas = evaluateFormulas;
			saveConfig();
		}
	}

	/**
	 * Button action on the call-to-action panel; it is created in getComponent, so form already
	 * exists when it runs.
	 */
	public class SelectExcelFileAction extends AbstractAction
	{
		public SelectExcelFileAction()
		{
			super(CTA_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			File file = UISupport.getFileDialogs().openFile(this,
				CTA_FILE_DIALOG_TITLE,
				FileExtensionHelper.getExcelFileFilterExtensions(),
				FileExtensionHelper.getExcelFileFilterName(), null);

			// A null file means the dialog was cancelled and nothing changes.
			if (file != null)
			{
				String filePath = file.getAbsolutePath();
				// Setting the form value fires the file field's listener, which stores the path,
				// saves and shows the content panel, before properties are imported.
				form.setComponentValue(FILE_FIELD, filePath);
				new PropertyImporter( ExcelDataSource.this.getDataSourceContainer()).importProperties();
			}
		}
	}
}
