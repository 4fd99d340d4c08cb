/*
 * Paints each cell of the message-content tree table with reused components, chosen by column and
 * by whether the row's node is a leaf. For each row it gets the tree path from MessageContentTree,
 * rebuilds the XPath and looks up the element in MessageContent. From the element it reads four
 * flags: failed, enabled, exists and not-exists. These flags make enabled failing assertions red,
 * set the operator combo's border and swap in placeholder expected-value text for the existence
 * operators. Rows without a tree path fall back to the default rendering.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;

import jakarta.validation.constraints.NotNull;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.xmlbeans.SchemaType;

class MessageContentTreeNodeTableCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Loads the localized tooltip and placeholder texts used by this renderer.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages(MessageContentTreeNodeTableCellRenderer.class);

	private final MessageContent messageContent;
	/**
	 * These components are single instances reused for every row, so each branch sets the text,
	 * tooltip and colors it shows before returning the component.
	 */
	private JLabel typeLabel = new JLabel();
	private JLabel selectElementLabel = new JLabel();
	private JLabel expectedValueLabel = new JLabel();
	private JLabel message = new JLabel();
	private JLabel actualValue = new JLabel();
	private SelectElementCell selectElementCell = new SelectElementCell();
	/**
	 * Offers every operator, and is returned only so the validation cell can be painted.
	 */
	private JComboBox operatorComboBox = new JComboBox( Operator.values() );
	private JLabel emptyOperatorLabel = new JLabel( "" );

	public MessageContentTreeNodeTableCellRenderer( @NotNull MessageContent messageContent )
	{
		this.messageContent = messageContent;

		actualValue.setOpaque( true );
		typeLabel.setOpaque( true );
		actualValue.setOpaque( true );
		selectElementLabel.setOpaque( true );
		expectedValueLabel.setOpaque( true );
		operatorComboBox.setToolTipText( messages.get( "MessageContentTreeNodeTableCellRenderer.Operator.Tooltip" ) );
		message.setOpaque( true );

		// Stops the combo's button children from painting their own borders, so only the combo's
		// outer border is drawn.
		for( int i = 0; i < operatorComboBox.getComponentCount(); i++ )
		{
			if( operatorComboBox.getComponent( i ) instanceof AbstractButton )
			{
				( ( AbstractButton )operatorComboBox.getComponent( i ) ).setBorderPainted( false );
			}
		}
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column )
	{
		TreePath pathForRow = null;
		// Only MessageContentTree can map a row to a tree path; for any other table the path stays
		// null and the default rendering is used.
		if( table instanceof MessageContentTree )
		{
			MessageContentTree messageContentTree = (MessageContentTree)table;
			pathForRow = messageContentTree.getPathForRow( row );
		}

		if( pathForRow != null )
		{
			XmlTreeNode tn = ( XmlTreeNode )pathForRow.getLastPathComponent();
			String xPath = XmlUtils.createXPath( tn.getDomNode(), true, false );
			boolean failed = false;
			boolean enabled = false;
			boolean isExistsOperator = false;
			boolean isNotExistsOperator = false;
			// The flags stay false when there is no element or the XPath is empty, so such rows
			// render in black and are never marked as failed.
			if( ( messageContent != null ) && !StringUtils.isNullOrEmpty( xPath ) )
			{
				MessageContentElement element = messageContent.getByXpath( xPath );
				if( element != null )
				{
					failed = !element.isAssertionPassed();
					enabled = element.isEnabled();
					isExistsOperator = element.getOperator() == Operator.EXISTS;
					isNotExistsOperator = element.getOperator() == Operator.NOT_EXISTS;
				}
			}

			// When the cell value is the tree node itself, the actual value and the schema type
			// are read from the node. Otherwise the value arrives as the String, Boolean or
			// Operator the model returned.
			if( ( value instanceof XmlTreeNode ) )
			{
				if( column == TreeColumnIndex.ACTUAL_VALUE )
				{
					String nodeText = ( ( XmlTreeNode )value ).getNodeText();
					this.actualValue.setText( nodeText );
					// A tooltip is set only when there is text; it is converted to HTML with the
					// 500 argument.
					this.actualValue.setToolTipText( StringUtils.hasContent( nodeText ) ? StringUtils.toHtml( nodeText, 500 ) : null );

					if( failed && enabled )
					{
						this.actualValue.setForeground( Color.RED );
					}
					else
					{
						this.actualValue.setForeground( Color.BLACK );
					}
					this.actualValue.setBackground( isSelected ? table.getSelectionBackground() : getBackground() );
					return this.actualValue;
				}
				else if( column == TreeColumnIndex.TYPE )
				{
					SchemaType schemaType = ( ( XmlTreeNode )value ).getSchemaType();
					// Primitive types get an xsd prefix, as in "(xsd:string)"; types without a
					// name, and rows with no schema type, show a blank.
					if( schemaType != null && schemaType.getName() != null)
					{
						if(schemaType.isPrimitiveType())
							typeLabel.setText( "(xsd:" + schemaType.getName().getLocalPart() + ")" );
						else
							typeLabel.setText( "(" + schemaType.getName().getLocalPart() + ")" );
					}
					else
					{
						typeLabel.setText( "" );
					}
					// Empty text maps to a null tooltip, so no tooltip is shown.
					typeLabel.setToolTipText(  StringUtils.nullIfEmtpy( typeLabel.getText() ) );

					if( failed && enabled )
					{
						typeLabel.setForeground( Color.RED );
					}
					else
					{
						typeLabel.setForeground( Color.BLACK );
					}
					typeLabel.setBackground( isSelected ? table.getSelectionBackground() : getBackground() );
					return typeLabel;
				}
			}
			else
			{
				switch( column )
				{
				case TreeColumnIndex.ACTUAL_VALUE:
					this.actualValue.setText( ( String )value );
					this.actualValue.setToolTipText( StringUtils.nullIfEmtpy( ( String )value ) );

					if( failed && enabled )
					{
						this.actualValue.setForeground( Color.RED );
					}
					else
					{
						this.actualValue.setForeground( Color.BLACK );
					}
					actualValue.setBackground( isSelected ? table.getSelectionBackground() : getBackground() );
					return this.actualValue;
				case TreeColumnIndex.SELECT_ELEMENT:
					Color backgroundColor = isSelected ? table.getSelectionBackground() : getBackground();
					// Non-leaf rows get a blank label instead of a checkbox, which matches the
					// model making only leaves editable.
					if(!ProXmlUtils.isLeaf(tn))
					{
						selectElementLabel.setBackground( backgroundColor );
						return selectElementLabel;
					}
					else
					{
						// The model always returns a Boolean here, false when the row has no
						// element.
						selectElementCell.setSelected((Boolean)value);
						selectElementCell.setBackground( backgroundColor );
						if(failed && enabled)
						{
							selectElementCell.setForeground( Color.RED );
						}
						else
						{
							selectElementCell.setForeground( Color.BLACK );
						}
						return selectElementCell;
					}
				case TreeColumnIndex.VALIDATION:
					if( ProXmlUtils.isLeaf( tn ) )
					{
						// Enabled rows get a black rounded border, and others the disabled
						// background color, with an arc one less than the style default.
						if(enabled)
						{
							operatorComboBox.setBorder( new RoundedCornerBorder( Color.BLACK,
									GlobalStyles.defaultBorderArc() - 1 ) );
						}
						else
						{
							operatorComboBox.setBorder( new RoundedCornerBorder( GlobalStyles.defaultDisabledBackgroundColor(),
									GlobalStyles.defaultBorderArc() - 1 ) );
						}
						// The model returns "" for rows without an element, and that maps to
						// NO_OPERATOR; any other value is parsed back from its text.
						Operator selectedItem = "".equals( value.toString() ) ? Operator.NO_OPERATOR : Operator
								.newInstance( value.toString() );
						operatorComboBox.setSelectedItem( selectedItem );
						return operatorComboBox;
					}
					else
					{
						return emptyOperatorLabel;
					}
				case TreeColumnIndex.EXPECTED_VALUE:
					if( !ProXmlUtils.isLeaf( tn ) )
					{
						this.expectedValueLabel.setText( "" );
						this.expectedValueLabel.setToolTipText( null );
					}
					else if( isExistsOperator )
					{
						this.expectedValueLabel.setText( messages.get("MessageContentTreeNodeTableCellRenderer.ExistsOperator.ExpectedValue"));
						this.expectedValueLabel.setToolTipText( messages.get("MessageContentTreeNodeTableCellRenderer.ExistsOperator.ExpectedValue"));
						this.expectedValueLabel.setForeground( Color.GRAY );
					}
					else if (isNotExistsOperator)
					{
						this.expectedValueLabel.setText( messages.get("MessageContentTreeNodeTableCellRenderer.NotExistsOperator.ExpectedValue"));
						this.expectedValueLabel.setToolTipText( messages.get("MessageContentTreeNodeTableCellRenderer.NotExistsOperator.ExpectedValue"));
						this.expectedValueLabel.setForeground( Color.GRAY );
					}
					else
					{
						// With a null value the label's text and tooltip are cleared.
						if( value != null )
						{
							this.expectedValueLabel.setText( value.toString() );
							this.expectedValueLabel.setToolTipText( StringUtils.nullIfEmtpy( value.toString() ) );
						}
						else
						{
							this.expectedValueLabel.setText( "" );
							this.expectedValueLabel.setToolTipText( null );
						}
						if( failed && enabled )
						{
							this.expectedValueLabel.setForeground( Color.RED );
						}
						else
						{
							this.expectedValueLabel.setForeground( Color.BLACK );
						}
					}
					expectedValueLabel.setBackground( isSelected ? table.getSelectionBackground() : getBackground() );

					// The box border is shown for enabled rows unless the operator is EXISTS, so
					// NOT_EXISTS rows still get it. The border is created once and kept while this
					// condition holds.
					if(enabled && !isExistsOperator)
					{
						if(this.expectedValueLabel.getBorder() == null)
						{
							this.expectedValueLabel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.BLACK ) );
						}
					}
					else
					{
						this.expectedValueLabel.setBorder( null );
					}

					return this.expectedValueLabel;
				case TreeColumnIndex.ERROR_MESSAGE:
					// Error text is shown only on enabled, failing leaves; every other row clears
					// it.
					if( !ProXmlUtils.isLeaf( tn ) )
					{
						message.setText( "" );
						message.setToolTipText( null );
					}
					else if( failed && enabled )
					{
						message.setForeground( Color.RED );
						message.setText( ( String )value );
						message.setToolTipText( StringUtils.nullIfEmtpy( ( String )value ) );
					}
					else
					{
						message.setText( "" );
						message.setToolTipText( null );
						message.setForeground( Color.BLACK );
					}
					message.setBackground( isSelected ? table.getSelectionBackground() : getBackground() );
					return message;
				}
			}
		}
		// Reached when there is no tree path, when a node value arrives in a column not handled
		// above, or for the tree column.
		return super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
	}
}
