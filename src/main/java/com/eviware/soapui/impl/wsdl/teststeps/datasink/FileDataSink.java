/*
 * Writes each row of data sink properties as one delimited line in a file, through an opencsv
 * CSVWriter. The settings (path, separator, escape, quote, trim, append, encoding) are read in
 * load, written back in save, and edited in a Swing form whose listeners copy each change into the
 * fields and call saveConfig. prepare only clears the writer. The first save of a run opens the
 * file via internalPrepare, and later saves reopen it when the expanded path changes. finish
 * closes the writer; it and save are synchronized on the same instance, so closing cannot
 * interleave with a row being written.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import au.com.bytecode.opencsv.CSVWriter;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class FileDataSink extends AbstractDataSink {

    public static final MessageSupport messages = MessageSupport.getMessages(FileDataSink.class);

    private static final String FILE_FIELD = "File";
    private static final String TRIM_FIELD = "Trim";
    private static final String APPEND_FIELD = "Append";
    private static final String SEPARATOR_FIELD = "Separator";
    /**
     * The label comes from the message bundle, and the same string is the key used to look up the
     * field in the form.
     */
    private static final String ESCAPE_FIELD = messages.get("FileDataSink.Form.Escape.Name");
    private static final String QUOTE_FIELD = "Quote";
    private static final String ENCODING_FIELD = "Encoding";

    public static final String TYPE = "File";

    private static final String TRIM_ELEMENT = "trim";
    private static final String APPEND_ELEMENT = "append";
    private static final String SEPARATOR_ELEMENT = "separator";
    private static final String ESCAPE_ELEMENT = "escape";
    private static final String QUOTE_ELEMENT = "quote";
    private static final String FILE_NAME_ELEMENT = "fileName";
    private static final String ENCODING_NAME_ELEMENT = "encoding";

    /**
     * Holds the raw path, which may contain property expansions; expand resolves it for each run
     * context.
     */
    private SimplePathPropertySupport fileName;
    private String separator;
    private String escape;
    private boolean quote;
    private boolean trim;
    private JPanel panel;
    private SimpleForm form;
    /**
     * Stays null until the first row is saved, so the file is only created once there is something
     * to write.
     */
    private CSVWriter out;
    private boolean append;
    /**
     * The expanded path the current writer was opened on, compared in save to detect a change of
     * target file.
     */
    private String orgFileName;
    private String encoding;

    public FileDataSink() {
        super(TYPE, "Saves property values to a file");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        // The path support is created only once, so repeated loads reuse the same object and its
        // update hook.
        if (fileName == null) {
            fileName = new SimplePathPropertySupport(getDataSinkStep()) {
                @Override
                protected void notifyUpdate(String value, String old) {
                    // When the form is showing, pushing the value into the field lets the field's
                    // own listener store it; otherwise the config is saved directly.
                    if (form != null) {
                        form.setComponentValue(FILE_FIELD, fileName.getPropertyValue());
                    } else {
                        saveConfig();
                    }
                }
            };
        }

        fileName.setPropertyValue(reader.readString(FILE_NAME_ELEMENT, ""));
        separator = reader.readString(SEPARATOR_ELEMENT, ",");
        escape = reader.readString(ESCAPE_ELEMENT, "\"");
        trim = reader.readBoolean(TRIM_ELEMENT, true);
        quote = reader.readBoolean(QUOTE_ELEMENT, true);
        append = reader.readBoolean(APPEND_ELEMENT, false);
        // The default encoding is the JVM's file.encoding property, or UTF-8 when that property is
        // absent.
        encoding = reader.readString(ENCODING_NAME_ELEMENT, System.getProperty("file.encoding", StandardCharsets.UTF_8.name()));
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add(FILE_NAME_ELEMENT, fileName.getPropertyValue());
        builder.add(SEPARATOR_ELEMENT, separator);
        builder.add(ESCAPE_ELEMENT, escape);
        builder.add(QUOTE_ELEMENT, quote);
        builder.add(TRIM_ELEMENT, trim);
        builder.add(APPEND_ELEMENT, append);
        builder.add(ENCODING_NAME_ELEMENT, encoding);
    }

    @Override
    public JComponent getComponent() {
        // Built only once per instance; later calls return the same panel with its listeners
        // already attached.
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            form = new ListStyleForm();

            form.addSpace(5);

            FileFormComponent fileFormComponent = new FileFormComponent("File to read");
            fileFormComponent.setModelItem(this.getDataSinkStep());
            // Every edit of the path text updates the path support and saves the config, so the
            // stored path follows the field keystroke by keystroke.
            fileFormComponent.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    fileName.set(form.getComponentValue(FILE_FIELD));
                    saveConfig();
                }
            });
            PropertyExpansionUI.addGetDataMenuItem(fileFormComponent.getTextField(), this.getDataSinkStep());
            form.append(FILE_FIELD, fileFormComponent);

            JTextField textField = form.appendTextField(SEPARATOR_FIELD, "Separator between columns");
            textField.setColumns(2);
            textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    separator = form.getComponentValue(SEPARATOR_FIELD);
                    saveConfig();
                }
            });

            textField = form.appendTextField(ESCAPE_FIELD, messages.get("FileDataSink.Form.Escape.Tooltip"));
            textField.setColumns(2);
            textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    escape = form.getComponentValue(ESCAPE_FIELD);
                    saveConfig();
                }
            });

            // The checkboxes take their initial state here, so only the text fields need the
            // setComponentValue calls below.
            form.appendCheckBox(QUOTE_FIELD, "quote values", quote).addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    quote = ((JCheckBox) form.getComponent(QUOTE_FIELD)).isSelected();
                    saveConfig();
                }

            });

            form.appendCheckBox(TRIM_FIELD, "trim values", trim).addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    trim = ((JCheckBox) form.getComponent(TRIM_FIELD)).isSelected();
                    saveConfig();
                }

            });

            form.appendCheckBox(APPEND_FIELD, "append to existing file", append).addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    append = ((JCheckBox) form.getComponent(APPEND_FIELD)).isSelected();
                    saveConfig();
                }

            });

            textField = form.appendTextField(ENCODING_FIELD, "Which encoding to use");
            textField.setColumns(10);
            textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    encoding = form.getComponentValue(ENCODING_FIELD);
                    saveConfig();
                }
            });

            // Loads the stored settings into the text fields after all of them have been added to
            // the form.
            form.setComponentValue(FILE_FIELD, fileName.getPropertyValue());
            form.setComponentValue(ENCODING_FIELD, encoding);
            form.setComponentValue(SEPARATOR_FIELD, separator);
            form.setComponentValue(ESCAPE_FIELD, escape);

            panel.add(new CommonJScrollPane(form.getPanel()));
        }

        return panel;
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        // Opening is deferred to the first save, because the path can only be expanded against a
        // run context.
        out = null;
    }

    private void internalPrepare(TestCaseRunContext context) throws IOException {
        // The expanded path is recorded so save can tell when a later expansion points at a
        // different file.
        String fn = fileName.expand(context);
        orgFileName = fn;

        File file = new File(fn);
        // Creates any missing parent directories, so a path like out/run1/data.csv can be written
        // even if out/run1 does not exist yet.
        if (!file.exists() && file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // The zero character tells CSVWriter not to quote fields; an empty escape setting likewise
        // disables escaping.
        char quoteChar = quote ? '"' : (char) 0;
        char escapeChar = StringUtils.isNullOrEmpty(escape) ? (char) 0 : escape.charAt(0);
        String sep = separator;
        // Lets the user type the two characters backslash and t (or backslash and n) to mean a
        // real tab or newline. An empty setting falls back to a comma, so sep always has at least
        // one character.
        if (sep.equals("\\t")) {
            sep = "\t";
        } else if (sep.equals("\\n")) {
            sep = "\n";
        } else if (sep.isEmpty()) {
            sep = ",";
        }

        // With append set, rows are added after the existing content; otherwise opening truncates
        // the file.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), encoding);
        // Only the first character of the separator is used, so a separator of ";;" writes columns
        // split by a single ';'.
        out = new CSVWriter(writer, sep.charAt(0), quoteChar, escapeChar, StringUtils.NEWLINE);
    }

    @Override
    public synchronized boolean save(TestCaseRunner testRunner, TestCaseRunContext context,
                                     StringToStringMap properties) throws Exception {
        // The first row opens the writer. After that, if the path expands to a different non-empty
        // value, for example because it contains a per-row property, the current file is closed
        // and the new one opened. An expansion that yields an empty path keeps the current file.
        if (out == null) {
            internalPrepare(context);
        } else if (orgFileName != null) {
            String fn = fileName.expand(context);
            if (StringUtils.hasContent(fn) && !orgFileName.equals(fn)) {
                finish(testRunner, context);
                internalPrepare(context);
            }
        }

        // Columns follow the step's property order. A property missing from the map is written as
        // an empty string, so every row has the same number of columns.
        String[] propertyNames = getDataSinkStep().getPropertyNames();
        StringList values = new StringList();
        for (int c = 0; c < propertyNames.length; c++) {
            String name = propertyNames[c];
            String value = properties.get(name, "");
            if (trim && value.length() > 0) {
                value = value.trim();
            }
            values.add(value);
        }

        out.writeNext(values.toStringArray());
        // Flushing after each row keeps the file current even if finish is never reached.
        out.flush();

        return true;
    }


    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        // Only the file name can hold property expansions; the other settings are used literally.
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "fileName"));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public String getFileName() {
        return fileName.getPropertyValue();
    }

    public void setFileName(String fileName) {
        // With the form open, the value goes through the file field, whose document listener
        // stores it and saves the config.
        if (form != null) {
            form.setComponentValue(FILE_FIELD, fileName);
        } else {
            this.fileName.set(fileName);
            saveConfig();
        }
    }

    @Override
    public synchronized void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        super.finish(testRunner, testRunContext);

        try {
            // Clearing the writer lets a later save in the same instance open the file again. A
            // failed close is logged rather than thrown, so finish always completes.
            if (out != null) {
                out.close();
                out = null;
            }
        } catch (IOException e) {
            Logging.logError(e);
        }
    }

    @Override
    public void resolve(ResolveContext<?> context) {
        super.resolve(context);

        // Checks the path against the resolve context and reports it as "Missing DataSink File"
        // when it cannot be found.
        fileName.resolveFile(context, "Missing DataSink File", null, null, true);
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
        dependencies.add(new PathPropertyExternalDependency(fileName));
    }
}
