/*
 * Abstract base for a tab of a tabbed dialog. It holds the project, the dialog model class whose
 * simple name becomes the settings prefix, and the tab index. The tab's panel is built lazily by
 * the subclass's buildComponent and cached. Static helpers build labels, text, file and combo
 * fields with fixed heights, and closeParentWindow disposes the dialog that contains the tab.
 * Enter on a combo box runs an action that subclasses may supply by overriding
 * getComboboxEnterKeyAction.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.ui.project.definitions.DefinitionRegistry;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.filechooser.FileHintTextField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class BaseTab implements TabbedDialogModel.Tab
{

	/**
	 * Package-visible message for an empty project name.
	 */
	static final String EMPTY_PROJECT_NAME_ERROR = "Please specify the name of the project.";
	private final static Font LABEL_FONT = FontFactory.createRegular();
	private final static Color LABEL_TEXT_COLOR = GlobalStyles.Fonts.REGULAR_COLOR;
	private final static Color LIGHT_LABEL_TEXT_COLOR = GlobalStyles.Fonts.LIGHT_COLOR;
	private final static int TEXT_FIELD_HEIGHT = 24;
	private static final int PROJECT_NAME_TEXT_FIELD_WIDTH = 400;
	private final static int COMBO_BOX_HEIGHT = 24;
	/**
	 * Only its simple name is used, as the settings prefix.
	 */
	private final Class dialogModelClass;
	private WsdlProject project;
	/**
	 * Null until the first getComponent call, then reused.
	 */
	private JPanel tabComponent = null;
	private int tabIndex;
	/**
	 * May be null; set and cleared only through the two methods at the end of this class.
	 */
	protected TabbedComponentListener tabbedComponentListener;

	public BaseTab( WsdlProject project, Class dialogModelClass, int tabIndex )
	{
		this.project = project;
		this.dialogModelClass = dialogModelClass;
		this.tabIndex = tabIndex;
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public void setProject( WsdlProject project )
	{
		this.project = project;
	}

	/**
	 * For example, a dialog model class named FooDialogModel gives the prefix "FooDialogModel".
	 */
	protected String getSettingsPrefix()
	{
		return dialogModelClass.getSimpleName();
	}

	@Override
	public int getIndex()
	{
		return tabIndex;
	}

	@Override
	public void onHide()
	{
	}

	protected abstract JPanel buildComponent();

	@Override
	public JLabel getHelpLabel()
	{
		String helpLink = getHelpLink();
		String helpUrl = getHelpUrl();
		// A help label is built only when both the link text and the URL are non-null and
		// non-empty; otherwise the caller gets null.
		if( !StringUtils.isNullOrEmpty( helpLink ) && !StringUtils.isNullOrEmpty( helpUrl ) )
		{
			return UISupport.createLabelExternalLink( helpUrl, helpLink );
		}
		return null;
	}

	@Override
	public Component getComponent()
	{
		// buildComponent runs at most once per tab; later calls return the same panel, even after
		// setProject changes the project.
		if( tabComponent == null )
			tabComponent = buildComponent();
		return tabComponent;
	}

	private static JLabel buildLabel( String text, Color textColor )
	{
		JLabel result = new JLabel( text );
		result.setFont( LABEL_FONT );
		result.setForeground( textColor );
		return result;
	}

	public static JLabel buildLabel( String text )
	{
		return buildLabel( text, LABEL_TEXT_COLOR );
	}

	public static JLabel buildLightLabel( String text )
	{
		return buildLabel( text, LIGHT_LABEL_TEXT_COLOR );
	}

	public static TextField buildTextField()
	{
		return buildTextField( null );
	}

	public static TextField buildTextField( @Nullable String hint )
	{
		TextField result = TextFieldFactory.createTextField().withHint( hint );
		// Preferred width 0 lets the layout decide the width; only the 24px height is fixed.
		result.setPreferredSize( new Dimension( 0, TEXT_FIELD_HEIGHT ) );
		return result;
	}

	protected static JTextField buildProjectNameTextField( String text )
	{
		TextField result = TextFieldFactory.createTextField().withText( text );
		result.setPreferredSize( new Dimension( 0, TEXT_FIELD_HEIGHT ) );
		// Width is capped at 400 while height stays unbounded.
		result.setMaximumSize( new Dimension( PROJECT_NAME_TEXT_FIELD_WIDTH, Integer.MAX_VALUE ) );
		return result;
	}

	public static FileTextField buildFileField( String hintText, Map<String, StringList> extensionsMap )
	{
		// Delegates with empty title, file type and subtext.
		return buildFileField( "", "", "", hintText, extensionsMap );
	}

	public static FileHintTextField buildFileHintField( String hintText, Map<String, StringList> extensionsMap )
	{
		return buildFileHintField( "", "", hintText, extensionsMap );
	}

	private static FileHintTextField buildFileHintField( String title, String fileType, String hintText,
			Map<String, StringList> extensionsMap )
	{
		FileHintTextField field = new FileHintTextField( title, fileType, hintText, extensionsMap );
		field.setPreferredSize( new Dimension( 0, TEXT_FIELD_HEIGHT ) );
		return field;
	}

	public static FileTextField buildFileField( String title, String fileType, String subtext, String hintText,
			Map<String, StringList> extensionsMap )
	{
		FileTextField field = new FileTextField( title, fileType, hintText, extensionsMap );
		field.setPreferredSize( new Dimension( 0, TEXT_FIELD_HEIGHT ) );
		return field;
	}

	protected ComboBox buildComboBox( @Nonnull DefinitionRegistry definitionRegistry )
	{
		// The model is filled from an array of the registry's definitions taken now, so later
		// registry changes do not reach this combo box.
		ComboBox result = ComboBoxFactory.createComboBox( "",
				new DefaultComboBoxModel( definitionRegistry.getDefinitions().toArray() ) );
		result.setPreferredSize( new Dimension( 0, COMBO_BOX_HEIGHT ) );
		return result;
	}

	public void closeParentWindow()
	{
		// Calling getComponent builds the panel if it was never built; the window is disposed only
		// when the top-level ancestor is a JDialog.
		Component root = SwingUtilities.getRoot( getComponent() );
		if( root instanceof JDialog )
			( ( JDialog )root ).dispose();
	}

	public void registerComboboxEnterKeyAction( JComboBox comboBox )
	{
		final ActionListener actionListener = getComboboxEnterKeyAction();
		// With the default null action no key binding is registered.
		if( actionListener == null )
		{
			return;
		}
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter fire while focus is on the combo box or
		// its editor; with the popup open Enter only closes it, and a second Enter runs the
		// action.
		comboBox.registerKeyboardAction( x -> {
			if( !comboBox.isPopupVisible() )
			{
				// The action always receives a null event, so it must not depend on one.
				actionListener.actionPerformed( null );
			}
			else
			{
				comboBox.setPopupVisible( false );
			}
		}, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	}

	/**
	 * Hook for subclasses; returning null disables Enter handling in
	 * registerComboboxEnterKeyAction.
	 */
	@Nullable
	public ActionListener getComboboxEnterKeyAction()
	{
		return null;
	}

	public abstract void addApi();
	public abstract String getSelectedApi();

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	public void setTabbedComponentListener( TabbedComponentListener listener )
	{
		this.tabbedComponentListener = listener;
	}

	public void removeTabbedComponentListener()
	{
		if( tabbedComponentListener != null )
			tabbedComponentListener = null;
	}
}
