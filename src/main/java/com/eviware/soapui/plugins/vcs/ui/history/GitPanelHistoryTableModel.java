/*
 * Presents a list of history entries as a read-only, three-column table of date, author and commit
 * message, with localized column names.
 */
package com.eviware.soapui.plugins.vcs.ui.history;

import com.eviware.soapui.plugins.vcs.HistoryEntry;
import com.eviware.soapui.support.MessageSupport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class GitPanelHistoryTableModel extends DefaultTableModel {
	private static final MessageSupport messages = MessageSupport.getMessages(GitPanelHistoryTableModel.class);
	private final String[] columns = {
			messages.get("tab.history.date.column"),
			messages.get("tab.history.user.column"),
			messages.get("tab.history.message.column")
	};
	private final List<HistoryEntry> repositoryUpdates;

	public GitPanelHistoryTableModel(List<HistoryEntry> repositoryUpdates) {
		// Copies the list, so later changes to the caller's list do not change the rows.
		this.repositoryUpdates = new ArrayList<>(repositoryUpdates);
		this.fireTableDataChanged();
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 0 reports Date so the table's date renderer formats it; the others are strings.
		return columnIndex == 0 ? Date.class : String.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		var update = this.repositoryUpdates.get(row);

		return switch (column) {
			case 0 -> update.getDate();
			case 1 -> update.getAuthor();
			case 2 -> update.getCommitMessage();
			// Any column index other than 0, 1 or 2 throws, with a localized message that names
			// the index.
			default ->
					throw new IllegalArgumentException(messages.get("tab.history.no.such.column", new Object[]{column}));
		};
	}

	@Override
	public int getRowCount() {
		// A null list counts as zero rows.
		return this.repositoryUpdates == null ? 0 : this.repositoryUpdates.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
