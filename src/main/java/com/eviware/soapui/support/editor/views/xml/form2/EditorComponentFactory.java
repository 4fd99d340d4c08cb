/*
 * Turns a form-editor model's tree of particles into editor components. Building starts at the
 * model's root particle with a null parent. A switch on the particle type then picks the component
 * class. Container, sequence, choice and content components receive this factory itself. A complex
 * root particle gets a disabled component instead, unless the model's view-type setting is
 * ONLY_FIRST_NODE.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.ChoiceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.ContainerEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.DisabledFormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.LabelEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.MessageEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.MultipleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SequenceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;

public class EditorComponentFactory
{

	public EditorComponentFactory()
	{

	}

	public FormEditorComponent buildEditorComponent( FormEditorModel editorModel )
	{
		// The root is built with a null parent, and a null parent is what the disabled-root check
		// tests for.
		return buildEditorComponent( editorModel.getRootParticle(), null );
	}

	public FormEditorComponent buildEditorComponent( FormEditorParticle particle, FormEditorComponent parent )
	{
		// A missing particle is reported on standard output and produces no component.
		if( particle == null )
		{
			System.out.println( "particle is null, parent = " + parent );
			return null;
		}
		// A complex root particle gets a disabled component, depending on the form view type setting

		if( parent == null && isShowAllNodes( particle ) && particle.isComplex( particle ) )
		{
			// Applies only to the root (null parent). For example, with the setting at its default
			// of ALL, a complex root gets a disabled component. With ONLY_FIRST_NODE, the same
			// root falls through to the type switch.
			return new DisabledFormEditorComponent( particle, parent, this );
		}

		// Each particle type maps to one builder. A type not handled below produces null.
		switch( particle.getType() )
		{
		case CONTAINER :
			return buildContainerEditorComponent( ( ContainerEditorParticle )particle, parent );
		case SEQUENCE :
			return buildSequenceEditorComponent( ( SequenceEditorParticle )particle, parent );
		case CHOICE :
			return buildChoiceEditorComponent( ( ChoiceEditorParticle )particle, parent );
		case CONTENT :
			return buildContentEditorComponent( ( ContentEditorParticle )particle, parent );
		case LABEL :
			return buildLabelEditorComponent( particle, parent );
		case MESSAGE :
			return buildMessageEditorComponent( particle, parent );
		}
		return null;
	}

	private FormEditorComponent buildLabelEditorComponent( FormEditorParticle particle, FormEditorComponent parent )
	{
		return new LabelEditorComponent( particle, parent );
	}

	private FormEditorComponent buildSequenceEditorComponent( SequenceEditorParticle containerEditorParticle,
			FormEditorComponent parent )
	{
		return new SequenceEditorComponent( containerEditorParticle, parent, this );
	}

	private FormEditorComponent buildContainerEditorComponent( ContainerEditorParticle choiceEditorParticle,
			FormEditorComponent parent )
	{
		return new ContainerEditorComponent( choiceEditorParticle, parent, this );
	}

	private FormEditorComponent buildChoiceEditorComponent( ChoiceEditorParticle contentEditorParticle,
			FormEditorComponent parent )
	{
		return new ChoiceEditorComponent( contentEditorParticle, parent, this );
	}

	private FormEditorComponent buildContentEditorComponent( ContentEditorParticle particle, FormEditorComponent parent )
	{
		// Content particles are split by concrete class. One that is neither single nor multiple
		// gets no component.
		if( particle instanceof SingleContentEditorParticle )
			return new SingleContentEditorComponent( ( SingleContentEditorParticle )particle, parent, this );
		else if( particle instanceof MultipleContentEditorParticle )
			return new MultipleContentEditorComponent( ( MultipleContentEditorParticle )particle, parent, this );

		return null;
	}

	private FormEditorComponent buildMessageEditorComponent( FormEditorParticle particle, FormEditorComponent parent )
	{
		return new MessageEditorComponent( particle, parent );
	}

	private boolean isShowAllNodes( FormEditorParticle particle )
	{
		// Stays null when the particle has no editor model. In that case the comparison below runs
		// against null.
		String viewSetting = null;
		FormEditorModel editorModel = particle.getEditorModel();
		if( editorModel != null )

		{
			// When the setting is absent, ALL is assumed.
			viewSetting = editorModel.getSettings().getString( FormEditorView.FORMEDITORVIEWTYPE_SETTING,
					FormEditorView.ViewType.ALL.toString() );
		}
		// True unless the stored setting is exactly the string of ONLY_FIRST_NODE.
		return !StringUtils.sameString( viewSetting, FormEditorView.ViewType.ONLY_FIRST_NODE.toString() );

	}

}
