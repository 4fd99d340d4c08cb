/*
 * Lets the user pick a node from an XML or JSON document shown in an outline tree table, and
 * returns that node's path expression. The static selectNodePath entry point builds the dialog and
 * calls select. select fills the tree inside a progress-dialog worker, preselects the nearest
 * matching ancestor of a given XPath, clears the result and shows the dialog. buildContent lays
 * out the tree, its toolbar, a read-only area mirroring the selected node's path, and an optional
 * description. OK or a double-click stores the selected node in the shared result field and hides
 * the dialog, while Cancel hides it and leaves result null.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DescriptionPanel;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SizeSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class NodePathSelectDialog extends ReadyApiBaseDialog {

    private static final MessageSupport messages = MessageSupport.getMessages(NodePathSelectDialog.class);

    /**
     * Used as the parameter key when the chosen path language is recorded with the analytics
     * action.
     */
    public static final String PATH_LANGUAGE = "PathLanguage";
    public static final String SOURCE = "Source";

    /**
     * Keys under which SizeSupport keeps the split divider location and the widths of the first
     * two tree columns; each key is prefixed with the class name.
     */
    private static final String DIVIDER_LOCATION_ID = NodePathSelectDialog.class.getName() + "bottomDivider";
    private static final String NODE_COLUMN_ID = NodePathSelectDialog.class.getName() + "nodeColumn";
    private static final String NODE_VALUE_COLUMN_ID = NodePathSelectDialog.class.getName() + "nodeValue";
    private static final String SELECTED_NODE_TOOLTIP = "Selected node ";

    /**
     * Default dialog size, also the fallback window size when sizes are restored in buildContent.
     */
    private static final int DIALOG_WIDTH = 400;
    private static final int DIALOG_HEIGHT = 550;

    /**
     * Chosen in the constructor by path language and shared by select, buildContent and both
     * actions.
     */
    private AbstractOutlineTreeTable tree;
    private JTextArea nodePathArea;
    /**
     * Set only by the OK action or a double-click; select clears it before showing and returns it
     * afterwards, so any other way of closing yields null.
     */
    private OutlineTreeNode result;
    private PathLanguage pathLanguage;
    private String description;

    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public NodePathSelectDialog(String title, String description, PathLanguage pathLanguage) {
        super(title, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

        this.pathLanguage = pathLanguage;
        this.description = description;

        // Only XPATH gets the XML tree, with its type column hidden; every other language,
        // JSONPATH included, gets a JSON tree.
        if (pathLanguage == PathLanguage.XPATH) {
            XmlObjectTree xmlTree = new XmlObjectTree(false);
            xmlTree.setTypeColumnVisible(false);
            tree = xmlTree;
        } else {
            tree = new JsonObjectTree(false, null);
        }
    }

    /**
     * Builds the node control toolbar for the tree and lets the tree append its own buttons. The
     * alternative background is applied only when the toolbar is the custom subclass that supports
     * it.
     */
    protected JXToolBar buildToolbar() {
        NodeControlToolbarBuilder nodeControlToolbarBuilder = new NodeControlToolbarBuilder(tree);
        JXToolBar toolBar = nodeControlToolbarBuilder.buildToolbar();
        tree.addCustomButtons(toolBar);
        if (toolBar instanceof CustomJXToolbar) {
            ((CustomJXToolbar) toolBar).setBackgroundColor(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        }

        return toolBar;
    }

    /**
     * Casts to XmlObjectTree, so callers must check the tree type first, as select does; returns
     * whether the XPath matched a node.
     */
    private boolean selectTreePath(String tryPath) {
        return ((XmlObjectTree) tree).selectXPath(tryPath, false);
    }

    public OutlineTreeNode select(final String content, String path) {
        // Sets the content and expands the tree when it allows expansion, in a worker run under an
        // indeterminate progress dialog.
        ProgressDialog progressDialog = new ProgressDialog(getTitle(), messages.get("NodePathSelectDialog.Fill.Outline.Tree.Progress.Dialog.Label"), 0, "", false);
        progressDialog.setIndeterminate();
        progressDialog.run(new Worker.WorkerAdapter() {
            @Override
            public Object construct(XProgressMonitor monitor) {
                tree.setContent(content);

                if (tree.canBeExpanded()) {
                    tree.expandAll();
                }

                return null;
            }
        });

        // Preselection happens only for XML trees: when the full path does not match, trailing
        // steps are cut one at a time until an ancestor matches. For example, if '/a/b/c' fails,
        // '/a/b' and then '/a' are tried, and the loop ends at the empty string. A path with no
        // '/' stops at once. The length check runs only after the full path has already failed.
        if (path != null && tree instanceof XmlObjectTree && !selectTreePath(path) && path.length() > 0) {
            String tryPath = path;
            int ldx = 1;
            do {
                ldx = tryPath.lastIndexOf('/');
                if (ldx < 0) {
                    break;
                }

                tryPath = tryPath.substring(0, ldx);
            } while (tryPath.length() != 0 && !selectTreePath(tryPath));
        }

        // Cleared before showing, so a cancel or close never returns a node stored on an earlier
        // use.
        result = null;

        UISupport.showDialog(this);

        // Holds whatever OK or a double-click stored, otherwise null.
        return result;
    }

    public static String selectNodePath(String title, String info, final String content, String nodePath,
                                        PathLanguage pathLanguage) {
        return selectNodePath(title, info, content, nodePath, pathLanguage, true);
    }

    /**
     * Returns the chosen node's path expression, or null when nothing was chosen. For JSONPath
     * scalar content no dialog opens, and returnPathForSimpleValue chooses between '$' and null.
     */
    public static String selectNodePath(String title, String info, final String content, String nodePath,
                                        PathLanguage pathLanguage, boolean returnPathForSimpleValue) {
        // for simple value content JSONPath expression will be "$"
        // no sense to open JSONPathSelectDialog in this case
        if (pathLanguage == PathLanguage.JSONPATH && JsonUtil.isSimpleValue(content)) {
            return returnPathForSimpleValue ? "$" : null;
        }
        NodePathSelectDialog dialog = new NodePathSelectDialog(title, info, pathLanguage);
        OutlineTreeNode treeNode = dialog.select(content, nodePath);

        return treeNode == null ? null : treeNode.getPathExpression();
    }

    /**
     * Puts the toolbar above the tree and the path area below it in a vertical split, with the
     * description on top when one was given.
     */
    public JComponent buildContent() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(com.welvitro.ready.ui.style.GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        CommonJScrollPane scrollPane = new CommonJScrollPane(tree);
        UISupport.addPreviewCorner(scrollPane, true);

        nodePathArea = new JTextArea();
        nodePathArea.setEditable(false);
        nodePathArea.setToolTipText(SELECTED_NODE_TOOLTIP + pathLanguage);

        // Shows the path of any node already selected when the content is built; the listener
        // added below keeps it in step afterwards.
        OutlineTreeNode tn = tree.getSelectedTreeNode();
        nodePathArea.setText(tn == null ? "" : tn.getPathExpression());

        CommonJScrollPane nodePathScrollPane = new CommonJScrollPane(nodePathArea);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buildToolbar(), BorderLayout.NORTH);

        JSplitPane split = UISupport.createVerticalSplit(panel, nodePathScrollPane);
        split.setBorder(BorderFactory.createEmptyBorder(GlobalStyles.Gap.BASE, GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.BASE, GlobalStyles.Gap.DOUBLE_AND_HALF));
        split.setBackground(com.welvitro.ready.ui.style.GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        // Casts the split's UI to the basic implementation to recolour the divider, so the look
        // and feel must use BasicSplitPaneUI.
        BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI) split.getUI();
        BasicSplitPaneDivider basicSplitPaneDivider = basicSplitPaneUI.getDivider();
        basicSplitPaneDivider.setBackground(com.welvitro.ready.ui.style.GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        contentPanel.add(split, BorderLayout.CENTER);

        if (description != null) {
            DescriptionPanel descriptionPanel = UISupport.buildDescription(description, null);
            descriptionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Table.GRID_COLOR), BorderFactory.createEmptyBorder(GlobalStyles.Gap.BASE, GlobalStyles.Gap.DOUBLE_AND_HALF, GlobalStyles.Gap.BASE, GlobalStyles.Gap.DOUBLE_AND_HALF)));
            descriptionPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
            contentPanel.add(descriptionPanel, BorderLayout.PAGE_START);
        }

        // restore prefs
        SizeSupport sizeSupport = new SizeSupport(this, NodePathSelectDialog.class.getName(), false,
                new Rectangle(DIALOG_WIDTH, DIALOG_HEIGHT));
        // Restores the saved window size, falling back to 400 by 550.
        setSize(sizeSupport.getWindowSize());

        // The divider defaults to 320 pixels, and the name and value columns default to 100 each,
        // under their class-prefixed keys.
        sizeSupport.initDividerLocation(DIVIDER_LOCATION_ID, split, 320);
        sizeSupport.initColumnWidth(NODE_COLUMN_ID, tree.getColumn((0)), 100);
        sizeSupport.initColumnWidth(NODE_VALUE_COLUMN_ID, tree.getColumn((1)), 100);

        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                OutlineTreeNode tn = tree.getSelectedTreeNode();
                // Shows an empty path when the selection is cleared.
                nodePathArea.setText(tn == null ? "" : tn.getPathExpression());
            }
        });

        tree.getTableHeader().setDefaultRenderer(new XmlObjectTreeHeaderRenderer());
        tree.setSelectionBackground(GlobalStyles.TreeNodeStyle.SELECTED_BACKGROUND_COLOR);
        tree.setSelectionForeground(GlobalStyles.TreeNodeStyle.SELECTED_FOREGROUND_COLOR);
        tree.setShowGrid(true);
        tree.setIntercellSpacing(new Dimension(1, 1));
        tree.setGridColor(GlobalStyles.Table.GRID_COLOR);

        // A double-click acts like OK: it stores the selected node, records the analytics action
        // and hides the dialog. Single clicks only change the selection.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 1) {
                    result = tree.getSelectedTreeNode();
                    Analytics.trackAction(ReadyApiActions.GET_SELECTED_NODE_PATH, PATH_LANGUAGE,
                            pathLanguage.toString());
                    setVisible(false);
                }
            }
        });

        Button okButton = ButtonFactory.createModalDialogButton(true).withAction(new OkAction());
        addDefaultButton(okButton);
        addCancelButton(new CancelAction());
        // Gives OK the cancel button's preferred width at a fixed height of 28 pixels.
        okButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, 28));

        return contentPanel;
    }

    /**
     * Stores the current selection, which is null if nothing is selected, records which path
     * language was used, and hides the dialog.
     */
    public class OkAction extends AbstractAction {
        public OkAction() {
            super("OK");
            putValue("buttonActionName", ButtonAction.TYPE.OK);
        }

        public void actionPerformed(ActionEvent e) {
            result = tree.getSelectedTreeNode();
            Analytics.trackAction(ReadyApiActions.GET_SELECTED_NODE_PATH, PATH_LANGUAGE, pathLanguage.toString());
            setVisible(false);
        }
    }

    /**
     * Hides the dialog without touching result, so select returns null.
     */
    public class CancelAction extends AbstractAction {
        public CancelAction() {
            super("Cancel");
            putValue("buttonActionName", ButtonAction.TYPE.CANCEL);
        }

        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    }
}
