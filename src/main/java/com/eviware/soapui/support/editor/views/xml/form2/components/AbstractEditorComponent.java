/*
 * Base for the components of the form editor, each bound to one particle of a tree. It holds the
 * particle, the parent component and the factory for building children. It can build a title
 * toolbar with a collapse toggle, append child editors to a `SimpleForm` as labelled rows or whole
 * panels, and filter children by the view type read from the editor settings. The toggle button's
 * current icon is the expanded/collapsed state: `showContent` and `hideContent` compare icon
 * identity, and only work as a pair once `buildToolbar` has created the button.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.MessageEditorParticle;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractEditorComponent<T extends FormEditorParticle> implements FormEditorComponent
{
	private T particle;
	private FormEditorComponent parent;
	private EditorComponentFactory factory;
	private JButton toggleButton;
	private ImageIcon minusIcon;
	private ImageIcon minusIconHovered;
	private ImageIcon plusIcon;
	private ImageIcon plusIconHovered;
	private JXToolBar toolbar;
	private JLabel titleLabel;
	/**
	 * Set explicitly on some components; the others resolve it through their parents.
	 */
	private FormEditorView formEditorView;

	public AbstractEditorComponent(T particle, FormEditorComponent parent, EditorComponentFactory factory)
	{
		this.particle = particle;
		this.parent = parent;
		this.factory = factory;
	}

	@Override
	public T getParticle()
	{
		return particle;
	}

	@Override
	public void setFormEditorView( FormEditorView formEditorView )
	{
		this.formEditorView = formEditorView;
	}

	@Override
	public FormEditorView getFormEditorView()
	{
		// Walks up the parent chain to the first ancestor that reports a view. Because each
		// ancestor resolves its own view the same way, the result is null only when no ancestor
		// has one.
		if( formEditorView != null )
		{
			return formEditorView;
		}

		FormEditorComponent component = parent == null ? null : parent;
		while( component != null && component.getFormEditorView() == null )
		{
			component = component.getParent();
		}

		return component == null ? null : component.getFormEditorView();
	}

	public EditorComponentFactory getFactory()
	{
		return factory;
	}

	/**
	 * The base result reports "not valid" and adds no errors; components that hold content
	 * override this.
	 */
	@Override
	public boolean validate( List<ComponentValidationError> errorList )
	{
		return false;
	}

	@Override
	public JComponent getContentComponent()
	{
		return getComponent();
	}

	@Override
	public JXToolBar getToolbar()
	{
		return toolbar;
	}

	@Override
	public void requestFocus()
	{
		// `getContentComponent` must be non-null here. A collapsed section is expanded and
		// scrolled into view, then the call recurses to the parent so every collapsed ancestor
		// opens as well.
		if( !getContentComponent().isVisible() )
			showContent();

		JComponent component = getContentComponent();
		if( component != null )
		{
			component.scrollRectToVisible( component.getBounds() );
		}

		if( getParent() != null )
		{
			getParent().requestFocus();
		}
	}

	@Override
	public FormEditorComponent getParent()
	{
		return parent;
	}

	/**
	 * Null `toggle` means no collapse button and a 10-pixel indent; true starts expanded with the
	 * minus icon; false starts collapsed with the plus icon. Creating the toolbar is also what
	 * makes `isComplex` and `requiresToolbar` return true.
	 */
	protected JXToolBar buildToolbar( Boolean toggle )
	{
		toolbar = UISupport.createToolbar();
		toolbar.setBorder( null );

		if( toggle != null )
		{
			minusIcon = SVGCollectionManager.getOrCreateImage( "/button1.svg", SVGIconState.DEFAULT );
			minusIconHovered = SVGCollectionManager.getOrCreateImage( "/button1.svg", SVGIconState.HOVERED );
			plusIcon = SVGCollectionManager.getOrCreateImage( "/button2.svg", SVGIconState.DEFAULT );
			plusIconHovered = SVGCollectionManager.getOrCreateImage( "/button2.svg", SVGIconState.HOVERED );
			toggleButton = UISupport.createToolbarButton( toggle ? minusIcon : plusIcon );
			toggleButton.setRolloverIcon( toggle ? minusIconHovered : plusIconHovered );
			toggleButton.setBorder( null );
			toggleButton.setPreferredSize( new Dimension( 15, 15 ) );
			toggleButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The icon identity is the state: the plus icon means the content is currently
					// collapsed.
					if( toggleButton.getIcon() == plusIcon )
						showContent();
					else
						hideContent();

				}
			} );

			toolbar.addSpace( 3 );
			toolbar.addFixed( toggleButton );
			toolbar.addSpace( 3 );
		}
		else
		{
			toolbar.addSpace( 10 );
		}

		titleLabel = new JLabel( getName() );
		titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );
		toolbar.add( titleLabel );

		String documentation = getParticle().getDescription();
		if( documentation != null )
			titleLabel.setToolTipText( documentation );

		return toolbar;
	}

	/**
	 * Builds an HTML title from name, type, occurrence bounds and position. An `Integer.MAX_VALUE`
	 * maxOccurs prints as "*", so element "item" with min 0 and unbounded max at index 2 in a
	 * container parent gets "item [0..*] [2]" plus type and spacing markup.
	 */
	public String getName()
	{
		String name = getParticle().getName();

		String typeName = getParticle().getTypeName();
		if( StringUtils.hasContent( typeName ) )
			name += " &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"gray\">" + typeName + " ";

		FormEditorParticle particle = getParticle();
		if( particle instanceof ContainerEditorParticle )
		{
			ContainerEditorParticle particle1 = ( ContainerEditorParticle )particle;
			name += " [" + particle1.getMinOccurs() + "..";
			int maxOccurs = particle1.getMaxOccurs();
			if( maxOccurs == Integer.MAX_VALUE )
			{
				name += "*]";
			}
			else
			{
				name += maxOccurs + "]";
			}
		}

		FormEditorParticle parent = getParticle().getParent();
		if( parent instanceof ContainerEditorParticle )
		{
			ContainerEditorParticle particle1 = ( ContainerEditorParticle )parent;
			name += " [" + particle1.indexOf( getParticle() ) + "]" + "&nbsp;&nbsp;&nbsp;";
		}

		return "<html><span style=\"white-space: nowrap\">" + name + "</span></html>";
	}

	public void hideContent()
	{
		// Returns early if already collapsed. Without a toggle button the content is still hidden.
		if( toggleButton != null )
		{
			if( toggleButton.getIcon() == plusIcon )
				return;

			toggleButton.setIcon( plusIcon );
			toggleButton.setRolloverIcon( plusIconHovered );
		}

		JComponent component = getContentComponent();
		if( component != null )
		{
			component.setVisible( false );
			// Revalidating the parent lets the surrounding layout reclaim the hidden component's
			// space.
			if( component.getParent() instanceof JComponent )
				( ( JComponent )component.getParent() ).revalidate();
		}
	}

	public void showContent()
	{
		// Mirrors `hideContent`, and also revalidates the content itself so its layout is redone
		// once it becomes visible.
		if( toggleButton != null )
		{
			if( toggleButton.getIcon() == minusIcon )
				return;

			toggleButton.setIcon( minusIcon );
			toggleButton.setRolloverIcon( minusIconHovered );
		}

		JComponent component = getContentComponent();
		if( component != null )
		{
			component.setVisible( true );
			component.revalidate();
			if( component.getParent() instanceof JComponent )
				( ( JComponent )component.getParent() ).revalidate();
		}
	}

	public FormEditorComponent addEditorToForm( SimpleForm form, FormEditorComponent editor, boolean contentOnly )
	{
		if( editor != null && editor.getComponent() != null )
		{
			if( !editor.isComplex() )
			{
				// Adds leading space before the first row of an empty form.
				if( !form.hasComponents() )
					form.addSpace();

				FormEditorParticle editorParticle = editor.getParticle();
				String nm = editorParticle.getName();
				if( editorParticle.isRequired() )
					nm += " *";

				if( editorParticle instanceof ContentEditorParticle && ( ( ContentEditorParticle )editorParticle ).isAttribute() )
					nm = "<html><font color=\"#444444\">@" + nm + "</font></html>";

				if( editorParticle instanceof MessageEditorParticle )
					form.append( editor.getComponent() );
				else
					form.append( nm, editor.getComponent() );
			}
			else
			{
				// With `contentOnly` set and no toolbar needed, only the content panel is added;
				// otherwise the full component, toolbar included.
				form.append( contentOnly && !editor.requiresToolbar() ? editor.getContentComponent() : editor.getComponent() );
			}
		}

		return editor;
	}

	@Override
	public boolean isComplex()
	{
		return toolbar != null ? true : false;
	}

	@Override
	public boolean requiresToolbar()
	{
		return toolbar != null ? true : false;
	}

	@Override
	public void updateTitle()
	{
		// Does nothing for components without a toolbar; otherwise refreshes the title, for
		// example after the particle's index in its parent changes.
		if( titleLabel != null )
		{
			titleLabel.setText( getName() );
		}
	}

	public SimpleForm startForm()
	{
		SimpleForm form = new SimpleForm();
		form.getPanel().setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		form.getPanel().setOpaque( true );
		return form;
	}

	public JPanel createContentPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		panel.setOpaque( true );
		return panel;
	}

	protected FormEditorView.ViewType getCurrentViewType()
	{
		// Read from the editor model's settings on every call, so a setting change takes effect
		// without notifying components; the default is ALL.
		String setting = particle.getEditorModel().getSettings()
				.getString( FormEditorView.FORMEDITORVIEWTYPE_SETTING, FormEditorView.ViewType.ALL.toString() );
		return FormEditorView.ViewType.forString( setting );
	}

	/**
	 * Returns false for null. ONLY_FIRST_NODE shows everything here because its effect is applied
	 * in `shouldExpandNodes`. MANDATORY_AND_DATA hides only components that have neither data nor
	 * a required particle.
	 */
	public boolean isVisibleForViewType( FormEditorComponent component )
	{
		if( component == null )
			return false;

		FormEditorView.ViewType viewType = getCurrentViewType();

		switch( viewType )
		{
		case ALL:
			return true;
		case ONLY_FIRST_NODE:
			return true;
		case DATA:
			return component.hasData();
		case MANDATORY:
			return component.getParticle().isRequired();
		case MANDATORY_AND_DATA:
			if( !component.hasData() && !component.getParticle().isRequired() )
			{
				return false;
			}
			return true;
		default:
			return true;
		}
	}

	/*
	 * For "Only 1st Level" mode. Filters out collapsing / expanding of the first
	 * level elements.
	 */
	public boolean shouldExpandNodes()
	{
		return getCurrentViewType() != FormEditorView.ViewType.ONLY_FIRST_NODE;
	}
}
