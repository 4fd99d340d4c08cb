/*
 * Browse action that opens a file dialog filtered to Excel and CSV files and writes the chosen
 * file's absolute path into the text component given at construction.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.FileExtensionHelper;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class SelectFileAction extends AbstractAction
{
	public static final String TITLE = "Select File";
	public static final String NAME = "Browse...";
	private final JTextComponent jTextComponent;

	public SelectFileAction( JTextComponent jTextComponent )
	{
		super( NAME );
		this.jTextComponent = jTextComponent;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		File file = UISupport.getFileDialogs().openFile( this, TITLE, FileExtensionHelper.getExcelAndСsvFileFilterExtensions(), FileExtensionHelper.getExcelAndCSVFileFilterName(), null );
		// When no file comes back (null), the component keeps its current text.
		if( file != null )
		{
			jTextComponent.setText( file.getAbsolutePath() );
		}
	}
}
