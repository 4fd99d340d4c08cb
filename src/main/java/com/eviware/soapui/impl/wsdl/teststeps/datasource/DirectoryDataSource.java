/*
 * Data source that turns each file in a directory into one row: the whole file text goes into the
 * first property, and any property named "filename" gets the file name. The directory, filename
 * filter and encoding settings are read by load(reader) and written by save. They are edited
 * either through the form built lazily in getComponent or through the setters, which route through
 * the form once it exists. At run time prepare clears the list, load expands the directory and
 * filter and lists matching names, and next reads one file per call, reloading first if the
 * expanded directory has changed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.DirectoryFormComponent;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.ui.CallToActionPanelHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryDataSource extends AbstractDataSource {

	/**
	 * The first placeholder takes the filter as configured, the second the absolute directory
	 * path.
	 */
	private static final String CANNOT_FIND_ANY_FILES_MESSAGE = "Cannot find any \"%s\" files at directory \"%s\"";
    private static final Logger log = LoggerFactory.getLogger(DirectoryDataSource.class);

    public static final MessageSupport messages = MessageSupport.getMessages(DirectoryDataSource.class);

    private static final String DIRECTORY_FIELD = "Directory";
    public static final String TYPE = "Directory";
    private static final String FILTER_ELEMENT = "filter";
    private static final String DIRECTORY_ELEMENT = "directory";
    private static final String FILTER_FIELD = "Filename Filter";
    private static final String ENCODING_FIELD = "Encoding";
    private static final String ENCODING_ELEMENT = "encoding";
    private JPanel panel;
    private SimplePathPropertySupport directory;
    private String filter;
    private String encoding;
    /**
     * Index into fileList of the next file to read; reset by prepare and advanced by every next
     * call that gets past the end check.
     */
    private int currentIndex;
    private SimpleForm form;
    /**
     * Bare file names relative to fn, or null before load or when File.list could not read the
     * directory.
     */
    private String[] fileList;
    /**
     * Expanded directory path from the last load; next compares it with a fresh expansion to
     * notice a changed directory.
     */
    private String fn;
    private CallToActionPanelHelper callToActionPanelHelper;
    private AbstractAction defaultAction;
    /**
     * Latch set once the content panel has been shown, after which updateCTAState stops switching
     * panels.
     */
    private boolean doNotUpdateCTAState = false;


    public DirectoryDataSource() {
        super(TYPE, "Reads files from the specified directory into the first property");
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        // Clearing the list makes isLoaded false until load runs again.
        fileList = null;
        currentIndex = 0;
    }

    @Override
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {

        // Both directory and filter are expanded against the run context, so property references
        // resolve per run.
        fn = directory.expand(context);
        FilenameFilter filenameFilter = new StandardFilenameFilter(PropertyExpander.expandProperties(context,
                filter));
        File directoryFile = new File(fn);
		// File.list returns null when the path is not a readable directory and gives no guaranteed
		// order, so row order follows the file system. A null or empty result only logs a warning,
		// and next then returns null straight away.
		fileList = directoryFile.list(filenameFilter);
		if (fileList == null || fileList.length == 0) {
			String absolutePath = directoryFile.getAbsolutePath();
			String message = String.format(CANNOT_FIND_ANY_FILES_MESSAGE, filter, absolutePath);
			log.warn(message);
		}
    }

    @Override
    public boolean isLoaded() {
        if (fileList != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isExhausted() {
        // A null list, as before load or for a missing directory, counts as not exhausted; next
        // still returns null in that case.
        if ((fileList != null && currentIndex >= fileList.length))
        {
            return true;
        }
        return false;
    }

    @Override
    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context,
                                               List<String> properties) throws Exception {

        // fn is set only by load, so load must have run before the first next. When the expansion
        // now differs, for example because a property used in the directory path changed, the
        // source is rebuilt and restarts at the first file.
        if (!fn.equals(directory.expand(context))) {
            finish(testRunner, context);
            prepare(testRunner, context, properties);
            load(testRunner, context, properties);

            // reposition starting from first row
            getDataSourceContainer().repositionAtStartRow(testRunner, context);
        }

        if (fileList == null || currentIndex >= fileList.length) {
            return null;
        }

        StringToStringMap result = new StringToStringMap();

        // With null properties no file is read, but the index still advances, so each call returns
        // an empty map for one file.
        if (properties != null) {
            String enc = context.expand(encoding);
            // The whole file is read into memory, and the stream is closed even if reading fails.
            FileInputStream instream = new FileInputStream(fn + File.separatorChar + fileList[currentIndex]);
            ByteArrayOutputStream data;
            try {
                data = SoapUITools.readAll(instream, 0);
            } finally {
                instream.close();
            }

            // An encoding that expands to nothing falls back to the platform default charset.
            String content = StringUtils.hasContent(enc) ? data.toString(enc) : data.toString();
            // A non-null properties list needs at least one entry, since its first name receives
            // the content.
            result.put(properties.get(0), content);

            // properties named "filename" get the name of the current file
            for (String property : properties) {
                // This check runs after the content is stored, so if the first property is itself
                // named filename it ends up holding the name. Example: properties [body, FileName]
                // with fileList [a.xml, b.xml] at index 0 give body = text of a.xml and FileName =
                // a.xml, and the next call moves to b.xml.
                if (property.equalsIgnoreCase("filename")) {
                    result.put(property, fileList[currentIndex]);
                }
            }
        }

        currentIndex++;
        return result;
    }

    @Override
    public JComponent getComponent() {
        // The UI is built once; later calls return the same cached component.
        if (callToActionPanelHelper != null) {
            return callToActionPanelHelper.getComponent();
        }

        defaultAction = new SelectDirectoryAction();
        JLabel callToActionButtonLabel = new JLabel(messages.get("DirectoryDataSource.CTA.LabelText"));
        JButton callToActionButton = new JButton(defaultAction);
        JPanel callToActionButtonPanel = new JPanel();
        callToActionButtonPanel.add(callToActionButtonLabel);
        callToActionButtonPanel.add(callToActionButton);

        panel = new JPanel(new BorderLayout());
        // The helper switches between the call-to-action panel with its select button and panel,
        // which holds the settings form.
        callToActionPanelHelper = new CallToActionPanelHelper(messages.get("DirectoryDataSource.CTA.Text"), callToActionButtonPanel, panel);

        form = new ListStyleForm();
        form.addSpace(5);

        DirectoryFormComponent fileFormComponent = new DirectoryFormComponent(
                messages.get("DirectoryDataSource.SelectDirectoryDialog.Caption"));

        fileFormComponent.setInitialFolder(PathUtils.getExpandedResourceRoot(getDataSourceContainer().getModelItem()));

        // Each edit copies the field's value into the matching field of this class and saves the
        // whole config at once; only the directory field also updates the call-to-action state.
        fileFormComponent.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                directory.set((String) form.getComponentValue(DIRECTORY_FIELD));
                saveConfig();
                updateCTAState();
            }
        });
        PropertyExpansionUI.addGetDataMenuItem((JTextComponent) fileFormComponent.getTextField(), getDataSourceContainer().getModelItem());
        form.append(DIRECTORY_FIELD, fileFormComponent);

        JTextField textField = form.appendTextField(FILTER_FIELD, messages.get("DirectoryDataSource.FilterField.Hint"));
        textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                filter = (String) form.getComponentValue(FILTER_FIELD);
                saveConfig();
            }
        });
        PropertyExpansionUI.addGetDataMenuItem(textField, getDataSourceContainer().getModelItem());

        textField = form.appendTextField(ENCODING_FIELD, messages.get("DirectoryDataSource.EncodingField.Hint"));
        textField.setColumns(10);
        textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                encoding = (String) form.getComponentValue(ENCODING_FIELD);
                saveConfig();
            }
        });
        PropertyExpansionUI.addGetDataMenuItem(textField, getDataSourceContainer().getModelItem());

        // Values are set after the listeners are attached, so any document change this causes goes
        // through the listeners above.
        form.setComponentValue(DIRECTORY_FIELD, directory.getPropertyValue());
        form.setComponentValue(FILTER_FIELD, filter);
        form.setComponentValue(ENCODING_FIELD, encoding);

        panel.add(new CommonJScrollPane(form.getPanel()));

        return callToActionPanelHelper.getComponent();
    }

    /**
     * Shows the form once the directory field has content; while the directory is empty, the
     * call-to-action panel stays in view.
     */
    private void updateCTAState() {
        if (callToActionPanelHelper == null || doNotUpdateCTAState) {
            return;
        }
        boolean shouldShowContentPanel = StringUtils.hasContent((String) form.getComponentValue(DIRECTORY_FIELD));
        callToActionPanelHelper.showContentPanel(shouldShowContentPanel);
        if (shouldShowContentPanel) {
            doNotUpdateCTAState = true;
        }
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        // directory is created once and reused on later loads. Its update hook refreshes the form
        // if it exists and otherwise saves the config directly. This needs the container, which
        // init sets before calling load.
        if (directory == null) {
            directory = new SimplePathPropertySupport((AbstractWsdlModelItem<?>) getDataSourceContainer().getModelItem()) {
                @Override
                protected void notifyUpdate(String value, String old) {
                    if (form != null) {
                        form.setComponentValue(DIRECTORY_FIELD, directory.getPropertyValue());
                    } else {
                        saveConfig();
                    }
                }
            };
        }

        // Missing elements read as empty strings.
        directory.setPropertyValue(reader.readString(DIRECTORY_ELEMENT, ""));
        filter = reader.readString(FILTER_ELEMENT, "");
        encoding = reader.readString(ENCODING_ELEMENT, "");
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // Writes the same three elements that load reads; the directory is saved unexpanded.
        builder.add(DIRECTORY_ELEMENT, directory.getPropertyValue());
        builder.add(FILTER_ELEMENT, filter);
        builder.add(ENCODING_ELEMENT, encoding);
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Collects expansions for the three setting names and joins them into one array.
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                "fileName"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                "filter"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                "encoding"));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    @Deprecated
    public String getFileName() {
        return directory.expand();
    }

    public void setFileName(String fileName) {
        File file = new File(fileName);
        // With the form present, only its fields are set and its listeners store and save the
        // values; without it, the fields are set and saved here. The other setters follow the same
        // rule.
        if (form != null) {
            form.setComponentValue(DIRECTORY_FIELD, file.getParent());
            form.setComponentValue(FILTER_FIELD, file.getName());
        } else {
            directory.set(file.getParent());
            filter = file.getName();
            saveConfig();
        }
    }

    public String getDirectory() {
        return directory.expand();
    }

    public void setDirectory(String fileName) {
        if (form != null) {
            form.setComponentValue(DIRECTORY_FIELD, fileName);
        } else {
            directory.set(fileName);
            saveConfig();
        }
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        if (form != null) {
            form.setComponentValue(ENCODING_FIELD, encoding);
        } else {
            this.encoding = encoding;
            saveConfig();
        }
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        if (form != null) {
            form.setComponentValue(FILTER_FIELD, filter);
        } else {
            this.filter = filter;
            saveConfig();
        }
    }

    @Override
    public void resolve(ResolveContext<?> context) {
        super.resolve(context);

        // Hands the directory setting to the resolve context as a folder to check.
        directory.resolveFolder(context, "Missing Data Source Directory", true);
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
        // Reports the directory as a folder dependency of this data source.
        dependencies.add(new PathPropertyExternalDependency(directory, ExternalDependency.Type.FOLDER));
    }

    /**
     * Matches names with a single leading or trailing asterisk, case-sensitively; the dir argument
     * is ignored.
     */
    public class StandardFilenameFilter implements FilenameFilter {
        private final String filter;

        public StandardFilenameFilter(String filter) {
            super();
            this.filter = filter;
        }

        @Override
        public boolean accept(File dir, String name) {
            // Empty, "*" and "*.*" accept every name, including names without a dot.
            if (filter.length() == 0 || filter.equals("*") || filter.equals("*.*")) {
                return true;
            }

            // Example: "*.xml" accepts "a.xml" as a suffix match and "req*" accepts "req1.txt" as
            // a prefix match; an asterisk in the middle, as in "a*b", only matches the literal
            // name "a*b".
            if (filter.startsWith("*") && name.endsWith(filter.substring(1))) {
                return true;
            }

            if (filter.endsWith("*") && name.startsWith(filter.substring(0, filter.length() - 1))) {
                return true;
            }

            return filter.equals(name);
        }
    }

    /**
     * Button action on the call-to-action panel that lets the user pick a directory.
     */
    public class SelectDirectoryAction extends AbstractAction {

		private String selectedDirectory = "";

        public SelectDirectoryAction() {
            super(messages.get("DirectoryDataSource.CTA.ButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String initFolder = null;

            // The dialog opens with no initial folder, and when no folder comes back nothing
            // changes. A chosen folder is set in the form as an absolute path rather than on
            // directory, so it is stored through the form's directory listener.
            File file = UISupport.getFileDialogs().openDirectory(this,
                    messages.get("DirectoryDataSource.CTA.SelectDirectoryDialog.Caption"), initFolder);
            if (file != null) {
				selectedDirectory = file.getAbsolutePath();
                form.setComponentValue(DIRECTORY_FIELD, selectedDirectory);
            }
        }
        
        public String getSelectedDirectory() {
			return selectedDirectory;
        }
    }
}
