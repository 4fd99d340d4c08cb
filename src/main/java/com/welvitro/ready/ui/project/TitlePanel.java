/*
 * Shows the project name as a focusable label with a pencil icon beside it. Clicking the label, or
 * pressing Enter or Space while it has focus, opens EditProjectNameDialog. Mouse hover and
 * keyboard focus both write one hovered flag, which swaps the icon between its hovered and default
 * variants. update re-reads the project name and refreshes the icon. build calls it once, and
 * other classes in the package must call it again to show a rename, because the panel registers no
 * listener on the project.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class TitlePanel extends JPanel
{
	/**
	 * Both icons come from the same SVG. The hovered variant marks the name as editable, and the
	 * default one is shown otherwise.
	 */
	private static final Icon HOVERED_ICON = SVGCollectionManager.getOrCreateImage( "/pencil_icon.svg", SVGIconState.HOVERED );
	private static final Icon INVISIBLE_ICON = SVGCollectionManager.getOrCreateImage( "/pencil_icon.svg", SVGIconState.DEFAULT );
	private static final String EDIT_PROJECT_NAME = "Edit project name";
	private final WsdlProjectPro project;
	private final MouseListener clickListener = new MouseAdapter()
	{
		@Override
		public void mouseClicked( MouseEvent evt )
		{
			openEditForm();
		}
	};
	private final KeyListener keyListener = new KeyAdapter()
	{
		@Override
		public void keyPressed( KeyEvent e )
		{
			// Enter and Space act as the keyboard form of a click. They only arrive while the
			// title label has focus.
			if( e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE )
			{
				openEditForm();
			}
		}
	};
	/**
	 * Hover and focus share this one flag. For example, if the mouse enters (true) and focus then
	 * leaves (false), the icon reverts even though the pointer is still over the label.
	 */
	private boolean isHovered;
	private JLabel labelHovered;
	private final MouseListener hoverListener = new MouseAdapter()
	{
		@Override
		public void mouseEntered( MouseEvent evt )
		{
			setHovered( true );
		}

		@Override
		public void mouseExited( MouseEvent evt )
		{
			setHovered( false );
		}
	};

	private final FocusListener focusListener = new FocusListener()
	{
		@Override
		public void focusGained( FocusEvent e )
		{
			setHovered( true );
		}

		@Override
		public void focusLost( FocusEvent e )
		{
			setHovered( false );
		}
	};
	private JLabel labelTitle;

	TitlePanel( WsdlProjectPro project )
	{
		// The layout has two columns and one row, with zero insets and zero gaps between cells.
		super( new MigLayout( "", "0[]0[]0", "0[]0" ) );
		this.project = project;

		build();
	}

	private void build()
	{
		labelTitle = new JLabel();
		// The label must be focusable, or the key and focus listeners would never receive events.
		labelTitle.setFocusable( true );
		labelTitle.setFont( GlobalStyles.titleFont() );
		labelTitle.setForeground( GlobalStyles.ProjectInfoPanel.TITLE_LABEL_FONT_COLOR );
		labelTitle.addMouseListener( hoverListener );
		labelTitle.addFocusListener( focusListener );
		labelTitle.addMouseListener( clickListener );
		labelTitle.addKeyListener( keyListener );

		labelHovered = new JLabel();
		// The icon label has no text, so its accessible name is what tells screen readers what the
		// icon does.
		labelHovered.getAccessibleContext().setAccessibleName( EDIT_PROJECT_NAME );
		// These constraints let the title shrink to nothing and cap it at the panel width, so a
		// long name is cut within the label rather than widening the panel.
		add( labelTitle, "wmin 0%, wmax 100%" );
		add( labelHovered, "gapleft 5" );

		// update reads both labels, so it can only run after both have been created above.
		update();
	}

	private boolean isHovered()
	{
		return isHovered;
	}

	private void setHovered( boolean hovered )
	{
		isHovered = hovered;
		onHoverStateChange();
	}

	private void onHoverStateChange()
	{
		updateLabelOnHovered();
	}

	private void openEditForm()
	{
		EditProjectNameDialog editProjectNameDialog = new EditProjectNameDialog( project, false );
		editProjectNameDialog.show();
	}

	void update()
	{
		updateLabelTitle();
		updateLabelOnHovered();
	}

	private void updateLabelOnHovered()
	{
		if( isHovered() )
		{
			labelHovered.setIcon( HOVERED_ICON );
		}
		else
		{
			labelHovered.setIcon( INVISIBLE_ICON );
		}
	}

	private void updateLabelTitle()
	{
		// The name is read fresh from the project on each update, so a rename shows once update is
		// called again.
		String title = project.getName();
		labelTitle.setText( title );
	}
}
