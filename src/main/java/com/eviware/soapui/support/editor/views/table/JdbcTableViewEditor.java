/*
 * Shows the result set of a JDBC request as a read-only table, with a row-limit selector above it.
 * The constructor registers the view as a submit listener on the request, and release removes it
 * again. Before each submit, beforeSubmit writes the chosen limit into the submit context. After a
 * document-property change, documentUpdated rebuilds the table model from the response's
 * result-set holder, or puts in an empty model when there is none.
 */
package com.eviware.soapui.support.editor.views.table;

import com.eviware.soapui.impl.wsdl.panels.teststeps.JdbcRequest;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Editor view for displaying JDBC response in table form
 */
public class JdbcTableViewEditor<T extends XmlDocument> extends AbstractXmlEditorView<T> implements SubmitListener
{

	/**
	 * Root component returned by getComponent. buildUI puts the limit selector at NORTH and the
	 * scrolling table at CENTER.
	 */
	private JPanel rootPanel = new JPanel( new BorderLayout() );
	private JComboBox<LimitComboItem> limitCombo;
	private static final MessageSupport messages = MessageSupport.getMessages( JdbcTableViewEditor.class );
	private final JdbcRequest jdbcRequest;
	private JTable resultTable;

	public static final String LABEL = "Table";

	public JdbcTableViewEditor( XmlEditor<T> editor, TestRequest testRequest )
	{
		super( LABEL, editor, "JdbcTableViewEditor" );
		// The cast means only JdbcRequest instances are accepted. Any other TestRequest fails here
		// with a ClassCastException.
		jdbcRequest = ( JdbcRequest )testRequest;
		// Registering here is what makes beforeSubmit run for this request. The matching removal
		// happens in release.
		jdbcRequest.addSubmitListener( this );
		buildUI();
	}

	private void buildUI()
	{
		resultTable = new JTable();
		// With auto-resize off, columns keep their own widths, so a wide result set scrolls
		// horizontally instead of squeezing every column into the view.
		resultTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		CommonJScrollPane scrollPane = new CommonJScrollPane( resultTable );
		scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

		JPanel limitComboWrapper = new JPanel();
		limitComboWrapper.setLayout( new BoxLayout( limitComboWrapper, BoxLayout.X_AXIS ) );
		limitComboWrapper.setAlignmentX( Component.LEFT_ALIGNMENT );
		limitComboWrapper.setBorder( new EmptyBorder( 0, 0, 4, 0 ) );
		limitComboWrapper.add( createLimitCombo() );
		rootPanel.add( limitComboWrapper, BorderLayout.NORTH );
		rootPanel.add( scrollPane, BorderLayout.CENTER );
	}

	@Override
	public boolean saveDocument( boolean validate )
	{
		// Nothing in the table is written back to the document, and the method reports false.
		return false;
	}

	@Override
	public JComponent getComponent()
	{
		return rootPanel;
	}

	@Override
	public void setEditable( boolean enabled )
	{
	}

	@Override
	public void release()
	{
		jdbcRequest.removeSubmitListener( this );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Only a document replacement triggers a refresh. All other property events are ignored.
		if( evt.getPropertyName().equals( EditorDocument.DOCUMENT_PROPERTY ) )
		{
			documentUpdated();
		}
	}

	/**
	 * Clears stale rows from a previous run by installing an empty DefaultTableModel when there is
	 * no response, or when the response has no result-set holder.
	 */
	public void documentUpdated()
	{
		if( jdbcRequest.getResponse() != null )
		{
			JdbcUtils.ResultSetHolder resultSetHolder = jdbcRequest.getResponse().getResultSetHolder();
			if( resultSetHolder != null )
			{
				resultTable.setModel( new JdbcTableViewModel( resultSetHolder ) );
				return;
			}
		}
		resultTable.setModel( new DefaultTableModel() );
	}

	private JComboBox createLimitCombo()
	{
		// Fifty rows is the preselected limit. The last item, -1, stands for no limit and is shown
		// with the "don't limit" text.
		LimitComboItem defaultItem = new LimitComboItem( 50 );
		LimitComboItem[] items = {
				new LimitComboItem( 10 ),
				defaultItem,
				new LimitComboItem( 100 ),
				new LimitComboItem( 200 ),
				new LimitComboItem( 300 ),
				new LimitComboItem( 400 ),
				new LimitComboItem( 500 ),
				new LimitComboItem( -1 ),
		};

		limitCombo = new JComboBox<LimitComboItem>( items );
		limitCombo.setSelectedItem( defaultItem );
		// Caps the width at 150 so the BoxLayout wrapper does not stretch the combo across the
		// whole panel.
		limitCombo.setMaximumSize( new Dimension( 150, 100 ) );
		return limitCombo;
	}

	@Override
	public boolean beforeSubmit( Submit submit, SubmitContext context )
	{
		// The limit is read at submit time, so the selection made just before running applies. For
		// example, choosing 200 stores the Integer 200, and "no limit" stores -1.
		LimitComboItem selectedLimit = ( LimitComboItem )limitCombo.getSelectedItem();
		context.getProperties().put( "table_view_rows_limit", selectedLimit.getLimit() );
		// Returning true lets the submit go ahead.
		return true;
	}

	@Override
	public void afterSubmit( Submit submit, SubmitContext context )
	{
		//do nothing
	}

	/**
	 * Read-only model that serves rows directly from the holder's list of string arrays. It
	 * overrides the counting and lookup methods of DefaultTableModel rather than copying the data
	 * into it.
	 */
	private static class JdbcTableViewModel extends DefaultTableModel
	{

		private List<String[]> data;
		private String[] columnNames;

		public JdbcTableViewModel( JdbcUtils.ResultSetHolder resultSet )
		{
			data = resultSet.getData();
			columnNames = resultSet.getColumnNames();
			// Sets the header names. data and columnNames are assigned just before, so the
			// overridden counters already return the holder's sizes when this call runs.
			setColumnIdentifiers( columnNames );
		}

		@Override
		public int getRowCount()
		{
			// A holder without data yields an empty table rather than an error.
			return data == null ? 0 : data.size();
		}

		@Override
		public int getColumnCount()
		{
			return columnNames == null ? 0 : columnNames.length;
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			// Each row array is indexed by column position, in the same order as columnNames.
			return data == null ? null : data.get( rowIndex )[ columnIndex ];
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			//All columns are strings
			return String.class;
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// Every cell is read-only.
			return false;
		}

	}

	/**
	 * Combo entry wrapping one row limit. The value -1 is the only one displayed as "no limit".
	 */
	private static class LimitComboItem
	{
		private int limit;
		private final static String NO_LIMIT = messages.get( "JdbcTableViewEditor.LimitItem.DontLimit.Text" );

		LimitComboItem( int limit )
		{
			this.limit = limit;
		}

		@Override
		public String toString()
		{
			if( limit != -1 )
			{
				// Formats the localized label with the number, for example 100 in place of the
				// message's parameter.
				return messages.get( "JdbcTableViewEditor.LimitItem.Text", limit );
			}
			return NO_LIMIT;
		}

		public int getLimit()
		{
			return limit;
		}
	}

}
