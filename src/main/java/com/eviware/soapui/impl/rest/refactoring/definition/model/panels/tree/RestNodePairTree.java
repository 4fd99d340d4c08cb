/*
 * Draws connector lines between tree nodes that an adapter pairs with nodes of a second tree.
 * After normal painting, paint walks every visible row: a source tree draws from its row toward
 * the matching row of theOtherTree, a destination tree draws from the other tree's matching row
 * toward its own. Matching rows are found by an identity search over visible rows, so a partner
 * hidden inside a collapsed branch gets no line. The other tree's row bounds are mapped into this
 * tree's coordinates through both trees' screen locations, which requires both trees to be showing
 * when they paint.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.refactoring.definition.model.graphics.RefactorColors;
import com.eviware.soapui.impl.rest.refactoring.definition.model.graphics.RotatePolygon;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree for {@link RestNodePairPanel}. Draws connector lines between
 * corresponding nodes of the two trees.
 * 
 */
@SuppressWarnings("serial")
public class RestNodePairTree<SRC, DEST> extends JTree {

	/**
	 * Half of this (4) trims the source row width and offsets both line ends.
	 */
	private static final int ARROW_LENGTH = 8;
	/**
	 * Horizontal shift applied to a destination row whose model has children, moving the line end
	 * left past the expand handle.
	 */
	private static final int OPEN_SYMBOL_WIDTH = 16;
	private boolean isSource;
	private RestPairAdapter<SRC, DEST> adapter;
	/**
	 * Package-private so the panel's setOther can assign it; while null, no connectors are drawn.
	 */
	RestNodePairTree<?, ?> theOtherTree;
	private transient RotatePolygon arrowHead;

	public RestNodePairTree(DefaultTreeModel treeModel, boolean isSource, RestPairAdapter<SRC, DEST> adapter) {
		super(treeModel);
		this.isSource = isSource;
		this.adapter = adapter;
		arrowHead = new RotatePolygon();
		arrowHead.addPoint(4, -ARROW_LENGTH);
		arrowHead.addPoint(0, 1);
		arrowHead.addPoint(-4, -ARROW_LENGTH);
	}

	public boolean isSource() {
		return isSource;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		g.setColor(RefactorColors.CONNECTOR_COLOR);
		// draw connectors
		int rowCount = getRowCount();

		// Only rows currently visible (expanded) are counted, so nodes under collapsed parents get
		// no connector.
		for (int row = 0; row < rowCount; row++) {
			TreePath path = getPathForRow(row);
			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (isSource) {
					drawSourceArrow(node, row, g);
				} else {
					drawDestinationArrow(node, row, g);
				}
			}
		}
	}

	/**
	 * the stuff in here is complicated since we have to make some translation
	 * to make x,y coords work relative to the components Location On Screen.
	 * 
	 */
	private void drawSourceArrow(DefaultMutableTreeNode node, int row, Graphics g) {
		SRC model = adapter.adaptSource(node.getUserObject());

		// skip nodes that don't adapt to a model
		if (model == null) {
			return;
		}

		DEST destination = adapter.getDestination(model);

		if (theOtherTree != null && destination != null) {
			Rectangle sourceRect = getRowBounds(row);
			// Null when the destination node is not in a visible row of the other tree, which
			// skips the line.
			Rectangle destRect = theOtherTree.getModelNodeBounds(destination);
			if (destRect != null) {
				// Example: row x=20, width=100 gives width 96 and x1 = 20+96+4-1 = 119; a
				// destination at x=30 with children shifts to 14, so x2 = 14-3 = 11 before
				// clamping.
				sourceRect.width -= ARROW_LENGTH / 2;

				if (!adapter.getChildren(destination).isEmpty()) {
					destRect.x -= OPEN_SYMBOL_WIDTH;
				}

				// translation code
				Point theOtherTreeAbsLocation = theOtherTree.getLocationOnScreen();
				destRect.translate(theOtherTreeAbsLocation.x, theOtherTreeAbsLocation.y);

				Point thisTreeAbsLocation = getLocationOnScreen();
				destRect.translate(-thisTreeAbsLocation.x, -thisTreeAbsLocation.y);

				int x1 = sourceRect.x + sourceRect.width + ARROW_LENGTH / 2 - 1;
				int y1 = sourceRect.y + sourceRect.height / 2;
				int x2 = destRect.x - (ARROW_LENGTH / 2 - 1);
				int y2 = destRect.y + destRect.height / 2;
				// x2 is raised to at least this tree's width, so the line always reaches this
				// tree's right edge.
				if (x2 < getWidth()) {
					x2 = getWidth();
				}

				g.setColor(RefactorColors.CONNECTOR_COLOR);
				g.drawLine(x1, y1, x2, y2);
				g.setColor(RefactorColors.CONNECTOR_SHADOW_COLOR);
				g.drawLine(x1, y1 + 1, x2, y2 + 1); // add a bit of a shadow,
													// makes it easier to see
			}
		}
	}

	private void drawDestinationArrow(DefaultMutableTreeNode node, int row, Graphics g) {
		DEST model = adapter.adaptDestination(node.getUserObject());

		// skip nodes that don't adapt to a model
		if (model == null) {
			return;
		}
		if (theOtherTree != null && adapter.getSource(model) != null) {
			Rectangle destRect = getRowBounds(row);
			// On this side the shift for the expand handle applies to this tree's own row, not the
			// partner's.
			if (!adapter.getChildren(model).isEmpty()) {
				destRect.x -= OPEN_SYMBOL_WIDTH;
			}
			Rectangle sourceRect = theOtherTree.getModelNodeBounds(adapter.getSource(model));

			if (sourceRect != null) {
				sourceRect.width -= ARROW_LENGTH / 2;

				// translation code
				Point theOtherTreeAbsLocation = theOtherTree.getLocationOnScreen();
				sourceRect.translate(theOtherTreeAbsLocation.x, theOtherTreeAbsLocation.y);

				Point thisTreeAbsLocation = getLocationOnScreen();
				sourceRect.translate(-thisTreeAbsLocation.x, -thisTreeAbsLocation.y);

				int x1 = sourceRect.x + sourceRect.width + ARROW_LENGTH / 2 - 1;
				int y1 = sourceRect.y + sourceRect.height / 2;
				int x2 = destRect.x - (ARROW_LENGTH / 2 - 1);
				int y2 = destRect.y + destRect.height / 2;
				// x1 is capped at 0, so the line starts at or left of this tree's left edge.
				if (x1 > 0) {
					x1 = 0;
				}

				g.setColor(RefactorColors.CONNECTOR_COLOR);
				g.drawLine(x1, y1, x2, y2);
				g.setColor(RefactorColors.CONNECTOR_SHADOW_COLOR);
				g.drawLine(x1, y1 + 1, x2, y2 + 1); // add a bit of a shadow,
													// makes it easier to see
			}
		}
	}

	/**
	 * return bounds of a model.
	 */
	public Rectangle getModelNodeBounds(Object model) {
		int row = getRowForModel(model);
		return row >= 0 ? getRowBounds(row) : null;
	}

	/**
	 * Compares user objects by identity, not equals, scanning every visible row; returns -1 when
	 * the model is absent or collapsed.
	 */
	public int getRowForModel(Object model) {
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (model == node.getUserObject()) {
					return row;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns null when the row has no path, such as an out-of-range index.
	 */
	public Object getModelForRow(int row) {
		TreePath path = getPathForRow(row);
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			return node.getUserObject();
		}
		return null;
	}

}
