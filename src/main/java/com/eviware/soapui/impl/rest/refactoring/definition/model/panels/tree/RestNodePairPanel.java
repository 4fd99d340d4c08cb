/*
 * Wraps a pair tree in a titled, scrollable panel and keeps it visually linked to a counterpart
 * panel. setTree must run before any other method, since isSource, setOther, setTreeModel,
 * getTree's callers and selectPath all rely on the tree it stores. setOther hands the
 * counterpart's tree to this tree so connector lines can be drawn across both, and a viewport
 * listener repaints both trees on scroll so those lines stay aligned. The title text and the
 * right-hand divider line both depend on whether the wrapped tree is the source side.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Contains a tree, which listens to another tree to give user hints of which
 * nodes correspond to each other.
 * 
 */
@SuppressWarnings("serial")
public class RestNodePairPanel<SRC, DEST> extends JPanel {
	private static final MessageSupport messages = MessageSupport.getMessages(RestNodePairPanel.class);
	private DefaultTreeModel treeModel;
	protected RestNodePairTree<SRC, DEST> tree;
	private boolean isSource = false;
	/**
	 * Toggle click count for non-root nodes; roots get Integer.MAX_VALUE instead in
	 * setToggleCount.
	 */
	private static final int CLICK_COUNT_FOR_EXPAND_NODE = 2;

	public RestNodePairPanel() {
		super(new BorderLayout());
	}

	protected void setTree(DefaultTreeModel treeModel, RestNodePairTree<SRC, DEST> aTree) {
		this.treeModel = treeModel;
		tree = aTree;
		tree.setExpandsSelectedPaths(true);
		CommonJScrollPane scrollPane = new CommonJScrollPane(tree);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		JLabel panelTitle = new JLabel();
		// The title depends on the tree's own source flag, so this must follow the tree assignment
		// above; a source tree gets the old-schema label, any other the new-schema label.
		String titleText = isSource() ? messages.get("RestNodePairPanel.PanelTitle.OldSchema") : messages
				.get("RestNodePairPanel.PanelTitle.NewSchema");
		panelTitle.setText(titleText);
		panelTitle.setForeground(GlobalStyles.RefactoringDefinition.TITLE_FOREGROUND);
		panelTitle.setBorder(new EmptyBorder(5, 5, 5, 0));
		add(panelTitle, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		// repaint both trees on scrolling so the connector lines follow
		scrollPane.getViewport().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				tree.repaint();
				// theOtherTree stays null until setOther is called, so scrolling before pairing
				// only repaints this tree.
				if (tree.theOtherTree != null) {
					tree.theOtherTree.repaint();
				}
			}
		});

		setBorder(new LineBorder(GlobalStyles.RefactoringDefinition.DEFAULT_BORDER_COLOR) {
			private final Color BORDER_COLOR = GlobalStyles.RefactoringDefinition.BORDER_COLOR;

			/**
			 * draw a line on the right between the two panels.
			 */
			@Override
			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				// draw a line on the right of old schema panel
				if (isSource()) {
					// Only this vertical line is painted: super.paintBorder is never called, so
					// the LineBorder outline does not appear and a destination panel draws no
					// border at all.
					g.setColor(BORDER_COLOR);
					g.drawLine(getWidth() - 1, 0, c.getWidth() - 1, c.getHeight());
				}

			}
		});
	}

	/**
	 * Both the field and the tree get the new model, keeping updateNode's nodeChanged call aimed
	 * at the model the tree actually displays.
	 */
	protected void setTreeModel(DefaultTreeModel treeModel) {
		this.treeModel = treeModel;
		tree.setModel(treeModel);
	}

	/**
	 * Links only this tree to the other; each panel needs its own setOther call for lines to be
	 * drawn from both sides.
	 */
	public void setOther(RestNodePairPanel<DEST, SRC> other) {
		tree.theOtherTree = other.getTree();
	}

	public boolean isSource() {
		return tree.isSource();
	}

	public RestNodePairTree<SRC, DEST> getTree() {
		return tree;
	}

	/**
	 * A root node (no parent) gets Integer.MAX_VALUE clicks, so double-clicking never collapses
	 * it; a null or non-root node uses two clicks.
	 */
	public void setToggleCount(DefaultMutableTreeNode node) {
		if (node != null && node.getParent() == null) {
			tree.setToggleClickCount(Integer.MAX_VALUE);
		} else {
			tree.setToggleClickCount(CLICK_COUNT_FOR_EXPAND_NODE);
		}
	}

	public void updateNode(DefaultMutableTreeNode node) {
		treeModel.nodeChanged(node);
	}

	/**
	 * A null path clears the selection and skips scrolling.
	 */
	public void selectPath(TreePath path) {
		tree.setSelectionPath(path);
		if (path != null) {
			tree.scrollPathToVisible(path);
		}
	}
}
