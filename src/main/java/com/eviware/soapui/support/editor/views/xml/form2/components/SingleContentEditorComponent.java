/*
 * Shows one simple-content particle as a single field editor, chosen from the particle's XML
 * schema type or, when it has none, from its JSON type. The editor is built on the first
 * getComponent call and seeded with the particle's value. It is then registered so that each edit
 * is written back to the particle through contentValueChanged. hasData reads the particle's value
 * rather than the field, and release frees only binary and combo-box editors.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments.AttachmentUtils;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JBinaryFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JComboBoxTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JTextFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.AbstractRestParamContentParticle;
import com.networknt.schema.JsonType;

import javax.swing.JComponent;

import org.apache.xmlbeans.SchemaType;

public class SingleContentEditorComponent extends AbstractContentEditorComponent<SingleContentEditorParticle> implements ContentValueListener
{
	/**
	 * After getComponent this holds the documentation wrapper, while editorComponent holds the
	 * inner editor.
	 */
	private JComponent component;
	private ContentEditor editorComponent;

	public SingleContentEditorComponent(SingleContentEditorParticle particle, FormEditorComponent parent, EditorComponentFactory factory)
	{
		super(particle, parent, factory);
	}

	public JComponent getComponent()
	{
		// Built once and cached, so later calls return the same wrapped component.
		if (component == null)
		{
			SchemaType schemaType = getParticle().getSchemaType();
			if (schemaType != null) {
				initSingleEditorComponent(schemaType);
			} else {
				// With no schema type, the particle is cast to a REST parameter particle and its
				// JSON type chooses the editor.
				initSingleEditorComponent(((AbstractRestParamContentParticle) getParticle()).getJsonType());
			}

			if (component == null)
			{
				component = new JTextFieldTypeEditorComponent(this, 30, schemaType);
			}

			// Only an editor that implements ContentEditor is seeded with the current value and
			// reports edits back, and only that editor is stored in editorComponent.
			if (component instanceof ContentEditor)
			{
				editorComponent = (ContentEditor) component;
				editorComponent.setFieldValue(getParticle().getValue());
				editorComponent.addContentValueListener(this);
			}

			// The border is read from the bare editor, because the next line may replace component
			// with a documentation wrapper.
			setComponentBorder(component.getBorder());

			component = createDocumentationWrapper(getParticle().getDescription(), component);
		}

		return component;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Acts on whatever getComponent built, so getComponent has to have run first.
		component.setEnabled(enabled);
	}

	/**
	 * Order decides ties. Binary, swaRef and anyType win over an enumeration, and an enumeration
	 * wins over numeric, so an enumerated xs:int gets a combo box. Numbers get a 15-column field,
	 * booleans a true/false combo box and everything else a 30-column field.
	 */
	private void initSingleEditorComponent(SchemaType type)
	{
		String[] enumerationValues = getParticle().getOptions();
		if( SchemaUtils.isBinaryType( type ) || AttachmentUtils.isSwaRefType( type ) || SchemaUtils.isAnyType( type ) )
		{
			component = new JBinaryFieldTypeEditorComponent( this );
		}
		else if( enumerationValues.length > 0 )
		{
			component = new JComboBoxTypeEditorComponent( this, enumerationValues, type );
		}	else if( type.isNumeric() )
		{
			component = new JTextFieldTypeEditorComponent( this, 15, type );
		}	else if( BOOLEAN_QNAME.equals( type.getName() ) )
		{
			component = new JComboBoxTypeEditorComponent( this, new String[] { "true", "false" }, type );
		}	else
		{
			component = new JTextFieldTypeEditorComponent( this, 30, type );
		}
	}

	/**
	 * Booleans get a true/false combo box and every other JSON type gets a 15-column text field. A
	 * null schema type is passed in both cases.
	 */
	private void initSingleEditorComponent(JsonType type)
	{
		if (type.equals(com.networknt.schema.JsonType.BOOLEAN)) {
      component = new JComboBoxTypeEditorComponent( this, new String[] { "true", "false" }, null);
    } else {
      component = new JTextFieldTypeEditorComponent( this, 15, null);
    }
	}

	/**
	 * Each edit overwrites the particle's value directly, so the particle always holds the latest
	 * field text.
	 */
	public void contentValueChanged( ContentEditor component, String newValue )
	{
		getParticle().setValue( newValue );
	}

	public ContentEditor getEditorComponent()
	{
		return editorComponent;
	}

	/**
	 * Checks the particle's stored value, which contentValueChanged keeps in step with the field.
	 */
	public boolean hasData()
	{
		return StringUtils.hasContent(getParticle().getValue());
	}

	public void release() {
		// Only binary and combo-box editors are released. Text-field editors need no release call.
		if (editorComponent instanceof JBinaryFieldTypeEditorComponent) {
			((JBinaryFieldTypeEditorComponent) editorComponent).release();
		} else if (editorComponent instanceof JComboBoxTypeEditorComponent) {
			((JComboBoxTypeEditorComponent) editorComponent).release();
		}
	}
}
