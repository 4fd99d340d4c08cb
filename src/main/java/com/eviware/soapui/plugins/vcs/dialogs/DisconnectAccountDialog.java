/*
 * Confirmation dialog for disconnecting a project's account from its remote repository, with a
 * caption and a wrapped explanation above a confirm button and a cancel button. Both buttons use
 * the base dialog's default OK and cancel actions; the confirm action only supplies its own
 * caption.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class DisconnectAccountDialog extends ReadyApiBaseDialog
{
	private final static String TITLE = "Are you sure you want to disconnect your account?";
	private final static String MESSAGE = "<html>Your project will be disconnected from your remote repository and your files will be kept in your local repository. You will be able to reconnect the project at any time.</html>";

	private final static String DISCONNECT_ACCOUNT = "Disconnect Account";

	private final static Dimension DIALOG_SIZE = new Dimension( 600, 205 );

	public DisconnectAccountDialog()
	{
		super( DISCONNECT_ACCOUNT, DIALOG_SIZE );
	}

	/**
	 * Replaces the default bottom-panel border with the base dialog's empty border.
	 */
	@Override
	protected Border getDefaultBottomPanelBorder()
	{
		return defaultEmptyBorder;
	}

	@Override
	public JComponent buildContent()
	{
		JPanel form = new JPanel();
		form.setBackground( GlobalStyles.Dialog.DARK_BACKGROUND_COLOR );

		// A single column with 20 px on each side; 16 px above the caption, 20 px before the
		// message, which is aligned to the top, and no gap at the bottom.
		form.setLayout( new MigLayout( "wrap", "20[]20", "16[]20[align top]0" ) );

		JLabel caption = new JLabel( TITLE );
		caption.setFont( FontFactory.createSemibold( 16 ) );
		caption.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
		form.add( caption );

		// The html wrapper allows the JLabel to wrap the long message over several lines.
		JLabel message = new JLabel( MESSAGE );
		message.setFont( FontFactory.createRegular( 14 ) );
		message.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
		form.add( message );

		addButton( ButtonFactory.createDefaultActionButton().withSSize().withAction( new DisconnectAccountActon() ) );
		addButton( ButtonFactory.createWhiteButton().withSSize().withAction( new DefaultCancelButtonAction( this ) ) );

		return form;
	}

	class DisconnectAccountActon extends DefaultOkButtonAction
	{
		DisconnectAccountActon()
		{
			super( DisconnectAccountDialog.this, DISCONNECT_ACCOUNT );
		}
	}
}
