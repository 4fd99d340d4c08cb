/*
 * Split pane with the operations tree on the left. On the right, a vertical split puts the
 * metamodel transformation panel above a single-message preview. Selecting a tree node chooses
 * which message group the transformation panel shows and, for a message node, which message is
 * previewed. setData builds both sides and has to run before any selection is handled.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessageData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessagesData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorOperationData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.support.CommonJScrollPane;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RefactorMessagesPanel extends JSplitPane {
	private JTree browser;

	private JSplitPane rightPart;

	private MetaModelTransformationPanel transformationPanel;

	private RefactorMessagePanel previewMessagePanel;

	public RefactorMessagesPanel() {
		super(JSplitPane.HORIZONTAL_SPLIT);
	}

	public void setData(RefactoringData data) {
		setLeftComponent(new CommonJScrollPane(createOperationsTree(data)));

		JComponent transformMetaModelPanel = createTransformationPanel(data);
		previewMessagePanel = new RefactorMessagePanel();
		rightPart = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		rightPart.setTopComponent(transformMetaModelPanel);
		rightPart.setBottomComponent(previewMessagePanel);
		// Both dividers start 200 pixels from the left or top edge.
		rightPart.setDividerLocation(200);
		setRightComponent(rightPart);

		setDividerLocation(200);
	}

	private JTree createOperationsTree(RefactoringData data) {
		browser = new JTree(data.getTreeModel());
		browser.setCellRenderer(new RefactorTreeNodeRenderer());
		browser.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {
				// Exceptions are logged so a failure while handling a selection does not propagate
				// out of the Swing listener.
				try {
					treeSelected(e);
				} catch (Exception ex) {
					Logger log = LogManager.getLogger(RefactorMessagesPanel.class);
					log.error("treeSelected", ex);
				}
			}

		});
		return browser;
	}

	/**
	 * With no message node, a blank label is used and transformationPanel stays null until
	 * showMetaModelTree creates it.
	 */
	private JComponent createTransformationPanel(RefactoringData data) {
		RefactorMessagesData node = data.getFirstMessageNode();
		if (node == null) {
			return new JLabel();
		}
		transformationPanel = new MetaModelTransformationPanel(node);
		return transformationPanel;
	}

	/**
	 * An operation shows its first message group, or null if it has none. A group shows itself. A
	 * message shows its parent group and is previewed. For the first two cases the preview is
	 * cleared.
	 */
	protected void treeSelected(TreeSelectionEvent e) {
		TreePath path = e.getPath();
		Object selection = path.getLastPathComponent();
		if (selection instanceof RefactorOperationData) {
			RefactorOperationData operationNode = (RefactorOperationData) selection;
			List<? extends RefactorMessagesData> messages = operationNode.getMessages();
			RefactorMessagesData m = messages.isEmpty() ? null : messages.get(0);
			showMetaModelTree(m);
			showMessage(null);
		} else if (selection instanceof RefactorMessagesData) {
			RefactorMessagesData messagesNode = (RefactorMessagesData) selection;
			showMetaModelTree(messagesNode);
			showMessage(null);
		} else if (selection instanceof RefactorMessageData) {
			RefactorMessageData messageNode = (RefactorMessageData) selection;
			showMetaModelTree(messageNode.getParent());
			showMessage(messageNode);
		}
	}

	/**
	 * The panel is created lazily for the first non-null group. After that it is reused through
	 * setMessageParent, which also accepts null.
	 */
	private void showMetaModelTree(RefactorMessagesData m) {
		if (transformationPanel == null && m != null) {
			transformationPanel = new MetaModelTransformationPanel(m);
			rightPart.setTopComponent(transformationPanel);
		} else if (transformationPanel != null) {
			transformationPanel.setMessageParent(m);
		}
	}

	private void showMessage(RefactorMessageData messageNode) {
		if (previewMessagePanel != null) {
			previewMessagePanel.setMessage(messageNode);
		}
	}

}
