/*
 * Wraps a Jackson JSON tree as a hierarchy of outline nodes: the constructor recursively creates
 * one child per object field or array element, and each child keeps its parent. Path expressions
 * are built by walking up through the parents. Edits through setValue write back into the parent's
 * Jackson node by replacing the field or element. A rename moves the field to the new key and then
 * re-reads values down the subtree with refreshValue.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.UISupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ContainerNode;
import com.fasterxml.jackson.databind.node.DecimalNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.NumericNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

public class SimpleJsonTreeNode implements JsonTreeNode {

	private String name;
	/**
	 * Holds the Jackson node, or after a value edit the raw object that was passed to setValue.
	 */
	private Object value;
	private final SimpleJsonTreeNode parent;
	/**
	 * Filled once at construction; getChildren returns this same list.
	 */
	private List<JsonTreeNode> children = new ArrayList<JsonTreeNode>();

	SimpleJsonTreeNode(String name, Object json, SimpleJsonTreeNode parent) {
		this.name = name;
		this.value = json;
		this.parent = parent;

		if (value instanceof JsonNode) {
			addChildrenFromJson((JsonNode) json);
		}
	}

	/**
	 * Object fields become children named by their key, and array elements are named by index
	 * ('0', '1', and so on); value nodes get no children.
	 */
	private void addChildrenFromJson(JsonNode json) {
		if (json instanceof ObjectNode) {
			Iterator<Map.Entry<String, JsonNode>> fields = json.fields();

			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				String name = field.getKey();
				JsonNode value = field.getValue();

				children.add(new SimpleJsonTreeNode(name, value, this));
			}
		} else if (json instanceof ArrayNode) {
			ArrayNode array = (ArrayNode) json;

			for( int i =0; i< array.size(); i++ )
				children.add(new SimpleJsonTreeNode(String.valueOf(i), array.get(i), this));
		}
	}

	@Override
	public JsonTreeNode getParent() {
		return parent;
	}

	@Override
	public JsonTreeNode getChild(int index) {
		if (index < 0 || index >= children.size())
			return null;

		return children.get(index);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public int getIndexOfChild(JsonTreeNode mayBeChild) {
		return children.indexOf(mayBeChild);
	}
	
	@Override
	public List<JsonTreeNode> getChildren() {
		return children;
	}

	@Override
	public String getJsonPath() {
		return getPathExpression();
	}

	/**
	 * The root is '$', array children append [i] and object children append ['key']. For example,
	 * in {"a":[{"b":1}]} the node for b yields $['a'][0]['b'].
	 */
	@Override
	public String getPathExpression() {
		if( parent == null )
			return "$";

		return parent.value instanceof ArrayNode ?
				parent.getJsonPath() + "[" + name + "]" :
				parent.getJsonPath() + "['" + name + "']";
	}

	/**
	 * Column 0 is the name, column 1 the value, and any other column gives null.
	 */
	@Override
	public Object getValue(int column) {
		if( column == 0 )
			return name;
		if( column == 1 )
			return value;

		return null;
	}

	@Override
	public String getNodeName() {
		return name;
	}

	@Override
	public String getNodeText() {
		// Containers, JSON null and missing values show empty text; value nodes use JsonUtil's
		// string form and other objects their toString.
		return value == null || value instanceof ContainerNode || value instanceof NullNode ?
				"" :
				getValueNodeText( value );
	}

	private String getValueNodeText(Object value)
	{
		if( value instanceof ValueNode )
		{
			return JsonUtil.getStringRepresentationForValueNode((ValueNode)value);
		}

		return value.toString();
	}

	@Override
	public boolean isEditable(int column) {
		// Names are editable only for fields of an object, and values only when they are neither
		// containers nor JSON null, so arrays and objects are edited through their children.
		if((column == 0 && parent !=null && parent instanceof SimpleJsonTreeNode && parent.value instanceof ObjectNode)
			|| (column == 1 && !(value instanceof ContainerNode) && !(value instanceof NullNode)))
			return true;

		return false;
	}

	@Override
	public boolean isLeaf() {
		if( getChildCount() == 0 )
			return true;

		return false;
	}

	@Override
	public boolean setValue(int column, Object newValue) {
		// Reads the parent's value first, so this expects a node that has a parent.
		Object parentObject = parent.value;

		if(column == 0) {
			return updateNodeName((String)newValue, parentObject);
		}

		if(column == 1) {
			updateNodeValue(newValue, parentObject);
			// A value edit always reports success; column 0 reports the rename result, and any
			// other column gives false.
			return true;
		}

		return false;
	}

	/**
	 * Under an object parent, digits-only text keeps a numeric field numeric as a DecimalNode:
	 * '42' on a number field stays a number, while '4.2' or '-1' fail isNumeric and become text.
	 * 'true' or 'false' in any letter case keeps a boolean field boolean, and everything else is
	 * stored as text. Array elements are always stored as text at the index held in the name.
	 */
	private void updateNodeValue(Object newValue, Object parentObject) {
		value = newValue;

		if( parentObject instanceof ObjectNode ) {
			ObjectNode parentObj= (ObjectNode)parentObject;

			String newValueStr = newValue.toString();
			if( StringUtils.isNumeric(newValueStr) && parentObj.get(name) instanceof NumericNode )
				parentObj.set( name, new DecimalNode(new BigDecimal( newValueStr )));
			else if ( ("true".equalsIgnoreCase(newValueStr) || "false".equalsIgnoreCase(newValueStr) ) && parentObj.get(name) instanceof BooleanNode )
				parentObj.set( name, BooleanNode.valueOf( Boolean.parseBoolean( newValueStr )));
			else
				parentObj.set(name, new TextNode( newValueStr ));
		}
		else {
			ArrayNode array = (ArrayNode)parentObject;
			array.set( Integer.parseInt( name ), new TextNode( newValue.toString() ));
		}
	}

	/**
	 * Returns false for an array parent, an unchanged name, a key already present (after showing
	 * an error) or a value that is not a JSON node. Otherwise it removes the old key, sets the
	 * value under the new key and refreshes this subtree.
	 */
	private boolean updateNodeName(String newName, Object parentObject) {
		if( !(parentObject instanceof ObjectNode) )
			return false;

		if( name.equals(newName))
			return false;

		ObjectNode jsonParent = (ObjectNode)parentObject;
		if (jsonParent.get(newName) != null) {
			UISupport.showErrorMessage("There is already a key with name '" + newName + "'");
			return false;
		}

		if( value instanceof JsonNode ) {
			jsonParent.remove(name);
			jsonParent.set(newName, (JsonNode)value);
			name = newName;
			refreshValue();
			return true;
		}

		return false;
	}

	@Override
	public void refreshValue() {
		// Re-reads this node's value from its object parent by name, then recurses so the children
		// pick up their nodes after a rename; under an array parent the value is kept.
		if( parent.value instanceof ObjectNode)
			value = ((ObjectNode)parent.value).get( name );

		for( JsonTreeNode child : children )
			child.refreshValue();
	}

	@Override
	public String toString() {
		return getNodeName();
	}

	public TreePath getTreePath()
	{
		// Collects the ancestors root-first, for example [root, a, 0, b], to form a Swing
		// TreePath.
		List<JsonTreeNode> nodes = new ArrayList<JsonTreeNode>();

		nodes.add( this );

		JsonTreeNode node = this;
		while( node.getParent() != null )
		{
			node = node.getParent();
			nodes.add( 0, node);
		}

		return new TreePath(nodes.toArray());
	}

	@Override
	public PathLanguage getDefaultPathLanguage()
	{
		return PathLanguage.JSONPATH;
	}
}
