/*
 * Table cell editor for a JSON outline tree table that edits each non-null cell through one shared
 * undoable text field. Depending on the model item type, that field gets a get-data menu item or a
 * property-expansion popup. On each edit, getTableCellEditorComponent fills the field from the
 * tree node's value for the column, and in the first column it indents the field by the node's
 * depth. getCellEditorValue then reads the text back from whichever component was handed out, and
 * release disables the expansion popup listener on the field.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public class JsonNodeCellEditor extends DefaultCellEditor implements TableCellEditor
{
	/**
	 * Component handed out by the last getTableCellEditorComponent call; getCellEditorValue reads
	 * its text, so it has to be set before the value is asked for.
	 */
	private JComponent ec;
	private JTextField textField;

	public JsonNodeCellEditor( ModelItem modelItem )
	{
		// The superclass gets a text field of its own, used only for null cell values; every other
		// cell uses the separate field created next.
		super( new JUndoableTextField() );
		textField = new JUndoableTextField();
		this.textField.setMargin( new Insets( 0, 0, 0, 0 ) );

		// Test steps get a get-data menu item and other non-null items get the expansion popup; a
		// null model item gets only the standard text popup added below.
		if( modelItem instanceof WsdlTestStep )
		{
			PropertyExpansionUI.addGetDataMenuItem( textField, modelItem );
		}
		else if( modelItem != null )
		{
			PropertyExpansionPopupListener.addPropertyExpansionPopup( textField, new JPopupMenu(), modelItem );
		}

		JTextComponentPopupMenu.add( textField );
	}

	public void release()
	{
		PropertyExpansionPopupListener.disable( textField );
	}

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		// The cast expects the table to supply JsonTreeNode values; a null value goes to the
		// superclass editor.
		JsonTreeNode treeNode = ( JsonTreeNode )value;

		if( treeNode == null )
		{
			ec = ( JComponent )super.getTableCellEditorComponent( table, value, isSelected, row, column );
		}
		else
		{
			ec = getEditorComponent( treeNode, column );
		}

		return ec;
	}

	@Override
	public Object getCellEditorValue()
	{
		return getEditorValue( ec );
	}

	public JComponent getEditorComponent( JsonTreeNode treeNode, int column )
	{
		// The shared field is reused for every cell, so its border and text are reset on each
		// call.
		if( column == 0 )
		{
			final int indent = getTreeDepth( treeNode );
			// The left inset is 20 pixels per ancestor minus one, so a node two levels below the
			// root is indented 39 pixels.
			this.textField.setBorder( new EmptyBorder( new Insets( 0, 20 * indent - 1, 0, 0 ) ) );
		}
		else
		{
			this.textField.setBorder( new EmptyBorder( new Insets( 0, 0, 0, 0 ) ) );
		}
		Object value = treeNode.getValue( column );

		String text = "";
		// A JsonNode is shown with asText, so a text node appears without JSON quotes; a null
		// value leaves the field empty.
		if( value instanceof JsonNode )
		{
			text = ( ( JsonNode )value ).asText();
		}
		else if( value != null )
		{
			text = value.toString();
		}
		this.textField.setText( text );
		JTextComponentPopupMenu.add( this.textField );
		return this.textField;
	}

	private int getTreeDepth( JsonTreeNode treeNode )
	{
		// Counts ancestors by following parent links up to the root; the root itself has depth 0.
		int depth = 0;
		JsonTreeNode parent = treeNode;

		while( parent.getParent() != null )
		{
			depth++;
			parent = parent.getParent();
		}

		return depth;
	}

	public Object getEditorValue( JComponent editor )
	{
		// The cast holds because both components this editor hands out are text fields.
		return ( ( JTextField )editor ).getText();
	}
}
