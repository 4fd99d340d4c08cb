/*
 * Supplies data-source rows from JSON text held in a named property of another test step in the
 * same test case. The load step expands the row path, parses the property text into a JsonTreeNode
 * tree and collects the matching row nodes by path comparison. Each next call then looks up every
 * column path under the current row and maps the value to the property at the same index. The
 * column path list is kept index-aligned with the container's ordered property names by an
 * internal listener. The Swing panel edits step, property, row path and column paths, and calls
 * saveConfig after every change.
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
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.ListDataListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.components.StringListFormComponent;
import com.eviware.soapui.support.components.TestStepComboBoxModel;
import com.eviware.soapui.support.components.TestStepPropertyComboBoxModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.fasterxml.jackson.databind.node.ValueNode;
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
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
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

public class JSONDataSource extends AbstractDataSource {
    public static final MessageSupport messages = MessageSupport.getMessages(JSONDataSource.class);
    public static final String TYPE = "JSON";
    private static final String COLUMN_PATH_ELEMENT = "columnPath";
    private static final String ROW_PATH_ELEMENT = "rowPath";
    private static final String SOURCE_STEP_ELEMENT = "sourceStep";
    private static final String SOURCE_PROPERTY_ELEMENT = "sourceProperty";
    /**
     * Registered with the container in init and removed again in release.
     */
    private final InternalTestPropertyListener internalWsdlTestStepListener = new InternalTestPropertyListener();
    private String sourceStep;
    private String rowPath;
    /**
     * Holds one path per data-source property, at the same index as orderedPropertyNames; next
     * pairs columnPaths[i] with properties[i].
     */
    private List<String> columnPaths = new ArrayList<String>();
    /**
     * A null value means not loaded; prepare clears it and load fills it, possibly with an empty
     * array.
     */
    private JsonTreeNode[] rows;
    /**
     * Index of the row the next call to next returns; load resets it to zero.
     */
    private int currentIndex;
    private JPanel panel;
    /**
     * Comes from the container in init; the reader-based load pads columnPaths from it, so it must
     * be set before that load runs.
     */
    private List<String> orderedPropertyNames;
    private StringListFormComponent columnPathList;
    private JComboBox sourceStepCombo;
    private JTextArea rowPathTextArea;
    private String sourceProperty;
    private JComboBox sourcePropertyCombo;
    private TestStepComboBoxModel testStepComboBoxModel;
    private TestStepPropertyComboBoxModel propertyComboBoxModel;

    public JSONDataSource() {
        super(TYPE, "Extracts properties from an JSON Property");
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        // Dropping the rows makes isLoaded report false until load is called again for this run.
        rows = null;
    }

    /**
     * Strips one trailing numeric index only when the whole path ends in [digits], cutting at the
     * last '['. For example, "$['items'][3]" becomes "$['items']", while "$['items']" and "$.a"
     * come back unchanged.
     */
    private String deleteIndex(String path) {
        String result = path;
        Pattern p = Pattern.compile(".*\\[\\d+\\]");
        if (p.matcher(result).matches()) {
            for (int i = result.length() - 1; i >= 0; i--) {
                String ch = result.substring(i, i + 1);
                if (ch.equalsIgnoreCase("[")) {
                    result = result.substring(0, i);
                    return result;
                }
            }
            return result;
        } else return result;
    }

    /**
     * Case-insensitive prefix test after both paths are rewritten to dot style, so "$.a.b" starts
     * with "$['a']".
     */
    private boolean startWithInDotStyle(String path1, String path2) {
        return convertToDotStyle(path1).toLowerCase().startsWith(convertToDotStyle(path2).toLowerCase());
    }

    /**
     * Turns quoted bracket segments into dot segments, so "$['store']['book'][0]" becomes
     * "$.store.book[0]"; numeric indexes are left as they are.
     */
    private String convertToDotStyle(String path) {
        String openBracket = "['";
        String closeBracket = "']";
        return path.replace(openBracket, ".").replace(closeBracket, "");
    }

    /**
     * Case-insensitive equality after dot-style rewriting, so "$['a']" equals "$.A".
     */
    private boolean comparePathsInDotStyle(String path1, String path2) {
        return convertToDotStyle(path1).equalsIgnoreCase(convertToDotStyle(path2));
    }


    /**
     * Treats a node as an array when its first child's path, minus a trailing index, equals the
     * node's own path. For example, "$['items']" with child "$['items'][0]" is an array, while an
     * object whose first child is "$['a']['b']" is not. A node without children is never an array.
     */
    private Boolean isArray(JsonTreeNode node) {
        Boolean result = Boolean.FALSE;
        // get the name of the node
        String name1 = node.getJsonPath();
        if (node.getChildCount() > 0) {
            // get the name of the child node
            String name2 = node.getChild(0).getJsonPath();
            // delete the [0] identification
            name2 = deleteIndex(name2);
            result = name1.equalsIgnoreCase(name2);
        }
        return result;
    }

    /**
     * Depth-first search that appends matches in tree order and does not search below a node once
     * it is collected. Because trailing indexes are stripped before comparing, a row path
     * "$['items']" matches each element "$['items'][0]", "$['items'][1]" and so on, while the
     * array node itself is skipped.
     */
    private void doFindJSonNode(String nodePath, JsonTreeNode fromNode, List<JsonTreeNode> nodes) {
        // get the name of the node
        String nodePath1 = fromNode.getJsonPath();
        // remove the [0] identification
        String nodePath2 = deleteIndex(nodePath1);
        // a matching node is collected unless it is an array; arrays are searched through their elements.
        if (!isArray(fromNode) && (isPathEquals(nodePath, nodePath1) || isPathEquals(nodePath, nodePath2))) {
            // collect the matching node
            nodes.add(fromNode);
        }
        // search the child nodes
        else {
            for (int i = 0; i < fromNode.getChildCount(); i++) {
                String childNodePath1 = fromNode.getChild(i).getJsonPath();
                // remove the [0] identification
                String childNodePath2 = deleteIndex(childNodePath1);
                // only descend into a child whose path is a prefix of the nodePath.
                if (isPathStartWith(nodePath, childNodePath1) || isPathStartWith(nodePath, childNodePath2)) {
                    // An array element such as "$['items'][2]" qualifies here because its stripped
                    // path "$['items']" is a prefix of the target.
                    doFindJSonNode(nodePath, fromNode.getChild(i), nodes);
                }
            }
        }
    }

    /**
     * Compare if two json objects paths equal
     *
     * @param path1
     * @param path2
     * @return true - json path1 equal to json path2
     */
    private boolean isPathEquals(String path1, String path2) {
        // Either a plain case-insensitive match or a match after dot-style rewriting counts as
        // equal.
        return path1.equalsIgnoreCase(path2) || comparePathsInDotStyle(path1, path2);
    }

    /**
     * Compare if two json objects paths start with
     *
     * @param nodePath
     * @param childNodePath
     * @return true - json path nodePath starts with json path childNodePath
     */
    private boolean isPathStartWith(String nodePath, String childNodePath) {
        // Both the raw and the dot-style forms are tried, so mixed notations still let the search
        // descend.
        return nodePath.toLowerCase().startsWith(childNodePath.toLowerCase())
                || startWithInDotStyle(nodePath, childNodePath);
    }

    /**
     * Returns an empty array when nothing matches, never null.
     */
    private JsonTreeNode[] findJSonNode(String NodePath, JsonTreeNode FromNode) {
        List<JsonTreeNode> nodes = new ArrayList<JsonTreeNode>();
        doFindJSonNode(NodePath, FromNode, nodes);
        return nodes.toArray(new JsonTreeNode[nodes.size()]);
    }

    @Override
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        // Rewinds to the first row, then resolves property expansions in the row path against the
        // running context.
        currentIndex = 0;
        String expandedRowPath = PropertyExpander.expandProperties(context, rowPath);
        TestCase testCase = testRunner.getTestCase();
        // A missing step or a blank property value throws with a message naming the step or
        // property, and rows keep their previous value.
        TestStep testStep = testCase.getTestStepByName(sourceStep);
        if (testStep != null) {
            String content = testStep.getPropertyValue(sourceProperty);
            if (content != null && content.trim().length() > 0) {
                new JsonUtil();
                JsonTreeModel jsonTreeModel = new JsonTreeModel(JsonUtil.parseTrimmedText(content));
                JsonTreeNode rootNode = jsonTreeModel.getRootNode();
                // Zero matches still count as loaded, and isExhausted is then true at once.
                rows = findJSonNode(expandedRowPath, rootNode);
            } else {
                throw new Exception(String.format(messages.get("JSONDataSource.load.Property.Error.Missing"), sourceProperty));
            }
        } else {
            throw new Exception(String.format(messages.get("JSONDataSource.load.TestStep.Error.Missing"), sourceStep));
        }
    }

    @Override
    public boolean isLoaded() {
        // Reports true after any load, including one that found no rows.
        if (rows != null)
            return true;
        else
            return false;
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    @Override
    public boolean isExhausted() {
        // Returns false while nothing is loaded, because rows is still null.
        if (rows != null && currentIndex >= rows.length)
            return true;
        else
            return false;
    }

    @Override
    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        // Returns null once all rows are consumed or before load; otherwise it builds one map per
        // row and advances the index.
        if (rows != null && currentIndex < rows.length) {
            StringToStringMap result = new StringToStringMap();
            if (properties != null) {
                JsonTreeNode rowNode = rows[currentIndex];
                for (int i = 0; i < columnPaths.size(); i++) {
                    // Column paths are expanded again on every row, so context values can change
                    // between rows.
                    String ColumnPath = PropertyExpander.expandProperties(context, columnPaths.get(i));
                    // A bare name is wrapped as a quoted segment. For example, with row
                    // "$['items'][0]" the column "name" becomes "['name']" and the search target
                    // becomes "$['items'][0]['name']". Paths starting with "." or "['" are
                    // appended unchanged.
                    if (!ColumnPath.equals("") && !ColumnPath.startsWith(".") && !ColumnPath.startsWith("['")) {
                        ColumnPath = "['" + ColumnPath + "']";
                    }

                    try {
                        // The search starts at the row node, so only values below the current row
                        // can match.
                        JsonTreeNode[] columnNodes = findJSonNode(rowNode.getJsonPath() + ColumnPath, rowNode);
                        // A column is filled only when exactly one node matches and a property
                        // exists at that index; zero or several matches leave the property out of
                        // the map.
                        if (columnNodes.length == 1 && i < properties.size()) {
                            result.put(properties.get(i), getStringValue(columnNodes[0].getValue(1)));
                        }
                    } catch (RuntimeException e) {
                        Logging.logError(e);
                    }

                }
            }

            // Advances even when properties is null, so that row is consumed with an empty map.
            currentIndex++;
            return result;
        }

        return null;
    }

    /**
     * Jackson value nodes give their plain text through asText, without the quotes toString adds
     * to strings. A null value throws NullPointerException here, which next catches and logs.
     */
    private String getStringValue(Object value) {
        if (value instanceof ValueNode) {
            return ((ValueNode) value).asText();
        } else {
            return value.toString();
        }
    }

    @Override
    public void init(DataSourceConfig config, DataSourceContainer dataSourceContainer) {
        // Assigned before super.init so that the list is in place for any configuration loading
        // that follows.
        orderedPropertyNames = dataSourceContainer.getOrderedPropertyNames();
        dataSourceContainer.addTestPropertyListener(internalWsdlTestStepListener);
        super.init(config, dataSourceContainer);
    }

    @Override
    public void release() {
        // The combo models are created only in getComponent, so they may be absent here.
        getDataSourceContainer().removeTestPropertyListener(internalWsdlTestStepListener);
        if (propertyComboBoxModel != null) {
            propertyComboBoxModel.release();
        }
        if (testStepComboBoxModel != null) {
            testStepComboBoxModel.release();
        }
        super.release();
    }

    @Override
    public JComponent getComponent() {
        // Built once on first call and cached; later calls return the same panel and do not
        // rebuild the combo models.
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            SimpleForm form = new ListStyleForm();
            form.addSpace(5);

            testStepComboBoxModel = new TestStepComboBoxModel(getTestCase());
            sourceStepCombo = form.appendComboBox(messages.get("JSONDataSource.Panel.SourceStep.Label"), testStepComboBoxModel, messages.get("JSONDataSource.Panel.SourceStep.Tooltip"));
            // The selection is set before the listener is attached, so showing the stored value
            // triggers no save.
            sourceStepCombo.setSelectedItem(sourceStep);
            sourceStepCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent arg0) {
                    // A name that does not resolve to a step leaves the property model on its
                    // previous step, and sourceProperty is not reset.
                    sourceStep = (String) sourceStepCombo.getSelectedItem();
                    WsdlTestStep step = getTestCase().getTestStepByName(sourceStep);
                    if (step != null) {
                        // This model is created further down, but the listener only fires after
                        // getComponent has finished, so it is set by then.
                        propertyComboBoxModel.setTestStep(step);
                    }

                    saveConfig();
                }
            });

            WsdlTestStep testStep = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            propertyComboBoxModel = new TestStepPropertyComboBoxModel(testStep);
            sourcePropertyCombo = form.appendComboBox(messages.get("JSONDataSource.Panel.SourceProperty.Label"), propertyComboBoxModel, messages.get("JSONDataSource.Panel.SourceProperty.Tooltip"));
            sourcePropertyCombo.setSelectedItem(sourceProperty);
            sourcePropertyCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent arg0) {
                    sourceProperty = (String) sourcePropertyCombo.getSelectedItem();
                    saveConfig();
                }
            });

            rowPathTextArea = new JUndoableTextArea(80, 5);
            // When no row path is stored, the text area shows a placeholder. The document listener
            // is attached afterwards, so the placeholder reaches rowPath only after the user edits
            // the text.
            if (StringUtils.hasContent(rowPath)) {
                rowPathTextArea.setText(rowPath);
            } else {
                rowPathTextArea.setText(messages.get("JSONDataSource.CTA.RowText"));
            }

            PropertyExpansionUI.addGetDataMenuItem(rowPathTextArea, getDataSourceContainer().getModelItem());
            rowPathTextArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                public void update(Document document) {
                    // Every document change copies the full text and persists the configuration.
                    rowPath = rowPathTextArea.getText();
                    saveConfig();
                }
            });


            Dimension editorPreferredSize = new Dimension(900, 100);
            CommonJScrollPane scrollPane = new CommonJScrollPane(rowPathTextArea);
            scrollPane.setPreferredSize(editorPreferredSize);
            JPanel p = new JPanel(new BorderLayout());
            p.add(scrollPane, BorderLayout.CENTER);

            JPanel buttonPane = new JPanel(new GridLayout(1, 1));
            buttonPane.setMaximumSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
            JButton defineButton = ButtonFactory.createWhiteButton().withAction(new SelectRowPathAction());
            defineButton.setPreferredSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
            buttonPane.add(defineButton);
            Box box = new Box(BoxLayout.Y_AXIS);
            box.add(buttonPane);
            box.add(Box.createVerticalGlue());
            box.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            p.add(box, BorderLayout.EAST);

            form.setRowAlignment("fill", "pref", "grow");
            form.append(messages.get("JSONDataSource.Panel.RowPath.Label"), p);

            columnPathList = new StringListFormComponent(messages.get("JSONDataSource.Panel.RowPath.Tooltip"), false);
            // The column button opens SelectColumnPathAction, which writes into the selected list
            // entry.
            defineButton = columnPathList.addButton(new SelectColumnPathAction(), true);
            defineButton.setPreferredSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);

            // The placeholder is added to columnPaths itself, not only to the view, so it becomes
            // part of the configuration on the next save.
            if (columnPaths.size() == 0) {
                columnPaths.add(messages.get("JSONDataSource.CTA.ColText"));
            }

            columnPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            columnPathList.setScrollPaneSize(editorPreferredSize);
            columnPathList.getList().getModel().addListDataListener(new ListDataListenerAdapter() {
                @Override
                protected void update(ListDataEvent e) {
                    // The whole list is replaced from the component's data on every list event,
                    // then saved.
                    columnPaths.clear();
                    columnPaths.addAll(Arrays.asList(columnPathList.getData()));
                    saveConfig();
                }
            });

            form.append(messages.get("JSONDataSource.Panel.ColumnPaths.Label"), columnPathList);

            panel.add(form.getPanel());
        }

        return panel;
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        // Only the step name is trimmed, and the stored column paths are appended to the existing
        // list, not replacing it.
        sourceStep = reader.readString(SOURCE_STEP_ELEMENT, "").trim();
        sourceProperty = reader.readString(SOURCE_PROPERTY_ELEMENT, "");
        rowPath = reader.readString(ROW_PATH_ELEMENT, "");
        columnPaths.addAll(Arrays.asList(reader.readStrings(COLUMN_PATH_ELEMENT)));
        // Pads missing paths with property names. For example, properties [id, name] with stored
        // paths ["x"] give ["x", "name"], and next later wraps "name" as "['name']".
        while (columnPaths.size() < orderedPropertyNames.size()) {
            columnPaths.add(orderedPropertyNames.get(columnPaths.size()));
        }
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // Column paths are written as repeated elements and read back in the same order by
        // readStrings.
        builder.add(SOURCE_STEP_ELEMENT, sourceStep);
        builder.add(SOURCE_PROPERTY_ELEMENT, sourceProperty);
        builder.add(ROW_PATH_ELEMENT, rowPath);
        builder.add(COLUMN_PATH_ELEMENT, columnPaths.toArray(new String[columnPaths.size()]));
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Only the row path element of the configuration is scanned for property expansions.
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                ROW_PATH_ELEMENT));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public String getSourceStep() {
        return sourceStep;
    }

    public void setSourceStep(String StepName) {
        sourceStep = StepName;
    }

    public String getSourceProperty() {
        return sourceProperty;
    }

    public void setSourceProperty(String PropertyName) {
        sourceProperty = PropertyName;
    }

    public String getRowPath() {
        return rowPath;
    }

    public void setRowPath(String rowPath) {
        this.rowPath = rowPath;
    }

    public String[] getColumnPaths() {
        return columnPaths.toArray(new String[columnPaths.size()]);
    }

    /**
     * Replaces the contents of the existing list in place; neither saveConfig nor a panel refresh
     * happens here.
     */
    public void setColumnPaths(String[] Paths) {
        columnPaths.clear();
        Collections.addAll(columnPaths, Paths);
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {

    }


    /**
     * Applies each property change to both columnPaths and orderedPropertyNames at the same index,
     * so the pairing used by next holds. The column list is refreshed only when the panel exists.
     */
    private final class InternalTestPropertyListener extends TestPropertyListenerAdapter {
        @Override
        public void propertyAdded(String name) {
            // A new property gets its own name as its default column path, appended at the end.
            columnPaths.add(name);
            orderedPropertyNames.add(name);

            if (columnPathList != null) {
                columnPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }

        @Override
        public void propertyRemoved(String name) {
            // The position comes from orderedPropertyNames; an unknown name gives -1, and remove
            // then throws IndexOutOfBoundsException.
            int index = orderedPropertyNames.indexOf(name);
            columnPaths.remove(index);
            orderedPropertyNames.remove(index);

            if (columnPathList != null) {
                columnPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            // The property's path moves with it, so the property keeps its path after being
            // reordered.
            String path = columnPaths.remove(oldIndex);
            orderedPropertyNames.remove(oldIndex);

            columnPaths.add(newIndex, path);
            orderedPropertyNames.add(newIndex, name);

            if (columnPathList != null) {
                columnPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }
    }

    private class SelectRowPathAction extends AbstractAction {
        public SelectRowPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, messages.get("JSONDataSource.Action.SelectRowPath.Description"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Uses the property's current value, or its default value when the current value is
            // empty, as the JSON to pick a path from.
            WsdlTestStep step = getTestCase().getTestStepByName(sourceStep);
            if (step != null && step.getProperty(sourceProperty) != null) {
                TestProperty property = step.getProperty(sourceProperty);
                String value = property.getValue();

                if (StringUtils.isNullOrEmpty(value)) {
                    value = property.getDefaultValue();
                }

                if (StringUtils.isNullOrEmpty(value)) {
                    UISupport.showErrorMessage(messages.get("JSONDataSource.Select.Row.Path.Empty.Property.Error"));
                } else {
                    // Validation runs through a worker in an indeterminate progress dialog, and
                    // its result is read after run returns.
                    ValidateJsonWorker worker = new ValidateJsonWorker(value);
                    ProgressDialog progressDialog = new ProgressDialog(
                            JSONDataSource.messages.get("JSONDataSource.Select.Row.Path.Dialog.Title"),
                            JSONDataSource.messages.get("JSONDataSource.Validate.Json.Progress.Dialog.Label"), 0, "",
                            false);
                    progressDialog.setIndeterminate();
                    progressDialog.run(worker);
                    if (worker.isValidJson()) {
                        Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                                new String[]{"PathLanguage", PathLanguage.JSONPATH.toString(), "Source",
                                "JSONDataSource"});
                        // The selector opens with the current row path, and a cancelled dialog
                        // returns null, which leaves the text area unchanged.
                        String path = UISupport.selectJsonPath(
                                messages.get("JSONDataSource.Select.Row.Path.Dialog.Title"),
                                messages.get("JSONDataSource.Select.Row.Path.Dialog.Label"), value, rowPath);

                        if (path != null) {
                            // Setting the text fires the document listener, which stores rowPath
                            // and saves the configuration.
                            rowPathTextArea.setText(path);
                        }
                    } else {
                        UISupport
                                .showErrorMessage(String.format(
                                        messages.get("JSONDataSource.Select.Row.Path.Failed.To.Select.Path.Error"),
                                        value));
                    }

                }
            } else {
                UISupport.showErrorMessage(messages.get("JSONDataSource.Select.Row.Path.Missing.Row.Property.Error"));
            }
        }

        /**
         * Carries the validation result out of the worker; isValid stays false until construct has
         * run.
         */
        private class ValidateJsonWorker extends Worker.WorkerAdapter {
            private final String text;
            private boolean isValid;

            ValidateJsonWorker(String text) {
                this.text = text;
            }

            @Override
            public Object construct(XProgressMonitor monitor) {
                isValid = JsonUtil.isValidJson(text);
                return isValid;
            }

            public boolean isValidJson() {
                return isValid;
            }
        }

    }

    private class SelectColumnPathAction extends AbstractAction {
        public SelectColumnPathAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, messages.get("JSONDataSource.Action.SelectColumnPath.Description"));
        }

        /**
         * Needs a selected column entry, because the chosen path replaces that entry.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            JList list = columnPathList.getList();
            int selectedIndex = list.getSelectedIndex();
            if (selectedIndex == -1) {
                UISupport.showErrorMessage(messages.get("JSONDataSource.Action.SelectColumnPath.Error.NotSelected"));
                return;
            }

            // The cast relies on the list component using a DefaultListModel.
            DefaultListModel listModel = (DefaultListModel) list.getModel();
            WsdlTestStep step = getTestCase().getTestStepByName(sourceStep);
            if (step != null && step.getProperty(sourceProperty) != null) {
                TestProperty property = step.getProperty(sourceProperty);
                String value = property.getValue();

                if (StringUtils.isNullOrEmpty(value)) {
                    value = property.getDefaultValue();
                }

                if (StringUtils.isNullOrEmpty(value)) {
                    UISupport.showErrorMessage(messages.get("JSONDataSource.Action.SelectColumnPath.Error.Empty"));
                } else if (JsonUtil.isValidJson(value)) {
                    Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                            new String[]{"PathLanguage", PathLanguage.JSONPATH.toString(), "Source", "JSONDataSource"});
                    String path = UISupport
                            .selectJsonPath(
                                    messages.get("JSONDataSource.Action.SelectColumnPath.Dialog.Tilte"),
                                    messages.get("JSONDataSource.Action.SelectColumnPath.Dialog.Info"), value,
                                    rowPath);

                    if (path != null) {
                        // The chosen path must begin with the row path (case-sensitive). The part
                        // after it is reduced to a column path relative to the row.
                        if (path.startsWith(rowPath)) {
                            path = path.substring(rowPath.length()).trim();

                            // Drops the first bracket segment, normally the element index. For
                            // example, with rowPath "$['items']" the choice
                            // "$['items'][0]['name']" leaves "[0]['name']" and then "['name']".
                            if (path.startsWith("[")) {
                                int ix = path.indexOf(']');
                                if (ix != -1) {
                                    path = path.substring(ix + 1);
                                }
                            }

                            // A dotted remainder such as ".name", from "$.items[0].name" with row
                            // path "$.items", becomes "name", which next wraps again as
                            // "['name']".
                            if (path.startsWith(".")) {
                                path = path.substring(1);
                            }

                            // Changing the list model fires the list listener, which copies the
                            // list back into columnPaths and saves.
                            listModel.setElementAt(path, selectedIndex);
                        } else {
                            UISupport
                                    .showErrorMessage(messages.get("JSONDataSource.Action.SelectColumnPath.Error.WrongStartRow"));
                        }
                    }
                } else {
                    UISupport.showErrorMessage(String.format(
                            messages.get("JSONDataSource.Action.SelectColumnPath.Error.WrongPath"), value));
                }
            } else {
                UISupport.showErrorMessage(messages.get("JSONDataSource.Action.SelectColumnPath.Error.WrongProperty"));
            }
        }
    }
}
