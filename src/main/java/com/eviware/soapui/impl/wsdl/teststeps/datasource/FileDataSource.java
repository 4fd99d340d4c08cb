/*
 * Reads rows from a delimited text file and hands them out one at a time as maps from property
 * names to column values, for both test-case runs and mock runs. prepare and finish close any open
 * parser, and load clears the remembered file name. The next call to next therefore expands the
 * configured path, opens the file with Apache Commons CSV and then returns rows through
 * internalNext. The path, separator, charset, trim and quoting settings live in fields and are
 * persisted through load and save of the XML configuration. A lazily built Swing form edits them,
 * and its listeners write each change back to the fields and save it.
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
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.welvitro.ready.core.Logging;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Datasource implementation for reading from a separated textfile
 *
 */
public class FileDataSource extends AbstractDataSource implements MockDataSource {
    public static final MessageSupport messages = MessageSupport.getMessages(FileDataSource.class);
    private static final String FILE_FIELD = "File";
    public static final String TYPE = "File";
    private static final String TRIM_FIELD = "Trim";
    private static final String SEPARATOR_FIELD = "Separator";
    private static final String CHARSET_FIELD = "Encoding";
    private static final String QUOTED_FIELD = "Quoted Values";
    private static final String TRIM_ELEMENT = "trim";
    private static final String SEPARATOR_ELEMENT = "separator";
    private static final String FILE_NAME_ELEMENT = "fileName";
    private static final String CHARSET_ELEMENT = "charset";
    private static final String QUOTED_ELEMENT = "quotedValues";
    private JPanel panel;
    private SimplePathPropertySupport fileName;
    private String separator;
    private boolean trim;
    private SimpleForm form;
    /**
     * Set only by internalNext when the iterator has no more records, and cleared again by
     * internalPrepare.
     */
    private boolean exhausted;
    private String charset;
    private boolean quoted;
    /**
     * Path the current parser was opened for, after property expansion; both next methods compare
     * it with a fresh expansion to decide whether to reopen the file.
     */
    private String expandedFileName;
    private CallToActionPanelHelper callToActionPanelHelper;
    private AbstractAction defaultAction;
    /**
     * Latched to true once the content panel has been shown, after which updateCTAState leaves the
     * panel as it is.
     */
    private boolean doNotUpdateCTAState = false;

    /**
     * Null whenever no file is open; isLoaded and isExhausted both test it.
     */
    private Iterator<CSVRecord> parserCursor;
    private CSVParser parser;

    public FileDataSource() {
        super(TYPE, "Reads properties from a seperated textfile");
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        internalPrepare();
    }

    /**
     * Shared by the test-run and mock-run prepare: drops any open parser and clears the end flag,
     * so a new run starts with isLoaded false.
     */
    protected void internalPrepare() {
        closeCursor();
        exhausted = false;
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    @Override
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        internalLoad(context);
    }

    /**
     * Opens nothing itself. Emptying the remembered name makes the next call to next see a
     * different expanded name and open the file there. If the path also expands to an empty
     * string, no parser is created and next returns null.
     */
    protected void internalLoad(PropertyExpansionContext context) throws UnsupportedEncodingException,
                                                                         FileNotFoundException {
        expandedFileName = "";

    }

    /**
     * Builds the parser for expandedFileName, so that field must be set before this runs; a
     * missing file or bad charset throws out of here and leaves parser and parserCursor null.
     */
    private void parseCSV(PropertyExpansionContext context) throws IOException {
        String cs = PropertyExpander.expandProperties(context, charset);
        // An empty or blank charset, including one that expands to nothing, falls back to the
        // JVM's file.encoding property.
        if (!StringUtils.hasContent(cs)) {
            cs = System.getProperty("file.encoding");
        }

        // The separator is stored as typed, so the two-character text backslash-t becomes a tab
        // and backslash-n a newline, and empty means comma. Only the first character is used as
        // the delimiter, so ";x" splits on ';'.
        String sep = separator;
        if (sep.equals("\\t")) {
            sep = "\t";
        } else if (sep.equals("\\n")) {
            sep = "\n";
        } else if (sep.isEmpty()) {
            sep = ",";
        }

        parser = new CSVParser(new BufferedReader(
                new InputStreamReader(new FileInputStream(expandedFileName), cs)),
                CSVFormat.DEFAULT.withDelimiter(sep.charAt(0)).withQuote(quoted ? '"' : (char) 0));
        parserCursor = parser.iterator();
    }

    @Override
    public boolean isLoaded() {
        // True as soon as a parser was opened, even if it has no rows left.
        if (parserCursor != null) {
            return true;
        }
        return false;
    }


    @Override
    public boolean isExhausted() {
        // Reports the end only while a file is open; after closeCursor this is false again, even
        // though exhausted may still be set.
        if (parserCursor != null && exhausted) {
            return true;
        }
        return false;
    }


    /**
     * Synchronized so that concurrent callers take distinct rows from the one shared iterator. The
     * path is expanded on every call, so a path built from a property that changes during the run
     * switches files mid-run.
     */
    @Override
    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        String currentFileName = fileName.expand(context);
        if (!expandedFileName.equals(currentFileName)) {
            expandedFileName = currentFileName;
            try {
                closeCursor();
                // On a file change the container is asked to move back to its start row before the
                // new file is read from its first record.
                getDataSourceContainer().repositionAtStartRow(testRunner, context);
                parseCSV(context);
            } catch (Exception e) {
                Logging.logError(e);
            }
        }
        return internalNext(properties);
    }

    /**
     * Maps columns to properties by position. With properties [a, b, c], the record " 1 , 2" and
     * trim on, this yields a=1, b=2, c="". Columns beyond the property list are dropped.
     */
    protected StringToStringMap internalNext(List<String> properties) {
        if (parserCursor != null && !exhausted) {
            // Equality is by identity, so two rows with identical contents never compare equal.
            StringToStringMap result = new StringToStringMap() {

                @Override
                public boolean equals(Object o) {
                    if (o == this) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            if (parserCursor != null && parserCursor.hasNext()) {
                CSVRecord values = parserCursor.next();
                // A null property list gives an empty, non-null map, which still counts as a row.
                if (values != null && properties != null) {
                    for (int i = 0; i < properties.size(); i++) {
                        if (i < values.size()) {
                            result.put(properties.get(i), trim ? values.get(i).trim() : values.get(i));
                        } else {
                            result.put(properties.get(i), "");
                        }
                    }
                }
                return result;
            } else {
                // Reaching the end sets the flag so later calls return null without touching the
                // iterator.
                exhausted = true;
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        internalFinish();
    }

    @Override
    public void prepare(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
        internalPrepare();
    }

    @Override
    public void load(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
        internalLoad(context);
    }


    /**
     * Same flow as the test-run next, but a file change does not ask the container to reposition
     * to its start row.
     */
    @Override
    public StringToStringMap next(MockRunner mockRunner, MockRunContext context, List<String> properties)
            throws Exception {
        String currentFileName = fileName.expand(context);
        if (!expandedFileName.equals(currentFileName)) {
            expandedFileName = currentFileName;
            try {
                closeCursor();
                parseCSV(context);
            } catch (Exception e) {
                Logging.logError(e);
            }
        }
        return internalNext(properties);
    }

    @Override
    public void finish(MockRunner testRunner, MockRunContext mockRunContext) {
        internalFinish();
    }

    @Override
    public void loadConfiguration(XmlObjectConfigurationReader reader) {
        load(reader);
    }

    @Override
    public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
        save(builder);
    }

    protected void internalFinish() {
        closeCursor();
    }

    /**
     * The cursor is cleared first so isLoaded turns false even if closing the parser fails; close
     * errors are ignored.
     */
    private void closeCursor() {
        parserCursor = null;

        if (parser != null && !parser.isClosed()) {
            try {
                parser.close();
            } catch (IOException e) {
                //nop
            }
        }
        parser = null;
    }

    /**
     * Builds the form only on the first call; later calls return the same call-to-action wrapper
     * around it.
     */
    @Override
    public JComponent getComponent() {
        if (callToActionPanelHelper != null) {
            return callToActionPanelHelper.getComponent();
        }
        defaultAction = new SelectFileAction();
        JLabel callToActionButtonLabel = new JLabel(messages.get("FileDataSource.CTA.LabelText"));
        JButton callToActionButton = ButtonFactory.createDesktopWhiteButton(defaultAction);
        JPanel callToActionButtonPanel = new JPanel();
        callToActionButtonPanel.setOpaque(false);
        callToActionButtonPanel.add(callToActionButtonLabel);
        callToActionButtonPanel.add(callToActionButton);

        panel = new JPanel(new BorderLayout());
        // The helper switches between a prompt panel holding the file button and the settings
        // panel added below.
        callToActionPanelHelper = new CallToActionPanelHelper(messages.get("FileDataSource.CTA.Text"), callToActionButtonPanel, panel);
        form = new ListStyleForm();
        form.addSpace(5);
        // Choosing a file through this component also imports property names from the data source
        // container.
        FileFormComponent fileFormComponent = new FileFormComponent(messages.get("FileDataSource.OpenFileDialog.FileToRead")) {
            @Override
            public void setFile(File file) {
                super.setFile(file);
                new PropertyImporter(getDataSourceContainer()).importProperties();
            }
        };

        fileFormComponent.setModelItem((AbstractWsdlModelItem) getDataSourceContainer().getModelItem());
        // Every edit of the path text stores it, saves the configuration and may swap the prompt
        // panel for the settings panel.
        fileFormComponent.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                String filePath = (String) form.getComponentValue(FILE_FIELD);
                fileName.set(filePath);
                saveConfig();
                updateCTAState();
            }
        });
        PropertyExpansionUI.addGetDataMenuItem(fileFormComponent.getTextField(), getDataSourceContainer().getModelItem());
        form.append(FILE_FIELD, fileFormComponent);

        JTextField textField = form.appendTextField(SEPARATOR_FIELD, messages.get("FileDataSource.Separator.Field"));
        textField.setColumns(2);
        textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                separator = (String) form.getComponentValue(SEPARATOR_FIELD);
                saveConfig();
            }
        });

        textField = form.appendTextField(CHARSET_FIELD, messages.get("FileDataSource.Charset.Field"));
        textField.setColumns(10);
        textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                charset = (String) form.getComponentValue(CHARSET_FIELD);
                saveConfig();
            }
        });

        // Check boxes report changes through action listeners, which fire on user clicks.
        form.appendCheckBox(TRIM_FIELD, messages.get("FileDataSource.Trim.Field"), trim).addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        trim = ((JCheckBox) form.getComponent(TRIM_FIELD)).isSelected();
                        saveConfig();
                    }
                });

        form.appendCheckBox(QUOTED_FIELD, messages.get("FileDataSource.Quoted.Field"), quoted).addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        quoted = ((JCheckBox) form.getComponent(QUOTED_FIELD)).isSelected();
                        saveConfig();
                    }
                });

        // These values are set after the listeners are attached, so filling the text fields also
        // runs their listeners. Trim and quoting take their starting state from appendCheckBox
        // instead.
        form.setComponentValue(FILE_FIELD, fileName.getPropertyValue());
        form.setComponentValue(SEPARATOR_FIELD, separator);
        form.setComponentValue(CHARSET_FIELD, charset);

        panel.add(new CommonJScrollPane(form.getPanel()));
        return callToActionPanelHelper.getComponent();
    }

    /**
     * Shows the settings panel when the file field has text; once shown, it is never switched back
     * to the prompt, even if the path is cleared.
     */
    private void updateCTAState() {
        if (callToActionPanelHelper == null || doNotUpdateCTAState) {
            return;
        }

        boolean shouldShowContentPanel = StringUtils.hasContent(form.getComponentValue(FILE_FIELD));
        callToActionPanelHelper.showContentPanel(shouldShowContentPanel);
        if (shouldShowContentPanel) {
            doNotUpdateCTAState = true;
        }
    }

    /**
     * The path holder is created only once. Its update callback pushes a new path into the open
     * form, whose listener saves, or saves directly when no form exists.
     */
    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        if (fileName == null) {
            fileName = new SimplePathPropertySupport((AbstractWsdlModelItem) getDataSourceContainer().getModelItem()) {
                @Override
                protected void notifyUpdate(String value, String old) {
                    if (FileDataSource.this.form != null) {
                        FileDataSource.this.form.setComponentValue(FILE_FIELD, fileName.getPropertyValue());
                    } else {
                        saveConfig();
                    }
                }
            };
        }
        // Defaults when an element is absent: empty path, comma, trim on, JVM file.encoding,
        // quoting off.
        fileName.setPropertyValue(reader.readString(FILE_NAME_ELEMENT, ""));
        separator = reader.readString(SEPARATOR_ELEMENT, ",");
        trim = reader.readBoolean(TRIM_ELEMENT, true);
        charset = reader.readString(CHARSET_ELEMENT, System.getProperty("file.encoding"));
        quoted = reader.readBoolean(QUOTED_ELEMENT, false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // Writes the same five elements that load reads back.
        builder.add(FILE_NAME_ELEMENT, fileName.getPropertyValue());
        builder.add(SEPARATOR_ELEMENT, separator);
        builder.add(TRIM_ELEMENT, trim);
        builder.add(CHARSET_ELEMENT, charset);
        builder.add(QUOTED_ELEMENT, quoted);
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Only the path and the charset are scanned for property expansions, matching the two
        // values that are expanded when the file is opened.
        List<PropertyExpansion> result = new ArrayList<>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                FILE_NAME_ELEMENT));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                CHARSET_ELEMENT));

        return result.toArray(new PropertyExpansion[result.size()]);
    }

    @Override
    public void resolve(ResolveContext<?> context) {
        super.resolve(context);

        // Lets the resolve step report or relocate a data source file it cannot find.
        fileName.resolveFile(context, "Missing Data Source File", null, null, true);
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
        dependencies.add(new PathPropertyExternalDependency(fileName));
    }

    public String getFileName() {
        // Expanded without a run context.
        return fileName.expand();
    }


    /**
     * With a form open, the value goes through the form so its listeners update the field and
     * save. Without one, the field is set and saved directly. The other setters follow the same
     * rule, but setTrim and setQuoted always set and save the field too, as setting a check box
     * fires no action listener.
     */
    public void setFileName(String fileName) {
        if (form != null) {
            form.setComponentValue(FILE_FIELD, fileName);
        } else {
            this.fileName.set(fileName);
            this.saveConfig();
        }
    }


    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        if (form != null) {
            form.setComponentValue(CHARSET_FIELD, charset);
        } else {
            this.charset = charset;
            this.saveConfig();
        }
    }

    public boolean isTrim() {
        return trim;
    }

    public void setTrim(boolean trim) {
        if (form != null) {
            form.setComponentValue(TRIM_FIELD, Boolean.toString(trim));
        }
        this.trim = trim;
        this.saveConfig();
    }

    public boolean isQuoted() {
        return quoted;
    }

    public void setQuoted(boolean quoted) {
        if (form != null) {
            form.setComponentValue(QUOTED_FIELD, Boolean.toString(quoted));
        }
        this.quoted = quoted;
        this.saveConfig();
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        if (form != null) {
            form.setComponentValue(SEPARATOR_FIELD, separator);
        } else {
            this.separator = separator;
            this.saveConfig();
        }
    }

    /**
     * Button action on the prompt panel; it uses form, so it only works after getComponent has
     * built it, which is also where it is created.
     */
    public class SelectFileAction extends AbstractAction {
        public SelectFileAction() {
            super(messages.get("FileDataSource.CTA.ButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            File file = UISupport.getFileDialogs()
                    .open(this, messages.get("FileDataSource.CTA.FileDialog.Title"), null, null, null);
            // Cancelling the dialog changes nothing. Otherwise the absolute path goes through the
            // form, whose listener stores and saves it, and property names are then imported.
            if (file != null) {
                String filePath = file.getAbsolutePath();
                form.setComponentValue(FILE_FIELD, filePath);
                new PropertyImporter(getDataSourceContainer()).importProperties();
            }
        }
    }
}
