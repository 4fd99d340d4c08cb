/*
 * A panel wrapping a centered checkbox, so a click anywhere in the cell toggles it. Clicking the
 * checkbox fires its action, and releasing the mouse over the panel flips the checkbox; both then
 * call onSelectorChanged, an empty hook for subclasses to override. The tooltip comes from the
 * argument or, when that is null, from the message bundle. Background and foreground changes are
 * passed on to the checkbox so both draw alike.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.support.MessageSupport;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SelectElementCell extends JPanel
{

	private static final MessageSupport messages = MessageSupport.getMessages( SelectElementCell.class );
	private final JCheckBox checkBox;

	public SelectElementCell()
	{
		this(null);
	}

	public SelectElementCell( @Nullable String tooltip )
	{
		checkBox = createCheckbox();
		checkBox.addActionListener( new AbstractAction()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				onSelectorChanged();
			}
		} );
		checkBox.setOpaque( true );
		final String tooltipText = tooltip != null ? tooltip : messages.get( "SelectElementCell.SelectElement.Tooltip" );
		checkBox.setToolTipText(tooltipText);
		setToolTipText( tooltipText );
		setLayout( new GridBagLayout() );
		add( checkBox, new GridBagConstraints() );

		addMouseListener( new MouseAdapter()
		{
			private boolean happenedOverSourceControl( MouseEvent mouseEvent )
			{
				// Returns true for a null event or a source that is not a cell. Otherwise it
				// returns true only while the pointer is over the panel or its children, so a
				// release after dragging away does not toggle.
				boolean defaultValue = true;
				if( mouseEvent == null )
				{
					return defaultValue;
				}
				Object object = mouseEvent.getSource();
				if( !( object instanceof SelectElementCell ) )
				{
					return defaultValue;
				}

				SelectElementCell selectElementCell = ( SelectElementCell )object;
				Point mousePosition = selectElementCell.getMousePosition( true );
				if( mousePosition != null )
				{
					return true;
				}
				else
				{
					return false;
				}
			}

			@Override
			public void mouseReleased( MouseEvent mouseEvent )
			{
				if( happenedOverSourceControl( mouseEvent ) )
				{
					boolean oldValue = checkBox.isSelected();
					checkBox.setSelected( !oldValue );
					onSelectorChanged();
				}
			}
		} );
	}

	public JCheckBox getCheckBox()
	{
		return checkBox;
	}

	public boolean isSelected()
	{
		return checkBox.isSelected();
	}

	public void setSelected( boolean isSelected )
	{
		checkBox.setSelected( isSelected );
	}

	@Override
	public void setBackground( Color color )
	{
		super.setBackground( color );
		// Also runs during the superclass constructor, before checkBox is assigned, which is why
		// it checks for null.
		if( checkBox != null )
		{
			checkBox.setBackground( color );
		}
	}

	@Override
	public void setForeground( Color color )
	{
		super.setForeground( color );
		if( checkBox != null )
		{
			// Keeps the checkbox text color in step with the panel, so a red failing row colors
			// the checkbox as well.
			checkBox.setForeground( color );
		}
	}

	public void onSelectorChanged()
	{
	}

	/**
	 * A subclass can override this hook to supply its own checkbox; the default removes the
	 * checkbox's border.
	 */
	protected JCheckBox createCheckbox()
	{
		JCheckBox checkBox = new JCheckBox();
		checkBox.setBorder( null );
		return checkBox;
	}


}
