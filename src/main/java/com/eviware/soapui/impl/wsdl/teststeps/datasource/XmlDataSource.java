/*
 * Supplies test data rows from an XML document held in a property of another test step in the same
 * test case. The load method expands the row XPath against the run context, parses the source
 * property's value and selects the row nodes. Each call to next then consumes one row node,
 * evaluating every column XPath against it and mapping each result by position to the container's
 * property names. The columnPaths list is kept aligned by position with orderedPropertyNames: the
 * configuration loader pads it, and the internal listener mirrors every property add, remove and
 * move. The Swing editor is built lazily by getComponent, and its listeners write each edit back
 * through saveConfig.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceImpl;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.ListDataListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.components.StringListFormComponent;
import com.eviware.soapui.support.components.TestStepComboBoxModel;
import com.eviware.soapui.support.components.TestStepPropertyComboBoxModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ListDataEvent;
import javax.swing.text.Document;

import org.apache.xmlbeans.XmlObject;

public class XmlDataSource extends AbstractDataSource {
    /**
     * Localized labels, descriptions and error texts, looked up by key throughout this class.
     */
    public final static MessageSupport messages = MessageSupport.getMessages(XmlDataSource.class);


    public static final String TYPE = "XML";
    /**
     * Element names under which save writes the four settings and load(reader) reads them back;
     * ROW_PATH_ELEMENT is also the field name handed to the property-expansion and XPath-reference
     * helpers.
     */
    private final static String COLUMN_PATH_ELEMENT = "columnPath";
    private final static String ROW_PATH_ELEMENT = "rowPath";
    private final static String SOURCE_STEP_ELEMENT = "sourceStep";
    private static final String SOURCE_PROPERTY_ELEMENT = "sourceProperty";

    /**
     * Suffix for default column paths, so a property named "price" gets the column path
     * "price/text()".
     */
    private static final String TEXT = "/text()";

    private final InternalTestPropertyListener internalWsdlTestStepListener = new InternalTestPropertyListener();
    /**
     * One XPath per container property; in next, position c supplies the value for
     * properties.get(c), so order matters as much as content.
     */
    private final List<String> columnPaths = new ArrayList<String>();

    private String sourceStep;
    private String rowPath;
    /**
     * Row nodes selected by load; null until load succeeds and again after prepare, which is what
     * isLoaded and isExhausted test.
     */
    private XmlObject[] paths;
    /**
     * Position in paths of the row the next call to next will return.
     */
    private int currentIndex;
    private JPanel panel;
    private List<String> orderedPropertyNames;
    private StringListFormComponent columnXPathList;
    private JComboBox sourceStepCombo;
    private JTextArea rowXPathTextArea;
    private String sourceProperty;
    private JComboBox sourcePropertyCombo;
    private SimpleForm form;
    /**
     * Both are computed once per load, so a context change during a run does not alter the row
     * path or namespaces until the next load.
     */
    private String expandedRowPath;
    private String expandedNamespaces;
    private TestStepComboBoxModel testStepComboBoxModel;
    private TestStepPropertyComboBoxModel propertyComboBoxModel;


    public XmlDataSource() {
        super(TYPE, messages.get("XmlDataSource.Description"));
    }

    /**
     * Dropping the previous selection makes isLoaded false, so rows from an earlier run are not
     * reused before load runs again.
     */
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        paths = null;
    }

    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        // The check requires equal counts, so properties.get(c) in next cannot go out of range; a
        // placeholder column added by getComponent also counts here.
        if (properties.size() != columnPaths.size()) {
            throw new Exception(messages.get("XmlDataSource.PropertyCountNotMeetColumnCount.ErrorMessage"));

        }
        currentIndex = 0;
        // Property expansions in the row path are resolved with the run context before any XPath
        // work, and the raw rowPath is what error messages quote.
        expandedRowPath = PropertyExpander.expandProperties(context, rowPath);
        // The namespace text found in the expanded row path is kept so next can prefix every
        // column path with it, letting column paths use the same prefixes.
        expandedNamespaces = XmlUtils.extractNamespaces(expandedRowPath);
        TestStep testStep = testRunner.getTestCase().getTestStepByName(sourceStep);
        if (testStep != null) {
            String content = testStep.getPropertyValue(sourceProperty);
            // Whitespace-only content counts as missing and takes the MissingProperty error below.
            if (content != null && content.trim().length() > 0) {
                // Parsing sits outside the try, so only a RuntimeException from selectPath is
                // turned into the incorrect-XPath error; a parse failure leaves load as thrown.
                XmlObject xmlObject = XmlUtils.createXmlObject(content);
                try {
                    // An XPath matching nothing yields an empty array, which makes the source
                    // loaded and immediately exhausted.
                    paths = xmlObject.selectPath(expandedRowPath);
                } catch (RuntimeException e) {
                    throw new Exception(String.format(messages.get("XmlDataSource.IncorrectRowXPathExpression.ErrorMessage"), rowPath),e );
                }

            } else {
                throw new Exception(String.format(messages.get("XmlDataSource.MissingProperty.ErrorMessage"), sourceProperty));
            }
        } else {
            throw new Exception(String.format(messages.get("XmlDataSource.MissingSourceStep.ErrorMessage"), sourceStep));

        }
    }

    public boolean isLoaded() {
        if (paths != null) {
            return true;
        } else {
            return false;
        }
    }

    public JComponent getPreparedProperties() {
        return null;
    }

    public boolean isExhausted() {
        // An unloaded source reports not exhausted; with three row nodes, three calls to next move
        // currentIndex to 3 and this becomes true.
        if (paths != null && currentIndex >= paths.length) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when not loaded or exhausted, otherwise one row map, and advances currentIndex
     * by one per call.
     */
    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        if (!isLoaded() || isExhausted()) {
            return null;
        }
        StringToStringMap result = new StringToStringMap();
        // With a null property list the map stays empty, yet the row is still consumed by the
        // increment below.
        if (properties != null) {
            XmlObject currentPath = paths[currentIndex];
            for (int c = 0; c < columnPaths.size(); c++) {
                // Column paths are expanded per call, so each row can see context values set by
                // earlier steps.
                String cp = PropertyExpander.expandProperties(context, columnPaths.get(c));
                try {
                    // The column path is evaluated relative to the current row node; for rows
                    // selected by "//item", the column path "name/text()" reads that item's name
                    // child.
                    result.put(properties.get(c), XmlUtils.selectFirstNodeValue(currentPath, expandedNamespaces + cp));
                } catch (RuntimeException e) {
                    // A failing column is logged and its property left out of the map, while the
                    // remaining columns still run.
                    Logging.logError(e);
                }
            }
        }
        currentIndex++;
        return result;
    }


    @Override
    public void init(DataSourceConfig config, DataSourceContainer modelItem) {
        // load(reader) pads columnPaths against orderedPropertyNames, so that list is set here
        // ahead of super.init.
        orderedPropertyNames = modelItem.getOrderedPropertyNames();
        // The listener keeps columnPaths aligned as properties are added, removed or moved;
        // release detaches it.
        modelItem.addTestPropertyListener(internalWsdlTestStepListener);
        super.init(config, modelItem);
    }

    public void release() {
        getDataSourceContainer().removeTestPropertyListener(internalWsdlTestStepListener);
        // Both combo box models are created only in getComponent(), so each is released only
        // if the component was built.
        if (propertyComboBoxModel != null) {
            propertyComboBoxModel.release();
        }
        if (testStepComboBoxModel != null) {
            testStepComboBoxModel.release();
        }
        super.release();
    }

    public JComponent getComponent() {
        // The editor is built once; fields such as columnXPathList stay null until then, which is
        // why the property listener checks for null.
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            form = new ListStyleForm();

            form.addSpace(5);
            testStepComboBoxModel = new TestStepComboBoxModel(getDataSourceContainer().getTestCase());
            sourceStepCombo = form.appendComboBox(messages.get("XmlDataSource.SourceStep.Label"), testStepComboBoxModel,
                    messages.get("XmlDataSource.SourceStep.Description"));
            // The stored selection is applied before the item listener is attached, so building
            // the editor does not trigger saveConfig.
            sourceStepCombo.setSelectedItem(sourceStep);
            sourceStepCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    sourceStep = (String) sourceStepCombo.getSelectedItem();
                    WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
                    // Only a name that resolves to a step re-points the property combo; otherwise
                    // it keeps listing the previous step's properties while sourceStep still takes
                    // the new name.
                    if (step != null) {
                        propertyComboBoxModel.setTestStep(step);
                    }

                    saveConfig();
                }
            });

            // The step may be null when sourceStep names no step, and it is passed to the property
            // model as found.
            WsdlTestStep testStep = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            propertyComboBoxModel = new TestStepPropertyComboBoxModel(testStep);
            sourcePropertyCombo = form.appendComboBox(messages.get("XmlDataSource.SourceProperty.Label"), propertyComboBoxModel,
                    messages.get("XmlDataSource.SourceProperty.Description"));
            sourcePropertyCombo.setSelectedItem(sourceProperty);
            sourcePropertyCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    sourceProperty = (String) sourcePropertyCombo.getSelectedItem();
                    saveConfig();
                }
            });

            rowXPathTextArea = new JUndoableTextArea(80, 5);
            // A call-to-action text is shown for an empty row path; it is set before the document
            // listener exists, so it is not copied into rowPath until the user edits the area.
            if (StringUtils.hasContent(rowPath)) {
                rowXPathTextArea.setText(rowPath);
            } else {
                rowXPathTextArea.setText(messages.get("XMLDataSource.CTA.RowText"));
            }
            PropertyExpansionUI.addGetDataMenuItem(rowXPathTextArea, getDataSourceContainer().getModelItem());

            // Every keystroke copies the whole text into rowPath and saves, so the configuration
            // always matches the text area.
            rowXPathTextArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                public void update(Document document) {
                    rowPath = rowXPathTextArea.getText();
                    saveConfig();
                }
            });

            Dimension xPathEditorPreferredSize = new Dimension(900, 100);

            CommonJScrollPane scrollPane = new CommonJScrollPane(rowXPathTextArea);
            scrollPane.setPreferredSize(xPathEditorPreferredSize);

            JPanel p = new JPanel(new BorderLayout());
            p.add(scrollPane, "Center");

            final JPanel buttonPane = new JPanel(new GridLayout(1, 1));
            buttonPane.setMaximumSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
            // The select button opens the node path dialog through SelectRowXPathAction, whose
            // result replaces the text-area content.
            final JButton defineButton = ButtonFactory.createWhiteButton().withAction(new SelectRowXPathAction());
            defineButton.setPreferredSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
            buttonPane.add(defineButton);

            final Box box = new Box(BoxLayout.Y_AXIS);
            box.add(buttonPane);
            box.add(Box.createVerticalGlue());
            box.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            p.add(box, "East");

            form.setRowAlignment("fill", "pref", "grow");
            form.append(messages.get("XmlDataSource.XPathRow.Label"), p);

            columnXPathList = new StringListFormComponent(messages.get("XmlDataSource.XPathColumn.Tooltip"), false);
            final JButton defineColumnButton = columnXPathList.addButton(new SelectColumnXPathAction(), true);
            defineColumnButton.setPreferredSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
            // The placeholder is added to columnPaths itself, not just the list, so it takes part
            // in saves and in the column-count check in load.
            if (columnPaths.size() == 0) {
                columnPaths.add(messages.get("XMLDataSource.CTA.ColText"));
            }
            columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            columnXPathList.setScrollPaneSize(xPathEditorPreferredSize);
            // Any change to the list model replaces columnPaths wholesale with the list's data and
            // saves it, including edits made by SelectColumnXPathAction.
            columnXPathList.getList().getModel().addListDataListener(new ListDataListenerAdapter() {
                protected void update(ListDataEvent e) {
                    columnPaths.clear();
                    columnPaths.addAll(Arrays.asList(columnXPathList.getData()));
                    saveConfig();
                }
            });
            form.append(messages.get("XmlDataSource.XPathColumn.Label"), columnXPathList);

            panel.add(form.getPanel());
        }

        return panel;
    }

    protected void load(XmlObjectConfigurationReader reader) {
        // Only the step name is trimmed; the property name and row path are kept exactly as
        // stored.
        sourceStep = reader.readString(SOURCE_STEP_ELEMENT, "").trim();
        sourceProperty = reader.readString(SOURCE_PROPERTY_ELEMENT, "");
        rowPath = reader.readString(ROW_PATH_ELEMENT, "");
        columnPaths.addAll(Arrays.asList(reader.readStrings(COLUMN_PATH_ELEMENT)));

        // give every property without a stored column path a default text() path
        while (columnPaths.size() < orderedPropertyNames.size()) {
            columnPaths.add(orderedPropertyNames.get(columnPaths.size()) + TEXT);
        }
    }

    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add(SOURCE_STEP_ELEMENT, sourceStep);
        builder.add(SOURCE_PROPERTY_ELEMENT, sourceProperty);
        builder.add(ROW_PATH_ELEMENT, rowPath);
        // Column paths are written as one repeated element, matching readStrings in load(reader).
        builder.add(COLUMN_PATH_ELEMENT, columnPaths.toArray(new String[columnPaths.size()]));
    }

    /**
     * Only the row path is scanned for property expansions; column paths are not listed here.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                ROW_PATH_ELEMENT));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public XPathReference[] getXPathReferences() {
        List<XPathReference> result = new ArrayList<XPathReference>();
        // References are produced only when the row path has content and both the source step and
        // its property resolve; otherwise the array is empty.
        if (StringUtils.hasContent(rowPath)) {
            TestStep testStep = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            if (testStep != null) {
                TestProperty property = testStep.getProperty(sourceProperty);
                if (property != null) {
                    result.add(new XPathReferenceImpl(String.format(
                            messages.get("XmlDataSource.RowXPath.Message"), getDataSourceContainer().getModelItem()
                            .getName()), property, this, ROW_PATH_ELEMENT));
                    // Each column gets its own reference bound to a ColumnXPathValue, so a rewrite
                    // through the "value" accessor lands in the matching slot of columnPaths.
                    for (int c = 0; c < columnPaths.size(); c++) {
                        result.add(new XPathReferenceImpl(String.format(
                                messages.get("XmlDataSource.ColumnXPath.Message"), getDataSourceContainer()
                                .getModelItem().getName()), property, new ColumnXPathValue(c), "value"));
                    }

                }
            }
        }

        return result.toArray(new XPathReference[result.size()]);
    }

    /**
     * Each handler changes columnPaths and orderedPropertyNames at the same index, then refreshes
     * the list if the editor exists, keeping positions aligned for next.
     */
    private final class InternalTestPropertyListener extends TestPropertyListenerAdapter {


        @Override
        public void propertyAdded(String name) {
            // A new property is appended at the end with a default text() path, matching its
            // position in orderedPropertyNames.
            columnPaths.add(name + TEXT);
            orderedPropertyNames.add(name);
            if (columnXPathList != null) {
                columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }

        @Override
        public void propertyRemoved(String name) {
            // The index comes from orderedPropertyNames, and the same slot is removed from both
            // lists.
            int index = orderedPropertyNames.indexOf(name);
            columnPaths.remove(index);
            orderedPropertyNames.remove(index);
            if (columnXPathList != null) {
                columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            // Remove and reinsert move the path with its property; for [a, b, c], moving a from 0
            // to 2 yields [b, c, a].
            String path = columnPaths.remove(oldIndex);
            orderedPropertyNames.remove(oldIndex);
            columnPaths.add(newIndex, path);
            orderedPropertyNames.add(newIndex, name);
            if (columnXPathList != null) {
                columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }

    }

    /**
     * Opens the node path dialog over the source property's XML and writes the chosen XPath into
     * the row text area, whose document listener then saves rowPath.
     */
    private class SelectRowXPathAction extends AbstractAction {
        public SelectRowXPathAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(Action.SHORT_DESCRIPTION, messages.get("XmlDataSource.SelectRowXPathAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            // The step and property are looked up by name at click time, so later renames in the
            // form are honored.
            if (step == null || step.getProperty(sourceProperty) == null) {
                UISupport.showErrorMessage(messages.get("XmlDataSource.MissingRow.ErrorMessage"));
            } else {
                TestProperty property = step.getProperty(sourceProperty);
                String value = property.getValue();
                if (StringUtils.isNullOrEmpty(value)) {
                    // An empty current value falls back to the property's default value before
                    // giving up.
                    value = property.getDefaultValue();
                }
                if (StringUtils.isNullOrEmpty(value)) {
                    UISupport.showErrorMessage(messages.get("XmlDataSource.RowPropertyEmpty.ErrorMessage"));
                } else {
                    try {
                        // The parsed object is discarded; parsing only checks that the value is
                        // XML before the dialog opens, and a failure takes the error branch below.
                        XmlUtils.createXmlObject(value);
                        Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, "PathLanguage", PathLanguage.XPATH.toString(), "Source", "XMLDataSource");
                        String xpath = NodePathSelectDialog.selectNodePath(
                                messages.get("XmlDataSource.NodePathSelectionDialog.Row.Title"),
                                messages.get("XmlDataSource.NodePathSelectionDialog.Row.Description"), value,
                                rowPath, PathLanguage.XPATH);
                        // A null result means the dialog was cancelled, and the row path is left
                        // unchanged.
                        if (xpath != null) {
                            rowXPathTextArea.setText(xpath);
                        }
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(String.format(
                                messages.get("XmlDataSource.FailedToSelectXPath.ErrorMessage"), value));
                    }
                }

            }
        }
    }

    /**
     * Same lookup and dialog as the row action, but the chosen path is stored relative to the row
     * path in the selected list entry.
     */
    private class SelectColumnXPathAction extends AbstractAction {
        public SelectColumnXPathAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(Action.SHORT_DESCRIPTION, messages.get("XmlDataSource.SelectColumnXPathAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            JList list = columnXPathList.getList();
            int selectedIndex = list.getSelectedIndex();
            // A list entry must be selected first, since the result replaces that entry.
            if (selectedIndex == -1) {
                UISupport.showErrorMessage(messages.get("XmlDataSource.NoColumnPathSelected.ErrorMessage"));
            } else {
                DefaultListModel listModel = (DefaultListModel) list.getModel();
                WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
                if (step == null || step.getProperty(sourceProperty) == null) {
                    UISupport.showErrorMessage(messages.get("XmlDataSource.MissingRow.ErrorMessage"));
                } else {
                    TestProperty property = step.getProperty(sourceProperty);
                    String value = property.getValue();
                    if (StringUtils.isNullOrEmpty(value)) {
                        value = property.getDefaultValue();
                    }
                    if (StringUtils.isNullOrEmpty(value)) {
                        UISupport.showErrorMessage(messages.get("XmlDataSource.RowPropertyEmpty.ErrorMessage"));
                    } else {
                        try {
                            XmlUtils.createXmlObject(value);
                            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, "PathLanguage", PathLanguage.XPATH.toString(), "Source", "XMLDataSource");
                            String xpath = NodePathSelectDialog.selectNodePath(
                                    messages.get("XmlDataSource.NodePathSelectionDialog.Column.Title"),
                                    messages.get("XmlDataSource.NodePathSelectionDialog.Column.Description"), value,
                                    rowPath, PathLanguage.XPATH);
                            if (xpath != null) {
                                // With row path "//book" and a chosen path of "//book[2]/title",
                                // the prefix is cut to "[2]/title", the bracket group is dropped
                                // to "/title", and the leading slash to "title".
                                if (xpath.startsWith(rowPath)) {
                                    // make the column path relative to the row path
                                    xpath = xpath.substring(rowPath.length()).trim();
                                    // Only the first bracketed predicate right after the row path
                                    // is removed; later ones stay in the column path.
                                    if (xpath.startsWith("[")) {
                                        int ix = xpath.indexOf(']');
                                        if (ix != -1) {
                                            xpath = xpath.substring(ix + 1);
                                        }
                                    }
                                    if (xpath.startsWith("/")) {
                                        xpath = xpath.substring(1);
                                    }

                                    // Writing into the list model fires the list data listener,
                                    // which copies the list into columnPaths and saves.
                                    listModel.setElementAt(xpath, selectedIndex);
                                } else {
                                    UISupport.showErrorMessage(messages
                                            .get("XmlDataSource.ColumnXPathMustStartWithRowPath.ErrorMessage"));
                                }
                            }
                        } catch (Exception e1) {
                            UISupport
                                    .showErrorMessage(String
                                            .format(messages
                                                    .get("XmlDataSource.FailedToSelectXPathForRowProperty.ErrorMessage"),
                                            value));
                        }
                    }

                }
            }
        }
    }

    /**
     * A live view of one slot in columnPaths, used as the target of column XPath references; the
     * index is fixed when created and is not adjusted if the list changes later.
     */
    public class ColumnXPathValue {
        private final int index;

        public ColumnXPathValue(int index) {
            this.index = index;
        }

        public String getValue() {
            return columnPaths.get(index);
        }

        public void setValue(String value) {
            columnPaths.set(index, value);

        }
    }

    public String getRowPath() {
        return rowPath;
    }

    /**
     * Only the field is updated: the text area is not refreshed and saveConfig is not called here.
     */
    public void setRowPath(String rowPath) {
        this.rowPath = rowPath;
    }

    /**
     * This data source records no external dependencies, so the list is left unchanged.
     */
    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }
}
