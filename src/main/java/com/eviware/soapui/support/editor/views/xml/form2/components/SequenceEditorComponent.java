/*
 * Lays out the child particles of a sequence particle as a form of child editors, with a toolbar
 * above it, inside the panel that createContentPanel returns. The children are built in the
 * constructor when shouldExpandNodes is true. Otherwise they are built the first time showContent
 * runs while the child list is still empty. The components list is the state that setEnabled,
 * validate and hasData all delegate to, and getSubComponents hands out an immutable copy of it.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SequenceEditorComponent extends AbstractEditorComponent<SequenceEditorParticle>
{
	/**
	 * Child editors in particle order, filled by buildContent or showContent and holding only
	 * non-null editors that are visible for the current view type.
	 */
	private List<FormEditorComponent> components = new ArrayList<FormEditorComponent>();
	private JPanel mainPanel;
	private JPanel contentPanel;
	private SimpleForm form;

	public SequenceEditorComponent( SequenceEditorParticle particle, FormEditorComponent parent,
			EditorComponentFactory factory )
	{
		super( particle, parent, factory );

		buildContent();
	}

	/**
	 * The toolbar goes north and the form goes center. The form panel is created even when nodes
	 * are not expanded, so showContent can fill it later.
	 */
	private void buildContent()
	{
		mainPanel = createContentPanel();
		boolean expandNodes = shouldExpandNodes();
		mainPanel.add( buildToolbar( expandNodes ), BorderLayout.NORTH );

		form = startForm();

		FormEditorParticle[] particles = getParticle().getParticles();
		if( particles.length > 0 && expandNodes )
		{
			for( FormEditorParticle child : particles )
			{
				// The factory may return null for a child. Such children, and those hidden for the
				// view type, are skipped and never enter the components list.
				FormEditorComponent component = getFactory().buildEditorComponent( child, this );
				if( component != null && isVisibleForViewType( component ) )
				{
					components.add( component );
					addEditorToForm( form, component, false );
				}
			}
		}

		contentPanel = form.getPanel();
		mainPanel.add( contentPanel, BorderLayout.CENTER );
	}

	@Override
	public void showContent()
	{
		// Builds the children here only when the constructor did not. The isEmpty check keeps a
		// repeated call from adding the same editors twice.
		if( getSubComponents().isEmpty() )
		{
			FormEditorParticle[] particles = getParticle().getParticles();
			if( particles.length > 0 )
			{
				for( FormEditorParticle child : particles )
				{
					FormEditorComponent component = getFactory().buildEditorComponent( child, this );
					if( component != null && isVisibleForViewType( component ) )
					{
						components.add( component );
						addEditorToForm( form, component, false );
					}
				}
			}

			// Revalidates so that Swing lays out the editors that were just added to an already
			// displayed panel.
			mainPanel.revalidate();
		}

		super.showContent();
	}

	public void setEnabled( boolean enabled )
	{
		for( FormEditorComponent component : components )
		{
			component.setEnabled( enabled );
		}
	}

	/**
	 * Every child is validated even after one fails, so errorList collects the errors of all
	 * children. The result is true only if none fails, and it is true when there are no children.
	 */
	public boolean validate( List<ComponentValidationError> errorList )
	{
		boolean result = true;
		for( FormEditorComponent component : components )
		{
			if( !component.validate( errorList ) )
			{
				result = false;
			}
		}

		return result;
	}

	@Override
	public boolean hasData()
	{
		// Stops at the first child that has data. It returns false when there are no children.
		for( FormEditorComponent component : components )
		{
			if( component.hasData() )
			{
				return true;
			}
		}

		return false;
	}

	public JComponent getComponent()
	{
		return mainPanel;
	}

	public JComponent getContentComponent()
	{
		return contentPanel;
	}

	@Override
	public boolean requiresToolbar()
	{
		return false;
	}

	/**
	 * Callers get a snapshot that they cannot modify, and editors added later do not appear in it.
	 */
	public List<FormEditorComponent> getSubComponents()
	{
		return ImmutableList.copyOf( components );
	}
}
