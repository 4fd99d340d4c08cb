/*
 * Renders and validates leaf (content) editors in the form view. `createDocumentationWrapper` lays
 * an input component out beside a type label and an optional documentation marker. `validate` asks
 * the particle to check itself and hands the errors to `setErrorState`. `setErrorState` shows the
 * errors either through the subclass's `ContentEditor` or, when there is none, by framing the
 * component and giving it an HTML tooltip built by `buildErrorMessage`. To keep a custom border
 * across validations, a subclass calls `setComponentBorder` before validation runs.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JComboBoxTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JTextFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.rest.AbstractRestParamContentParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.DefaultComponentValidationError;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

public abstract class AbstractContentEditorComponent<T extends ContentEditorParticle> extends AbstractEditorComponent<T> implements GuidedComponent
{
	public static final QName BOOLEAN_QNAME = new QName( XMLConstants.W3C_XML_SCHEMA_NS_URI, "boolean" );
	/**
	 * Two-pixel line border in the content editor's error colour, put around components that have
	 * no `ContentEditor` of their own when validation fails.
	 */
	public static final Border ERROR_BORDER = BorderFactory.createLineBorder( ContentEditor.ERROR_COLOR, 2 );
	/**
	 * Border the subclass has put on its component. It is restored when errors clear and nested
	 * inside the error border while errors remain, so leaving it null means a clean validation
	 * removes any border.
	 */
	private Border componentBorder;

	public AbstractContentEditorComponent(T particle, FormEditorComponent parent, EditorComponentFactory factory)
	{
		super( particle, parent, factory );
	}

	protected void setComponentBorder( Border componentBorder )
	{
		this.componentBorder = componentBorder;
	}

	/**
	 * Layout order is component, type label, "?" marker, then glue. The trailing glue packs
	 * everything to the left inside a transparent panel.
	 */
	protected JPanel createDocumentationWrapper(String documentation, JComponent component)
	{
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.addFixed( component );

		SchemaType schemaType = null;
		schemaType = getParticle().getSchemaType();

		// With no schema type, the particle is taken to be a REST parameter and is cast without a
		// check, then labelled by its JSON type, for example "(json: string)".
		if( schemaType == null )
		{
			builder.addRelatedGap();
			String typeLabel = ((AbstractRestParamContentParticle)getParticle()).getJsonTypeLabel();
			builder.addFixed( new JLabel( ( "(json: " + typeLabel + ")" ) ) );
		}
		else if( schemaType.getName() != null )
		{
			builder.addRelatedGap();
			// Anonymous schema types have a null name and get no label. Named built-in primitives
			// get an "xsd:" prefix: local part "int" shows as "(xsd:int)", while a named user type
			// "AddressType" shows as "(AddressType)".
			String typeLabel = schemaType.getName().getLocalPart();
			if( schemaType.isPrimitiveType() )
			{
				typeLabel = "xsd:" + typeLabel;
			}

			builder.addFixed( new JLabel( ( "(" + typeLabel + ")" ) ) );
		}

		// Documentation appears as a tooltip on both the component and a bold green "?" only when
		// it has content and differs from the schema type's string form. A JSON particle, which
		// has no schema type, qualifies whenever it has text.
		if( StringUtils.hasContent( documentation ) && ( schemaType == null || !documentation.equals( schemaType.toString() ) ) )
		{
			component.setToolTipText( documentation );
			JLabel label = new JLabel( "?" );
			label.setFont( label.getFont().deriveFont( Font.BOLD ) );
			label.setForeground( Color.GREEN.darker() );
			builder.addRelatedGap();
			builder.addFixed( label );
			label.setToolTipText( documentation );
		}

		builder.addGlue();
		JPanel builderPanel = builder.getPanel();
		builderPanel.setOpaque( false );

		// Only combo-box editors get a `MouseResizeListener`, which receives both mouse and motion
		// events from the wrapper panel.
		if( component instanceof JComboBoxTypeEditorComponent )
		{
			MouseResizeListener listener = new MouseResizeListener( component, builderPanel, false );
			builderPanel.addMouseListener( listener );
			builderPanel.addMouseMotionListener( listener );
		}

		return builderPanel;
	}

	@Override
	public boolean validate( List<ComponentValidationError> errorList )
	{
		List<ParticleValidationError> errors = new ArrayList<ParticleValidationError>();
		// The returned flag is the particle's own verdict; the collected errors are used only for
		// display and reporting.
		boolean result = ( ( ContentEditorParticle )getParticle() ).validate( errors );
		setErrorState( errors );

		for( ParticleValidationError error : errors )
		{
			// Each particle error is wrapped with this component as its source and appended, so
			// one list can gather errors across many components.
			errorList.add( new DefaultComponentValidationError( error, this ) );
		}

		return result;
	}

	protected abstract ContentEditor getEditorComponent();

	/**
	 * Prefers the `ContentEditor`'s own invalid flag and message. Only when the subclass returns
	 * no `ContentEditor` is `getComponent()` decorated directly, and it must then be non-null.
	 */
	protected void setErrorState(List<ParticleValidationError> errors)
	{
		ContentEditor editorComponent = getEditorComponent();
		JComponent component = getComponent();

		if( editorComponent != null )
		{
			if( errors.isEmpty() )
			{
				editorComponent.setInvalid( false, null );
			}
			else
			{
				StringBuffer buf = buildErrorMessage( errors );
				editorComponent.setInvalid( true, buf.toString() );
			}
		}
		else
		{
			if( errors.isEmpty() )
			{
				component.setBorder( componentBorder );
				component.setToolTipText( null );
			}
			else
			{
				if( componentBorder == null )
				{
					component.setBorder( ERROR_BORDER );
				}
				else
				{
					// The compound border draws the red frame outside and keeps the component's
					// own border inside it.
					component.setBorder( BorderFactory.createCompoundBorder( ERROR_BORDER, componentBorder ) );
				}

				component.setToolTipText( buildErrorMessage( errors ).toString() );
			}
		}
	}

	/**
	 * Joins the errors into one HTML string so a Swing tooltip shows one per line. Two errors A
	 * and B give "<html><body>A<br>B</body></html>"; an empty list gives an empty body.
	 */
	private StringBuffer buildErrorMessage( List<ParticleValidationError> errors )
	{
		StringBuffer buf = new StringBuffer();
		buf.append( "<html><body>" );
		for( int c = 0; c < errors.size(); c++ )
		{
			if( c > 0 )
				buf.append( "<br>" );
			buf.append( errors.get( c ).toString() );
		}
		buf.append( "</body></html>" );
		return buf;
	}

	@Override
	public void showFeatureSlide(WalkthroughFeature walkthroughFeature)
	{
		// Only text-field editors forward walkthrough slides; for any other editor this does
		// nothing.
		ContentEditor contentEditor = getEditorComponent();
		if(contentEditor instanceof JTextFieldTypeEditorComponent)
		{
			JTextFieldTypeEditorComponent editorComponent = (JTextFieldTypeEditorComponent)contentEditor;
			editorComponent.showFeatureSlide(walkthroughFeature);
		}
	}
}
