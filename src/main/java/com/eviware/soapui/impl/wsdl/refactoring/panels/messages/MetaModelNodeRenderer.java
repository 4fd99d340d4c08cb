/*
 * Renders one metadata node as label text, an icon and a color for its mapping state. Nodes whose
 * user object is not a MetaModel keep their toString text, the OK color and no icon.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.support.UISupport;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.xml.namespace.QName;

public class MetaModelNodeRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
{
	/**
	 * Set once per tree; true for the source side, which changes both the value suffix and the
	 * color rules.
	 */
	private boolean source = false;
	private boolean showNamespaces = false;

	private ImageIcon elementIcon = UISupport.createImageIcon( "/element.png" );
	private ImageIcon attributeIcon = UISupport.createImageIcon( "/attribute.png" );

	public MetaModelNodeRenderer( boolean source )
	{
		this.source = source;
	}

	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
																 boolean leaf, int row, boolean hasFocus )
	{
		JLabel component = ( JLabel )super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );

		String text = value.toString();
		Color color = RefactorColors.OK;
		ImageIcon icon = null;

		DefaultMutableTreeNode node = ( DefaultMutableTreeNode )value;

		Object userObject = node.getUserObject();
		if( userObject instanceof MetaModel )
		{
			MetaModel metaModel = ( ( MetaModel )userObject );
			QName name = metaModel.getQName();

			// A node without a qualified name is shown as "*".
			if( name == null )
			{
				text = "*";
			}
			else
			{
				text = name.getLocalPart();
			}

			// With namespaces on, a name with local part a and namespace n is shown as a@n.
			if( showNamespaces && name != null && name.getNamespaceURI() != null )
			{
				text += "@" + name.getNamespaceURI();
			}

			// Only a destination node with no source shows the value its new elements get,
			// appended as ="x".
			if( !source && metaModel.getSource() == null && ( metaModel.getValueForNewElements() != null ) )
			{
				text += "=\"" + metaModel.getValueForNewElements() + "\"";
			}

			if( metaModel.isAttribute() )
				icon = attributeIcon;
			else if( metaModel.isElement() )
				icon = elementIcon;

			// The first matching rule sets the color. Discard-values and incomplete-destination
			// apply only on the source side, the not-in-schema case on either side, and
			// incomplete-source only on the destination side; otherwise the color stays OK.
			if( source && metaModel.isDiscardValues() )
				color = RefactorColors.DISCARD_VALUES;
			else if( source && !metaModel.isDestinationComplete() )
				color = RefactorColors.NO_DESTINATION;
			else if( metaModel.isAny() && !metaModel.isStandardNode() )
			{
				color = RefactorColors.DYNAMIC_METAMODEL;
				text += " (not in schema)";
			}
			else if( !source && !metaModel.isSourceComplete() )
				color = RefactorColors.NO_SOURCE;

		}

		component.setText( text );
		component.setForeground( color );
		// A null icon also replaces the default icon set by the superclass.
		component.setIcon( icon );
		return component;
	}

	public void setShowNamespaces( boolean show )
	{
		this.showNamespaces = show;
	}
}
