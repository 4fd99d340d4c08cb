/*
 * Holds a message as a tree of values, each bound to a meta model node, with children kept in
 * document order as nested values, text and comments. ValueBuilder fills the tree, and transform
 * copies it onto the destination models the meta model points to. The getters return children
 * reordered by the model's child order, for ValueMessageBuilder to write out. Ordering and
 * matching compare model objects by identity, so a child appears in a model-ordered list only if
 * its model is the very object the parent model lists, or is null.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A value parsed from a message.
 *
 */
public class Value implements ValueChild
{
	private MetaModel model;
	private boolean anyAttribute;
	/**
	 * Mixed children in the order they were added; attribute values sit among element values and
	 * are told apart only through their model.
	 */
	private ArrayList<ValueChild> children = new ArrayList<ValueChild>();
	
	public Value(MetaModel model)
	{
		this.model = model;
	}

	public QName getQName()
	{
		return model.getQName();
	}
	
	public String toString()
	{
		if( model != null )
		{
			return model.getStartTag() + getText() + model.getEndTag();
		}
		else
		{
			return getText();
		}
	}

	/**
	 * Returns an indented text dump with one line per value, text or comment, indenting three more
	 * spaces per level.
	 */
	public String buildTree()
	{
		StringBuffer buf = new StringBuffer();
		buildTree(buf, "");
		return buf.toString();
	}
	
	private void buildTree(StringBuffer buf, String mrg)
	{
		buf.append(mrg).append(this.toString());
		buf.append("\n");
		
		mrg += "   ";
		for( ValueChild ch : children )
		{
			if( ch instanceof Value )
			{
				((Value)ch).buildTree(buf, mrg);
			}
			else 
				buf.append(mrg).append(ch.toString()).append("\n");
		}
	}

	public void addChild(Value ch)
	{
		children.add(ch);
	}
	
	public void addText(String text)
	{
		children.add(new ValueText(text));
	}
	
	/**
	 * Joins all direct text children in order and ignores comments and nested values: children
	 * "a", a comment, "b" give "ab". Returns null when there is no text child at all.
	 */
	public String getText()
	{
		String text = null;
		for( ValueChild v : children )
		{
			if( v instanceof ValueText )
			{
				ValueText t = (ValueText)v;
				if( text == null )
					text = t.getText();
				else
					text += t.getText();
			}
		}
		
		return text;
	}
	
	public void addComment(String comment)
	{
		ValueComment c = new ValueComment(comment);
		children.add(c);
	}
	
	public MetaModel getModel()
	{
		return model;
	}

	public List<ValueChild> getChildren()
	{
		return children;
	}
	
	public List<Value> getAttributes()
	{
		return getChildren(true);
	}

	public List<Value> getElements()
	{
		return getChildren(false);
	}
	
	/**
	 * Collects direct child values in the order the model lists its children, then those whose
	 * model is null last; children sharing one model keep document order. A child whose model is
	 * neither listed nor null is left out.
	 */
	private List<Value> getChildren(boolean attributes)
	{
		ArrayList<Value> tmp = new ArrayList<Value>();
	
		if( model != null )
		{
			for( MetaModel childModel : model.getChildrenWithRecursion() )
			{
				addChildren(childModel, attributes, tmp);
			}
		}
		
		addChildren(null, attributes, tmp);

		return tmp;
	}

	private void addChildren(MetaModel childModel, boolean attributes, ArrayList<Value> tmp)
	{
		for( ValueChild ch : children )
		{
			if( ch instanceof Value )
			{
				Value v = (Value)ch;
				if( v.getModel() == childModel )
				{
					if( attributes == v.isAttribute() )
						tmp.add(v);
				}
			}
		}
	}

	private boolean isAttribute()
	{
		if( model != null )
			return model.isAttribute();
		else
			return anyAttribute;
	}

	/**
	 * Lists element children in model order, each preceded by the comments and text that came
	 * right before it in the document. Comments and text not attached this way are appended at the
	 * end in document order. With children [comment C, A, text T, B] and a model listing B's model
	 * before A's, the result is [T, B, C, A].
	 */
	public List<ValueChild> getElementsAndComments()
	{
		ArrayList<ValueChild> tmp = new ArrayList<ValueChild>();
		HashSet<ValueComment> usedComments = new HashSet<ValueComment>();
		HashSet<ValueText> usedText = new HashSet<ValueText>();
		
		if( model != null )
		{
			for( MetaModel childModel : model.getChildrenWithRecursion() )
			{
				addElements(childModel, usedComments, usedText, tmp);
			}
		}
		
		addElements(null, usedComments, usedText, tmp);

		// Comments and text never claimed by an element, such as those after the last element, are
		// added here so none are lost.
		for( ValueChild ch : children )
		{
			if( ch instanceof ValueComment )
			{
				if( !usedComments.contains(ch) )
					tmp.add(ch);
			}
			else if( ch instanceof ValueText )
			{
				if( !usedText.contains(ch) )
					tmp.add(ch);
			}
		}

		return tmp;
	}

	private void addElements(MetaModel childModel, HashSet<ValueComment> usedComments, HashSet<ValueText> usedText, ArrayList<ValueChild> tmp)
	{
		ArrayList<ValueComment> comments = new ArrayList<ValueComment>();
		ArrayList<ValueText> textValues = new ArrayList<ValueText>();
		
		// Pending comments and text are reset at every non-matching value, attributes included, so
		// they attach only to the element that directly follows them; the pass for that element's
		// model picks them up.
		for( ValueChild ch : children )
		{
			if( ch instanceof ValueComment )
			{
				ValueComment comment = (ValueComment)ch;
				comments.add(comment);
			}
			else if( ch instanceof ValueText )
			{
				ValueText text = (ValueText)ch;
				textValues.add(text);
			}
			else if( ch instanceof Value )
			{
				Value v = (Value)ch;
				if( v.getModel() == childModel && !v.isAttribute() )
				{
					tmp.addAll(comments);
					usedComments.addAll(comments);
					comments.clear();

					tmp.addAll(textValues);
					usedText.addAll(textValues);
					textValues.clear();

					tmp.add(v);
				}
				else
				{
					comments.clear();
					textValues.clear();
				}
			}
		}
	}

	/**
	 * Returns the data of direct comment children only, in document order.
	 */
	public List<String> getComments()
	{
		ArrayList<String> comments = new ArrayList<String>();
		for( ValueChild ch : children )
		{
			if( ch instanceof ValueComment )
			{
				ValueComment c = (ValueComment)ch;
				comments.add(c.getData());
			}
		}
			
		return comments;
	}

	/**
	 * Returns the first direct child value whose QName equals the given one, or null if there is
	 * none.
	 */
	public Value findChild(QName name)
	{
		for( ValueChild ch : children )
		{
			if( ch instanceof Value )
			{
				Value v = (Value)ch;
				if( name.equals(v.getQName()) )
					return v;
			}
		}
		
		return null;
	}

	private Value findValue(MetaModel childModel)
	{
		for( ValueChild ch : children )
		{
			if( ch instanceof Value )
			{
				Value v = (Value)ch;
				if( v.getModel() == childModel )
					return v;
			}
		}
		
		return null;
	}
	
	/**
	 * Requires a model, since the name is resolved through it; the child is then matched by model
	 * identity.
	 */
	public Value findLocalName(String localName)
	{
		MetaModel childModel = model.findLocalname(localName);
		if( childModel != null )
			return findValue(childModel);
		else 
			return null;
	}

	/**
	 * Requires the destination to be set on this value's model, and builds a fresh tree under that
	 * destination model.
	 */
	public Value transform(boolean createUnknownElements)
	{
		MetaModel destinationModel = getModel().getDestination();
		if( destinationModel == null )
			throw new IllegalStateException("Destination model is not set.");
		
		Value dest = new Value(destinationModel);
		transform(dest, createUnknownElements);
		return dest;
	}

	/**
	 * Copies children in order, then appends default values for new destination elements.
	 */
	private void transform(Value dest, boolean createUnknownElements)
	{
		for( ValueChild ch : children )
		{
			if( ch instanceof Value )
			{
				Value child = (Value)ch;
				copyValue(dest, child, createUnknownElements);
			}
			else if( ch instanceof ValueComment )
			{
				ValueComment comment = (ValueComment)ch;
				dest.addComment(comment.getData());
			}
			else if( ch instanceof ValueText )
			{
				ValueText text = (ValueText)ch;
				dest.addText(text.getText());
			}
		}

		dest.buildValuesForNewElements();
	}
	
	private void copyValue(Value dest, Value child, boolean createUnknownElements)
	{
		MetaModel childModel = child.getModel();
		// A model marked to discard values drops the child together with its whole subtree.
		if( childModel.isDiscardValues() ) return; 

		MetaModel destChildModel = childModel.getDestination();
		// Without createUnknownElements, a child with no destination is dropped with its subtree.
		// With it, an any-attribute or any-element is added to the destination parent model and
		// recorded as the destination, so later children with the same source model reuse it
		// instead of adding another.
		if( destChildModel == null && createUnknownElements && !childModel.isDiscardValues() )
		{
			// The child has no destination in the destination model; create a suitable one.
			
			if( child.isAttribute() )
				destChildModel = dest.getModel().addAnyAttribute(child.getQName());
			else
				destChildModel = dest.getModel().addAnyElement(child.getQName());
			
			childModel.setDestination(destChildModel);
		}
		
		if( destChildModel != null )
		{
			Value destChild = new Value(destChildModel);
			dest.addChild(destChild);
			child.transform(destChild, createUnknownElements);
		}
	}

	/**
	 * Destination child models with no source but a default value get a new value holding that
	 * text. It is appended after the copied children, and the model-ordered getters then place it
	 * in model position.
	 */
	private void buildValuesForNewElements()
	{
		for( MetaModel childModel : model.getChildren() )
		{
			if( childModel.getSource() == null && childModel.getValueForNewElements() != null )
			{
				// A new element
				Value child = new Value(childModel);
				child.addText(childModel.getValueForNewElements());
				addChild(child);
			}		
		}
	}
}
