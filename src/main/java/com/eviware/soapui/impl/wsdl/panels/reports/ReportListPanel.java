/*
 * Lists report or sub-report templates in a single-selection table that can be filtered by report
 * type and scope, and publishes the chosen template as a "selected" property change. The templates
 * come either from the report manager for a project or from a list the caller passes in, and the
 * inner table model reads them straight from reportList. Two pattern filters, one on the type
 * column and one on the scope column, are chained in a pipeline on the table. The panel listens to
 * its own property changes, so a change to either filter fires an event that refreshes the model.
 * Callers replace or refresh the content with setReportList, update, addAndRefresh and
 * removeAndRefresh.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.NullablePatternFilter;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.swing.JTableFactory;
import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;

public class ReportListPanel extends JPanel implements PropertyChangeListener {
	private WsdlProjectPro project;
	private JXTable reportTable;
	private ArrayList<ReportTemplate> reportList = new ArrayList<ReportTemplate>();
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	private ExtendedPropertyChangeSupport changeSupport = new ExtendedPropertyChangeSupport(this);
	/**
	 * The template last chosen in the table; every change made through setSelected is broadcast to
	 * listeners under the name "selected".
	 */
	private ReportTemplate selected = null;

	/**
	 * True lists reports (three columns); false lists sub-reports, which add a Data Source column.
	 */
	private boolean reportOrSubreport;
	private ReportListTableModel tableModel;
	protected String scopeTypeFilter;
	protected String reportTypeFilter;
	/**
	 * Each pattern filter works on one model column, type on column 1 and scope on column 2.
	 */
	private NullablePatternFilter reportTypePatternFilter;
	private NullablePatternFilter reportScopePatternFilter;

	/**
	 * Constructor.
	 * 
	 * @param project
	 *            the current {@link WsdlProjectPro}
	 * @param reportOrSubreport
	 *            - list reports or sub reports
	 * @param scopeTypeFilter
	 * @param reportTypeFilter
	 */
	public ReportListPanel(WsdlProjectPro project, boolean reportOrSubreport, String scopeTypeFilter,
			String reportTypeFilter) {
		super(new BorderLayout());
		reportList.clear();
		this.project = project;
		this.reportOrSubreport = reportOrSubreport;
		// The field is reassigned to the list the manager returns, so the clear above only empties
		// the initial list.
		if (reportOrSubreport)
			this.reportList = reportManager.getReportsListForProject(project);
		else
			this.reportList = reportManager.getSubReportsListForProject(project);
		this.scopeTypeFilter = scopeTypeFilter;
		this.reportTypeFilter = reportTypeFilter;
		// The panel registers as its own listener so that the filter-change events it fires come
		// back to propertyChange and refresh the table.
		addPropertyChangeListener(this);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param reports
	 *            - the list of reports to display
	 * @param reportOrSubreport
	 *            - are we displaying reports or sub reports
	 * @param scopeTypeFilter
	 * @param reportTypeFilter
	 */
	public ReportListPanel(ArrayList<ReportTemplate> reports, boolean reportOrSubreport, String scopeTypeFilter,
			String reportTypeFilter) {
		super(new BorderLayout());
		// The list is cleared and refilled here from the given reports; project is still null in
		// this constructor.
		reportList.clear();
		this.reportList.addAll(reports);
		this.reportOrSubreport = reportOrSubreport;
		this.scopeTypeFilter = scopeTypeFilter;
		this.reportTypeFilter = reportTypeFilter;
		addPropertyChangeListener(this);
		init();
	}

	/**
	 * Initialize control information.
	 */
	private void init() {
		tableModel = new ReportListTableModel();
		reportTable = JTableFactory.getInstance().makeJXTable(tableModel);
		ReportingPanelTools.setTableHeaderStyle(reportTable.getTableHeader());

		// The pattern ".*" matches any value, so at first no rows are hidden by type (column 1) or
		// by scope (column 2).
		reportTypePatternFilter = new NullablePatternFilter(".*", 0, 1);
		reportTypePatternFilter.setAcceptNull(true);
		reportScopePatternFilter = new NullablePatternFilter(".*", 0, 2);
		reportScopePatternFilter.setAcceptNull(true);
		Filter[] filters = new Filter[] { reportTypePatternFilter, reportScopePatternFilter };
		FilterPipeline pipeline = new FilterPipeline(filters);
		reportTable.setFilters(pipeline);

		reportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// A row index of -1 means nothing is selected, so the listener does nothing.
				if (reportTable.getSelectedRow() != -1) {
					int modelIndex = reportTable.getSelectedRow();
					if (reportTable.getRowCount() < modelIndex)
						;
					else
						modelIndex = reportTable.convertRowIndexToModel(modelIndex);
					// Column 0 holds the name, and the first template in reportList with that name
					// becomes selected; with duplicate names the earlier one always wins.
					String name = (String) tableModel.getValueAt(modelIndex, 0);
					for (ReportTemplate report : reportList) {
						if (report.getName().equals(name)) {
							setSelected(report);
							break;
						}
					}
				}
			}
		});
		CommonJScrollPane scrollPane = new CommonJScrollPane(reportTable);
		ReportingPanelTools.setTopScrollPanelStyle(scrollPane);
		add(scrollPane);
	}

	/**
	 * Table model for listing reports and sub reports.
	 */
	class ReportListTableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			// Column 3, Data Source, only exists when sub-reports are listed.
			if (reportOrSubreport)
				return 3;
			else
				return 4;
		}

		@Override
		public int getRowCount() {
			return reportList.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// An index past the end of the list, or a null entry, yields an empty cell instead of
			// an exception.
			if (rowIndex >= reportList.size())
				return null;
			ReportTemplate report = reportList.get(rowIndex);
			if (report == null)
				return null;
			String ds;
			switch (columnIndex) {
			case 0: {
				return report.getName();
			}
			case 1: {
				return report.getReportType();
			}
			case 2: {
				return report.getScope();
			}
			case 3: {
				// For reports the case falls through to the null return below.
				if (!reportOrSubreport) {
					// A null, blank or "UNKNOWN" data source is shown as "<unknown>"; for example,
					// " UNKNOWN " trims to "UNKNOWN" and displays as "<unknown>".
					ds = report.getDataSource() == null ? "" : report.getDataSource().trim();
					if ("UNKNOWN".equals(ds) || ds.length() == 0)
						return "<unknown>";
					else
						return ds;
				}
			}
			}
			return null;
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Report Name";
			case 1:
				return "Report Type";
			case 2:
				return "Scope";
			case 3:
				return "Data Source";
			}
			return null;
		}

		/**
		 * Update the table dynamically
		 */
		public void update() {
			// Signals that all rows may have changed, so the table rereads every row and filters
			// it again.
			fireTableDataChanged();
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener x) {
		// Listeners go to changeSupport rather than to the component's own support, and both
		// setSelected and the filter setters fire through it.
		changeSupport.addPropertyChangeListener(x);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener x) {
		changeSupport.removePropertyChangeListener(x);
	}

	public ReportTemplate getSelected() {
		return selected;
	}

	private void setSelected(ReportTemplate selected) {
		ReportTemplate old = this.selected;
		this.selected = selected;
		// Listeners receive the old and the new template, and either can be null.
		changeSupport.firePropertyChange("selected", old, selected);
	}

	/**
	 * Set the report list to display
	 * 
	 * @param reportList
	 *            - the array list of reports to display
	 */
	public void setReportList(ArrayList<ReportTemplate> reportList) {
		// The panel now shares the caller's list, so later changes made through this panel also
		// change that list.
		this.reportList = reportList;
		tableModel.update();
	}

	/**
	 * Add and refresh.
	 * 
	 * @param updateReports
	 *            - the array list of reports to display
	 */
	public void addAndRefresh(List<ReportTemplate> updateReports) {
		// The list is emptied and refilled in place, so the table model and any code holding this
		// list see the new contents.
		reportList.clear();
		reportList.addAll(updateReports);
		tableModel.update();
		if (reportTable.getSelectedRow() != -1) {
			// The selected view row is converted to a model index, checked against the new list
			// size, and then converted back to a view index before it is selected again.
			int index = reportTable.convertRowIndexToModel(reportTable.getSelectedRow());
			if (index < reportList.size()) {
				index = reportTable.convertRowIndexToView(index);
				reportTable.getSelectionModel().setSelectionInterval(index, index);
			}
		}
	}

	/**
	 * Update the list and refresh.
	 * 
	 * @param updateReports
	 *            - the array list of reports to display
	 */
	public void update(List<ReportTemplate> updateReports) {
		// save current selection
		int tmpSelRow = reportTable.getSelectedRow();
		// The saved view row is selected again only if it is still below the new list size; for
		// example, row 4 is not restored when the new list has 3 entries.
		reportList.clear();
		reportList.addAll(updateReports);
		tableModel.update();
		if (tmpSelRow != -1) {
			int index = tmpSelRow;
			if (index < reportList.size())
				reportTable.getSelectionModel().setSelectionInterval(index, index);
		}
	}

	/**
	 * Remove a report and refresh the table.
	 * 
	 * @param report
	 *            - the report to remove
	 */
	public void removeAndRefresh(ReportTemplate report) {
		reportList.remove(report);
		// The selection is cleared directly, so no "selected" event reaches listeners.
		selected = null;
		tableModel.update();
	}

	/**
	 * Release the resources.
	 */
	public void release() {
		// This also removes the panel's own listener, so after release a filter change no longer
		// refreshes the table.
		PropertyChangeListener[] propertyChangeListeners = changeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener listener : propertyChangeListeners) {
			changeSupport.removePropertyChangeListener(listener);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the two filter properties trigger a refresh; "selected" events are ignored here.
		if ("scopeTypeFilter".equals(evt.getPropertyName()) || "reportTypeFilter".equals(evt.getPropertyName()))
			tableModel.update();
	}

	/**
	 * Select the specific report
	 * 
	 * @param reportConfig
	 */
	public void select(ReportTemplate reportConfig) {
		if (reportConfig == null)
			;
		else {
			int index = -1;
			for (int cnt = 0; cnt < reportList.size(); cnt++) {
				// Templates are matched by name, not by identity, and the first match is used.
				if (reportConfig.getName().equals(reportList.get(cnt).getName())) {
					index = cnt;
					break;
				}
			}
			// If no template has that name, index stays -1; otherwise the model index is converted
			// to a view index before selecting.
			if (index != -1)
				index = reportTable.convertRowIndexToView(index);
			// Setting the interval fires the selection listener, which looks the template up again
			// by name and calls setSelected.
			reportTable.getSelectionModel().setSelectionInterval(index, index);
			return;
		}
		// A null argument clears the table selection and tells listeners that nothing is selected.
		reportTable.getSelectionModel().clearSelection();
		setSelected(null);
	}

	/**
	 * Set the scope filter
	 * 
	 * @param scope
	 *            - the scope value to filter on
	 */
	public void setScopeFilter(String scope) {

		String oldValue = scopeTypeFilter;
		scopeTypeFilter = scope;

		// Null or "ALL" resets the filter to match any scope; any other value is used as the
		// regular expression for the scope column.
		if (scope == null || "ALL".equals(scope))
			reportScopePatternFilter.setPattern(".*", 0);
		else
			reportScopePatternFilter.setPattern(scope, 0);

		// The event comes back to propertyChange on this panel, which refreshes the table model.
		changeSupport.firePropertyChange("scopeTypeFilter", oldValue, scopeTypeFilter);
	}

	/**
	 * Set the report type filter
	 * 
	 * @param reportType
	 *            - the report type to filter on
	 */
	public void setTypeFilter(String reportType) {
		String oldValue = reportTypeFilter;
		reportTypeFilter = reportType;

		// Null or "ALL" shows every type; any other value becomes the regular expression for the
		// type column.
		if (reportType == null || "ALL".equals(reportType))
			reportTypePatternFilter.setPattern(".*", 0);
		else
			reportTypePatternFilter.setPattern(reportType, 0);

		changeSupport.firePropertyChange("reportTypeFilter", oldValue, reportTypeFilter);
	}

}
