/*
 * Paints connector lines between rows of this tree and the rows of their mapped models in the
 * partner tree, on top of the normal tree drawing. For each visible row, the adapter turns the
 * node's user object into a model and looks up its counterpart; getModelNodeBounds then finds that
 * counterpart's row in the partner. A source tree draws a plain line out from the row's right end.
 * A destination tree draws a line into its row's left side, ending in an arrowhead.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels;

import com.eviware.soapui.support.graphics.RotatePolygon;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NodePairTree<SRC, DEST> extends JTree
{
	private static final int ARROW_LENGTH = 8;
	private static final int OPEN_SYMBOL_WIDTH = 16;
	private boolean isSource;
	private PairAdapter<SRC, DEST> adapter;
	/**
	 * Partner tree, set by NodePairPanel.setOther; while it is null no lines are drawn.
	 */
	NodePairTree<?, ?> theOtherTree;
	private transient RotatePolygon arrowHead;

	public NodePairTree( DefaultTreeModel treeModel, boolean isSource, PairAdapter<SRC, DEST> adapter )
	{
		super( treeModel );
		this.isSource = isSource;
		this.adapter = adapter;

		// Three-point V outline, 4 pixels to each side and 8 back from a tip just past the origin.
		arrowHead = new RotatePolygon();
		arrowHead.addPoint( ARROW_LENGTH / 2, -ARROW_LENGTH );
		arrowHead.addPoint( 0, 1 );
		arrowHead.addPoint( -ARROW_LENGTH / 2, -ARROW_LENGTH );
	}

	public boolean isSource()
	{
		return isSource;
	}

	public void paint( Graphics g )
	{
		super.paint( g );
		g.setColor( RefactorColors.ARROW_OK );
		int rowCount = getRowCount();

		// Only visible rows are visited, so nodes inside collapsed branches get no line.
		for( int i = 0; i < rowCount; i++ )
		{
			TreePath path = getPathForRow( i );
			if( path != null )
			{
				DefaultMutableTreeNode node = ( DefaultMutableTreeNode )path.getLastPathComponent();
				if( isSource )
					drawSourceArrow( node, i, g );
				else
					drawDestinationArrow( node, i, g );
			}
		}
	}

	private void drawSourceArrow( DefaultMutableTreeNode node, int row, Graphics g )
	{
		SRC model = adapter.adaptSource( node.getUserObject() );
		if( model == null )
			return;
		DEST destination = adapter.getDestination( model );

		if( theOtherTree != null && destination != null )
		{
			Rectangle sourceRect = getRowBounds( row );
			Rectangle destRect = theOtherTree.getModelNodeBounds( destination );
			if( destRect != null )
			{
				// With 4 taken off the width and 3 added below, the line starts one pixel left of
				// the row's right edge.
				sourceRect.width -= ARROW_LENGTH / 2;

				// A target with children is moved left by OPEN_SYMBOL_WIDTH (16 pixels) before the
				// end point is taken.
				if( !adapter.getChildren( destination ).isEmpty() )
					destRect.x -= OPEN_SYMBOL_WIDTH;
				// Converts the partner's row bounds into this tree's coordinates: add the
				// partner's screen origin, then subtract this tree's. For example, partner at
				// screen x 320, this tree at 100 and row x 20 gives x 240.
				Point theOtherTreeAbsLocation = theOtherTree.getLocationOnScreen();
				destRect.translate( theOtherTreeAbsLocation.x, theOtherTreeAbsLocation.y );
				Point thisTreeAbsLocation = getLocationOnScreen();
				destRect.translate( -thisTreeAbsLocation.x, -thisTreeAbsLocation.y );

				int x1 = sourceRect.x + sourceRect.width + 3;
				int y1 = sourceRect.y + sourceRect.height / 2;
				int x2 = destRect.x - 3;
				int y2 = destRect.y + destRect.height / 2;
				// The end point is kept at or beyond this tree's right edge, so the part of the
				// line drawn inside this tree reaches that edge.
				if( x2 < getWidth() )
					x2 = getWidth();
				g.drawLine( x1, y1, x2, y2 );
			}
		}
	}

	private void drawDestinationArrow( DefaultMutableTreeNode node, int row, Graphics g )
	{
		DEST model = adapter.adaptDestination( node.getUserObject() );
		if( model == null )
			return;

		if( theOtherTree != null && adapter.getSource( model ) != null )
		{
			Rectangle destRect = getRowBounds( row );
			if( !adapter.getChildren( model ).isEmpty() )
				destRect.x -= OPEN_SYMBOL_WIDTH;

			Rectangle sourceRect = theOtherTree.getModelNodeBounds( adapter.getSource( model ) );
			if( sourceRect != null )
			{
				sourceRect.width -= ARROW_LENGTH / 2;
				Point theOtherTreeAbsLocation = theOtherTree.getLocationOnScreen();
				sourceRect.translate( theOtherTreeAbsLocation.x, theOtherTreeAbsLocation.y );
				Point thisTreeAbsLocation = getLocationOnScreen();
				sourceRect.translate( -thisTreeAbsLocation.x, -thisTreeAbsLocation.y );

				int x1 = sourceRect.x + sourceRect.width + 3;
				int y1 = sourceRect.y + sourceRect.height / 2;
				int x2 = destRect.x - 3;
				int y2 = destRect.y + destRect.height / 2;

				// Mirrors the source-side rule: the line starts at or left of this tree's left
				// edge, so the part drawn here reaches that edge.
				if( x1 > 0 )
					x1 = 0;

				g.drawLine( x1, y1, x2, y2 );

				// The arrowhead is oriented from the line's two end points and drawn at the end
				// that touches this row.
				arrowHead.rotate( x1, y1, x2, y2 );
				arrowHead.drawLines( g, x2, y2 );
			}
		}
	}

	public Rectangle getModelNodeBounds( Object model )
	{
		int row = getRowForModel( model );
		return row >= 0 ? getRowBounds( row ) : null;
	}

	/**
	 * Compares by identity (==), not equals, and checks visible rows only; it returns -1 when no
	 * visible row holds the model.
	 */
	public int getRowForModel( Object model )
	{
		for( int i = 0; i < getRowCount(); i++ )
		{
			TreePath path = getPathForRow( i );
			if( path != null )
			{
				DefaultMutableTreeNode node = ( DefaultMutableTreeNode )path.getLastPathComponent();
				if( model == node.getUserObject() )
				{
					return i;
				}
			}
		}
		return -1;
	}

	public Object getModelForRow( int row )
	{
		TreePath path = getPathForRow( row );
		if( path != null )
		{
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode )path.getLastPathComponent();
			return node.getUserObject();
		}
		return null;
	}
}
