/*
 * Shows commit history in a Swing table with date, user and message columns. Rows take a hover
 * highlight, and the header draws a line on the column being resized. Mouse listeners store
 * hoveredRowIndex and repaint, and HistoryTableCellRenderer reads it to pick each cell's
 * background. A column-model listener sets the static columnWidthChanged flag while the header
 * reports a resizing column; HeaderCellRenderer then draws a right edge on that column, and a
 * mouse release on the header clears the flag and repaints. Tooltips show the commit message of
 * the row under the pointer.
 */
package com.eviware.soapui.plugins.vcs.ui.history;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class GitPanelHistoryTable extends JTable {
	private static final int TABLE_ROW_HEIGHT = 24;
	/**
	 * Column positions must match the model's order: date, user, message.
	 */
	private static final int DATE_COLUMN_INDEX = 0;
	private static final int USER_COLUMN_INDEX = 1;
	private static final int MESSAGE_COLUMN_INDEX = 2;

	private static final Border RESIZING_COLUMN_BORDER = BorderFactory.createMatteBorder(0, 0, 0, 1, GlobalStyles.Common.LIGHT_BORDER_COLOR);
	private static final Border TABLE_CELL_INSIDE_BORDER = BorderFactory.createEmptyBorder(0, 7, 0, 0);
	/**
	 * Same padding as body cells, so header text lines up with the values below.
	 */
	private static final Border TABLE_CELL_HEADER_INSIDE_BORDER = TABLE_CELL_INSIDE_BORDER;

	private static final int INVALID_ROW_INDEX = -1;
	/**
	 * Static, so it is shared by all instances; it is set by TableColumnModelAdapter and cleared
	 * on header mouse release.
	 */
	private static boolean columnWidthChanged;
	/**
	 * -1 never equals a real row index, so while it is set no row gets the hover colour.
	 */
	private int hoveredRowIndex = INVALID_ROW_INDEX;

	public GitPanelHistoryTable(TableModel tableModel) {
		super(tableModel);
		addListeners();
		var rowCount = tableModel.getRowCount();
		initialize(rowCount);
	}

	private void initialize(int rowCount) {
		setRowHeight(TABLE_ROW_HEIGHT);
		// Asks for a viewport tall enough for the rows present at construction, e.g. 5 rows × 24
		// px = 120 px; rows added later do not change it.
		setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, getRowHeight() * rowCount));
		setFillsViewportHeight(true);
		// Selection is off, so the hover colour is the only row emphasis.
		setRowSelectionAllowed(false);
		// Grid lines and spacing are off because the cell renderers draw their own bottom borders.
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));

		// These renderers are chosen through the model's column classes: Date for column 0, String
		// for the others.
		setDefaultRenderer(String.class, new HistoryTableCellRenderer());
		setDefaultRenderer(Date.class, new CommitDateRenderer(new SimpleDateFormat("MM/dd/yy")));

		JTableHeader header = getTableHeader();
		header.setPreferredSize(new Dimension(header.getPreferredSize().width, TABLE_ROW_HEIGHT));
		// Reordering is off, so view and model column indices stay equal, which HeaderCellRenderer
		// relies on.
		header.setReorderingAllowed(false);
		header.setDefaultRenderer(new HeaderCellRenderer());

		TableColumnModel columnModel = getColumnModel();
		// Widths split the current total 20/40/40; e.g. a total of 300 gives 60, 120 and 120. The
		// casts truncate, so the parts can sum to slightly less than the total.
		var totalColumnWidth = getColumnModel().getTotalColumnWidth();

		columnModel.getColumn(DATE_COLUMN_INDEX).setPreferredWidth((int) (totalColumnWidth * 0.2f));
		columnModel.getColumn(USER_COLUMN_INDEX).setPreferredWidth((int) (totalColumnWidth * 0.4f));
		columnModel.getColumn(MESSAGE_COLUMN_INDEX).setPreferredWidth((int) (totalColumnWidth * 0.4f));
	}

	private void addListeners() {
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent mouseEvent) {
				// rowAtPoint gives -1 below the last row, which clears the hover.
				setHoveredRowIndex(rowAtPoint(mouseEvent.getPoint()));
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent mouseEvent) {
				setHoveredRowIndex(INVALID_ROW_INDEX);
			}
		});

		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Clears the resize edge once the drag ends; the header repaint lets
				// HeaderCellRenderer redraw the cells without it.
				if (isColumnWidthChanged()) {
					setColumnWidthChanged(false);
					getTableHeader().repaint();
					getTableHeader().revalidate();
				}
			}
		});

		getColumnModel().addColumnModelListener(new TableColumnModelAdapter());
	}

	private void setHoveredRowIndex(int hoveredRowIndex) {
		this.hoveredRowIndex = hoveredRowIndex;
		// Repaints the whole table, so both the old and the new hover row are redrawn.
		repaint();
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Point p = event.getPoint();
		int rowIndex = rowAtPoint(p);
		// the table fills the viewport, so the pointer can be below the last row
		if (rowIndex == INVALID_ROW_INDEX) {
			return null;
		}
		String commitMessage = (String) getValueAt(rowIndex, MESSAGE_COLUMN_INDEX);
		// Returning null when StringUtils.hasContent finds no content makes Swing show no tooltip.
		return StringUtils.hasContent(commitMessage) ? commitMessage : null;
	}

	public static boolean isColumnWidthChanged() {
		return columnWidthChanged;
	}

	public static void setColumnWidthChanged(boolean columnWidthChanged) {
		GitPanelHistoryTable.columnWidthChanged = columnWidthChanged;
	}

	/**
	 * Draws a bottom rule and left padding on each header cell, plus a right rule on the column
	 * being resized.
	 */
	private static class HeaderCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			var component = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);// set the text and such

			if (component instanceof JComponent jComponent) {

				var outsideBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR);
				jComponent.setBorder(BorderFactory.createCompoundBorder(outsideBorder, TABLE_CELL_HEADER_INSIDE_BORDER));

				if (isColumnWidthChanged()) {
					// The flag is shared by every table, so this table may have no resizing column.
					// Its model index is compared with the
					// view column, which is the same here because reordering is off.
					var resizingTableColumn = table.getTableHeader().getResizingColumn();

					if (resizingTableColumn != null && resizingTableColumn.getModelIndex() == column) {
						jComponent.setBorder(BorderFactory.createCompoundBorder(outsideBorder, BorderFactory.createCompoundBorder(TABLE_CELL_HEADER_INSIDE_BORDER, RESIZING_COLUMN_BORDER)));
					}
				}
			}

			// DefaultTableCellRenderer returns itself, so these colours apply to the returned
			// component.
			setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
			setBackground(GlobalStyles.Table.HEADER_BACKGROUND_COLOR);

			return component;
		}
	}

	/**
	 * Each body cell gets a 1 px bottom rule, except on the last row, and takes the hover colour
	 * when its row matches hoveredRowIndex.
	 */
	private static class HistoryTableCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			var component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);// set the text and such

			if (component instanceof JComponent jComponent) {
				var bottomWidth = row == table.getModel().getRowCount() - 1 ? 0 : 1;
				var outsideBorder = BorderFactory.createMatteBorder(0, 0, bottomWidth, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR);
				jComponent.setBorder(BorderFactory.createCompoundBorder(outsideBorder, TABLE_CELL_INSIDE_BORDER));
			}

			// Because of this cast, the renderer only works on a GitPanelHistoryTable.
			var historyTable = (GitPanelHistoryTable) table;
			Color backgroundColor = historyTable.hoveredRowIndex == row ? GlobalStyles.TreeNodeStyle.HOVER_BACKGROUND_COLOR : GlobalStyles.Table.BACKGROUND_COLOR;
			setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
			setBackground(backgroundColor);

			return component;
		}
	}

	/**
	 * Keeps the body borders and hover colour, and only changes how the value becomes text.
	 */
	private static class CommitDateRenderer extends HistoryTableCellRenderer {

		private DateFormat formatter;

		public CommitDateRenderer(DateFormat formatter) {
			this.formatter = formatter;
		}

		@Override
		public void setValue(Object value) {
			// Uses the default date format when no formatter was given; a null date shows as empty
			// text.
			if (formatter == null) {
				formatter = DateFormat.getDateInstance();
			}
			setText((value == null) ? "" : formatter.format(value));
		}
	}

	private class TableColumnModelAdapter implements TableColumnModelListener {

		@Override
		public void columnAdded(TableColumnModelEvent e) {
		}

		@Override
		public void columnRemoved(TableColumnModelEvent e) {
		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {
		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {
		}

		/**
		 * Called on every width change; it sets the flag only while the header reports a resizing
		 * column, so a width change made without a drag leaves it unset.
		 */
		@Override
		public void columnMarginChanged(ChangeEvent e) {
			if (!columnWidthChanged) {
				if (getTableHeader().getResizingColumn() != null) {
					setColumnWidthChanged(true);
				}
			}
		}
	}
}
