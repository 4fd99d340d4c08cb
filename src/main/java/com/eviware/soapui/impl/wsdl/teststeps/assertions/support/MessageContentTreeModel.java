/*
 * Turns an XML outline tree into a seven-column assertion table. Each row is backed by a
 * MessageContentElement, found in the shared MessageContent under the XPath built from the row's
 * DOM node. Reads rebuild that XPath on every call and fall back to the live message when no
 * element exists. Edits create the element when it is missing, change it, call recompare and fire
 * a structure change so the view redraws. Relational operators are stored mirrored from what the
 * Validation column shows, because invertAccordingToColumns is applied on both read and write.
 * setMessageContent must be called before getValueAt or setValueAt, since both dereference it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import javax.annotation.Nullable;

import org.apache.xmlbeans.SchemaTypeSystem;

public class MessageContentTreeModel extends XmlObjectTreeModel
{
	/**
	 * With inversion on, getValueAt fills the slots as actual value, displayed operator and
	 * expected value; for example, actual 5 and expected 10 give "The [5] [<operator>] [10]
	 * condition check failed".
	 */
	private static final String CONDITION_CHECK_FAILED_MESSAGE = "The [%s] [%s] [%s] condition check failed";
	private static final String EXISTS_CONDITION_CHECK_FAILED_MESSAGE = "The [%s] condition check failed";
	private static final String NODE_MISSING_MESSAGE = "The node is missing in the response";
	/**
	 * Headers follow the TreeColumnIndex order; the blank fourth header belongs to the
	 * SELECT_ELEMENT checkbox column.
	 */
	private static final String[] columnNames = {"Response", "Type", "Actual Value", "", "Validation",
		"Expected Value", "Error Message"};
	/**
	 * Holds the assertion state that every row reads and edits; it stays null until
	 * setMessageContent is called.
	 */
	private MessageContent messageContent;

	public MessageContentTreeModel( SchemaTypeSystem typeSystem )
	{
		super( typeSystem );
	}

	public void setMessageContent( MessageContent messageContent )
	{
		this.messageContent = messageContent;
	}

	public MessageContent getMessageContent()
	{
		return messageContent;
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public String getColumnName( int column )
	{
		return columnNames[column];
	}

	@Override
	public boolean isCellEditable( Object node, int column )
	{

		// Only leaf nodes can be edited, and only in the checkbox, validation and expected-value
		// columns; every other cell is read-only.
		XmlTreeNode treeNode = ( XmlTreeNode )node;
		switch( column )
		{
		case TreeColumnIndex.SELECT_ELEMENT:
		case TreeColumnIndex.VALIDATION:
		case TreeColumnIndex.EXPECTED_VALUE:
			return ProXmlUtils.isLeaf( treeNode );
		}
		return false;
	}

	@Override
	public Object getValueAt( Object node, int columnNumber )
	{

		XmlTreeNode treeNode = ( XmlTreeNode )node;
		// This XPath is the key that links a row to its element, and every method builds it with
		// the same flags so the keys match.
		String xPath = XmlUtils.createXPath( treeNode.getDomNode(), true, false );
		MessageContentElement element = messageContent.getByXpath( xPath );
		switch( columnNumber )
		{
		case TreeColumnIndex.RESPONSE:
		case TreeColumnIndex.TYPE:
			return super.getValueAt( node, columnNumber );
		case TreeColumnIndex.ACTUAL_VALUE:
			// Uses the element's recorded value when it is non-empty, and otherwise evaluates the
			// XPath against the current message; a null result becomes "".
			String result = ( ( element != null ) && !StringUtils.isNullOrEmpty( element.getValue() ) ) ? element
					.getValue() : messageContent.selectFromCurrent( xPath );
			return result == null ? "" : result;
		case TreeColumnIndex.SELECT_ELEMENT:
			if( element != null )
			{
				return element.isEnabled();
			}
			else
			{
				// A row that has no element shows as unchecked.
				return false;
			}
		case TreeColumnIndex.VALIDATION:
			if( element != null )
			{
				// Flips the stored operator back into the form the column displays.
				return invertAccordingToColumns( element.getOperator() );
			}
			break;
		case TreeColumnIndex.EXPECTED_VALUE:
			if( element != null )
			{
				return element.getExpectedValue();
			}
			break;
		case TreeColumnIndex.ERROR_MESSAGE:
			// A passed element shows no message, and a missing element shows the node-missing
			// text; only failed elements reach the formatting below.
			if( ( element != null ) && element.isAssertionPassed() )
			{
				return "";
			}
			else if( element == null )
			{
				return NODE_MISSING_MESSAGE;
			}
			Operator operator = element.getOperator();
			// EXISTS and NOT_EXISTS take no expected value, so the shorter template names only the
			// operator.
			if( operator != Operator.EXISTS && operator != Operator.NOT_EXISTS )
			{
				String value = StringUtils.emptyIfNull( element.getValue() );
				String expectedValue = StringUtils.emptyIfNull( element.getExpectedValue() );
				return String.format( CONDITION_CHECK_FAILED_MESSAGE, needsToInvertOperator() ? value : expectedValue,
						invertAccordingToColumns(operator), needsToInvertOperator() ? expectedValue : value );
			}
			else
			{
				return String.format( EXISTS_CONDITION_CHECK_FAILED_MESSAGE, operator );
			}
		}
		// Validation and expected-value cells with no element return "" here; the renderer maps an
		// empty validation value to NO_OPERATOR.
		return "";
	}

	@Override
	public Class<?> getColumnClass( int column )
	{
		switch( column )
		{
		case TreeColumnIndex.RESPONSE:
		case TreeColumnIndex.TYPE:
			// The tree and type columns keep the parent's classes; the other columns, apart from
			// the checkbox and validation columns, report Object.
			return super.getColumnClass( column );
		case TreeColumnIndex.SELECT_ELEMENT:
			return Boolean.class;
		case TreeColumnIndex.VALIDATION:
			return Operator.class;
		}
		return Object.class;
	}

	public void enableElementWithoutRecomparing( Object node )
	{
		XmlTreeNode treeNode = ( XmlTreeNode )node;
		String xPath = XmlUtils.createXPath( treeNode.getDomNode(), true, false );
		// Unlike a checkbox edit, this creates or enables the element without calling recompare,
		// so its pass or fail state stays as it was until the next recompare.
		MessageContentElement element = addElementIfNotExist( xPath, treeNode );
		element.setEnabled( true );
		fireTreeStructureChanged( treeNode );
	}

	@Override
	public void setValueAt( Object value, Object node, int columnNumber )
	{
		XmlTreeNode treeNode = ( XmlTreeNode )node;
		String xPath = XmlUtils.createXPath( treeNode.getDomNode(), true, false );
		// The element is created before the switch, so even an edit that ends by removing it first
		// adds it.
		MessageContentElement element = addElementIfNotExist( xPath , treeNode );

		setValueAt( value, treeNode, columnNumber, xPath, element );

	}

	protected void setValueAt(Object value, XmlTreeNode treeNode, int columnNumber, String xPath, MessageContentElement element) {
		switch( columnNumber )
		{
			case TreeColumnIndex.SELECT_ELEMENT :
			{
				// Checking a row recompares and then enables the element. Unchecking removes the
				// element when it has no expected value, and otherwise only disables it so the
				// expected value is kept. This branch fires no structure change.
				if((Boolean) value)
				{
					messageContent.recompare();
					element.setEnabled(true);
				}
				else
				{
					if(element.getExpectedValue() == null)
					{
						messageContent.removeElement(xPath);
					}
					else
					{
						element.setEnabled(false);
					}
				}
				break;
			}
			case TreeColumnIndex.VALIDATION :
			{
				// Choosing NO_OPERATOR drops the whole element, including any expected value; any
				// other choice is stored mirrored and then recompared.
				if( value.equals( Operator.NO_OPERATOR ) )
				{
					messageContent.removeElement( xPath );
				}
				else
				{
					element.setOperator( invertAccordingToColumns((Operator) value) );
					messageContent.recompare();
				}
				fireTreeStructureChanged( treeNode );
				break;
			}
			case TreeColumnIndex.EXPECTED_VALUE :
			{
				// A null expected value removes the element, so the row returns to the unasserted
				// state.
				if(value == null)
				{
					messageContent.removeElement(xPath);
				}
				else
				{
					element.setExpectedValue( ( String )value );
					messageContent.recompare();
				}
				fireTreeStructureChanged(treeNode);
				break;
			}
		}
	}

	/**
	 * Returns true, so the operator mirroring always applies and failure messages put the actual
	 * value first.
	 */
	public static boolean needsToInvertOperator()
	{
		return true;
	}

	/**
	 * Swaps the four relational operators and returns every other operator, and null, unchanged.
	 * The swap undoes itself, so writing and reading back round-trips: a displayed LESS_THAN is
	 * stored as GREATER_THAN and shown again as LESS_THAN.
	 */
	@Nullable
	public static Operator invertAccordingToColumns(@Nullable Operator operator)
	{
		if (operator != null && needsToInvertOperator())
		{
			switch (operator)
			{
				case GREATER_THAN:
					return Operator.LESS_THAN;
				case LESS_THAN:
					return Operator.GREATER_THAN;
				case GREATER_OR_EQUALS_THAN:
					return Operator.LESS_OR_EQUALS_THAN;
				case LESS_OR_EQUALS_THAN:
					return Operator.GREATER_OR_EQUALS_THAN;
			}
		}
		return operator;
	}

	private MessageContentElement addElementIfNotExist(MessageContentElement element, String xPath, XmlTreeNode treeNode)
	{
		// Returns the given element unchanged, or registers a new one for the XPath when it is
		// null.
		if(element == null)
		{
			element = addElement(xPath, treeNode);
		}
		return element;
	}

	private  MessageContentElement addElementIfNotExist(String xPath, XmlTreeNode treeNode)
	{
		MessageContentElement element = messageContent.getByXpath(xPath);
		return addElementIfNotExist(element, xPath, treeNode);
	}

	private MessageContentElement addElement( String xPath, XmlTreeNode treeNode )
	{
		// When the node has no schema type, the element gets "" as its type name and false for
		// numeric.
		return messageContent.addElement( xPath, treeNode.getNodeName(),
				treeNode.getSchemaType() != null ? treeNode.getSchemaType().getShortJavaName() : "",
				treeNode.getSchemaType() != null ? treeNode.getSchemaType().isNumeric() : false );
	}
}
