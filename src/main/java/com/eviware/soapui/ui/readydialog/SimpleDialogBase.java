/*
 * An abstract base dialog that builds its layout lazily the first time it is shown. The
 * constructors only store the title, an optional preferred size and an optional help link.
 * `initLayout`, called from `show`, stacks three rows: the subclass's `buildContent`, a bordered
 * help-link strip when both link values are set, and a right-aligned buttons row. It then packs
 * the dialog and binds Enter and Escape. The buttons panel exists only after `initLayout`, so the
 * `add*Button` methods need it to have run first.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.button.CancelButton;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public abstract class SimpleDialogBase extends JDialog
{
	public final int OK_OPTION = 1;
	public final int CANCEL_OPTION = 0;

	private boolean layoutInitialized = false;

	private String helpLinkText = null;
	private String helpLinkUrl = null;

	private JPanel helpLinkPanel;
	private JPanel buttonsPanel;

	private JButton defaultButton;

	public SimpleDialogBase( String title )
	{
		// A width and height of -1 make `initialize` skip the preferred size, leaving the size to
		// `pack`.
		initialize( title, -1, -1, null, null );
	}

	public SimpleDialogBase( String title, int preferredWidth, int preferredHeight )
	{
		initialize( title, preferredWidth, preferredHeight, null, null );
	}

	public SimpleDialogBase( String title, int preferredWidth, int preferredHeight, @Nullable String helpLinkText,
			@Nullable String helpLinkUrl )
	{
		initialize( title, preferredWidth, preferredHeight, helpLinkText, helpLinkUrl );
	}

	private void initialize( String title, int preferredWidth, int preferredHeight, @Nullable String helpLinkText,
			@Nullable String helpLinkUrl )
	{
		setTitle( title );

		// Both values must be non-negative, and 0 counts. For example, (400, -1) sets no preferred
		// size at all.
		if( preferredWidth > -1 && preferredHeight > -1 )
		{
			setPreferredSize( new Dimension( preferredWidth, preferredHeight ) );
		}

		this.helpLinkText = helpLinkText;
		this.helpLinkUrl = helpLinkUrl;
	}

	protected abstract JComponent buildContent();

	private JPanel buildUI()
	{
		// One full-width column. The content row grows, `push` drives the help and button rows to
		// the bottom with 8px gaps, and `hidemode 3` makes invisible components take no space.
		JPanel rootPanel = new JPanel( new MigLayout( "wrap, hidemode 3", "0[grow,fill]0", "0[grow,fill]push[]8[]8" ) );

		// A link needs both its text and its URL; with only one set, no strip is built.
		boolean hasHelpLink = this.helpLinkText != null && this.helpLinkUrl != null;
		if( hasHelpLink )
		{
			helpLinkPanel = new JPanel( new MigLayout( "wrap", "0[]0", "0[]0" ) );
			helpLinkPanel.setBorder( BorderFactory.createMatteBorder( 1, 0, 1, 0,
					GlobalStyles.defaultBorderColor() ) );

			JPanel helpLinkContentPanel = new JPanel( new MigLayout( "wrap", "8[]8", "6[]6" ) );
			helpLinkContentPanel.add( UISupport.createLabelLink( helpLinkUrl, helpLinkText ) );

			helpLinkPanel.add( helpLinkContentPanel );
		}

		// The first column grows and fills, pushing later cells right. The empty label takes that
		// cell, so with `wrap 4` a fourth added button starts a new row.
		buttonsPanel = new JPanel( new MigLayout( "wrap 4", "8[grow,fill]0[]8[]8", "0[]0" ) );

		buttonsPanel.add( new JLabel() );

		// The order of the add calls sets the row order: content, help link, then buttons.
		rootPanel.add( buildContent() );

		if( hasHelpLink )
		{
			rootPanel.add( helpLinkPanel );
		}

		rootPanel.add( buttonsPanel );

		return rootPanel;
	}

	protected void initLayout()
	{
		// The guard makes repeated `show` calls reuse the first layout instead of rebuilding
		// `buildContent`.
		if( !layoutInitialized )
		{
			this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
			this.setContentPane( buildUI() );
			this.pack();
			this.setResizable( false );

			// `WHEN_IN_FOCUSED_WINDOW` lets the keys work whichever child component has focus.
			getRootPane().registerKeyboardAction( escapeKeyActionListener(), KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
					JComponent.WHEN_IN_FOCUSED_WINDOW );
			getRootPane().registerKeyboardAction( enterKeyActionListener(), KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),
					JComponent.WHEN_IN_FOCUSED_WINDOW );

			layoutInitialized = true;
		}
	}

	private ActionListener enterKeyActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Enter does nothing until a default button has been set.
				if( defaultButton != null )
				{
					defaultButton.doClick();
				}
			}
		};
	}

	private ActionListener escapeKeyActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Escape hides the dialog rather than disposing it; `DISPOSE_ON_CLOSE` applies
				// only to the window-close control.
				hide();
			}
		};
	}

	@Override
	public void show()
	{
		// The layout is built and packed before centring, so centring uses the real size.
		initLayout();
		UISupport.centerDialog( this );
		super.show();
	}

	public void addButton( JButton button )
	{
		buttonsPanel.add( button );
	}

	/**
	 * The default button is kept only in this class's field, and the Enter listener clicks it.
	 */
	public void addDefaultButton( JButton button )
	{
		addButton( button );
		setDefaultButton( button );
	}

	private void cancelButtonPressed()
	{
		hide();
	}

	/**
	 * The cancel button just hides the dialog, the same as Escape.
	 */
	public void addCancelButton()
	{
		CancelButton cancelButton = new CancelButton();

		cancelButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				cancelButtonPressed();
			}
		} );

		addButton( cancelButton );
	}

	public JButton getDefaultButton()
	{
		return defaultButton;
	}

	protected void setDefaultButton( JButton defaultButton )
	{
		this.defaultButton = defaultButton;
	}
}
