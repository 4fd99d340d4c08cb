/*
 * Shows a project's event handlers in a sortable, single-selection table above a Groovy script
 * editor, and lets the user add, remove and edit them. Selecting a row sets currentEventHandler,
 * which the remove action and the editor model both read, and the editor model then pushes that
 * handler's script and keywords to the editor. The table model holds no rows of its own: it reads
 * each cell from the project. It redraws whenever the project fires an "eventHandlers" property
 * change, so release must be called to unregister it.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.SortOrder;

public class EventHandlersPanel extends JPanel {
   /**
    * Passed as both the name and the description of the help action in the toolbar.
    */
   public static final String SHOW_ONLINE_HELP_HANDLING_EVENTS = "Show online help - Handling Events";
   /**
    * Action-map keys that bind TAB and shift TAB to the custom cell-by-cell traversal below, in
    * place of the table's own handling.
    */
   private static final String CUSTOM_TAB = "customTab";
   private static final String CUSTOM_SHIFT_TAB = "customShiftTab";
   private final WsdlProjectPro project;
   private GroovyEditorComponent eventScriptEditor;
   /**
    * Handler in the selected row, or null when no row is selected; the remove action and the
    * script editor model both act on it.
    */
   private DefaultSoapUIEventHandler currentEventHandler;
   private JXTable eventsTable;
   private RemoveEventHandlerAction removeHandlerAction;
   private EventsTableModel eventsTableModel;
   private EventHandlerGroovyEditorModel groovyEditorModel;

   public EventHandlersPanel(WsdlProjectPro project) {
      super(new BorderLayout());

      this.project = project;

      // Java evaluates arguments left to right, so the table is built before the editor; its
      // selection listener only touches eventScriptEditor and groovyEditorModel once a row is
      // selected, by which time buildEventEditor has assigned them.
      JSplitPane split = UISupport.createVerticalSplit(buildEventsTable(), buildEventEditor());
      add(split);
      split.setDividerLocation(200);
   }

   private Component buildEventEditor() {
      groovyEditorModel = new EventHandlerGroovyEditorModel();
      eventScriptEditor = new GroovyEditorComponent(groovyEditorModel, "/testing/scripts/editor.html");
      // Stays disabled until the selection listener finds a selected row, so no script can be
      // typed while there is no handler to store it in.
      eventScriptEditor.setEnabled(false);
      return eventScriptEditor;
   }

   private Component buildEventsTable() {
      JPanel panel = new JPanel(new BorderLayout());

      // The toolbar is built first so that removeHandlerAction exists before the selection
      // listener below can enable or disable it.
      panel.add(buildToolbar(), BorderLayout.NORTH);

      eventsTableModel = new EventsTableModel();
      eventsTable = JTableFactory.getInstance().makeJXTable(eventsTableModel);
      eventsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      eventsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent e) {
            int row = eventsTable.getSelectedRow();
            // The row sorter can reorder rows, so the view index is converted to a model index
            // before looking up the handler; after sorting by Name, view row 0 may be model row 2.
            currentEventHandler = row == -1 ? null
                    : project.getEventHandlerAt(eventsTable.convertRowIndexToModel(row));
            removeHandlerAction.setEnabled(row != -1);
            eventScriptEditor.setEnabled(row != -1);
            // Pushes the newly selected handler's script and keywords into the editor, or an empty
            // script when the selection was cleared.
            groovyEditorModel.onEventHandlerChanged();
         }
      });
      // Using the ancestor-of-focused map keeps TAB bound while a cell editor's text field, a
      // child of the table, has the focus.
      InputMap inputMap = eventsTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      ActionMap actionMap = eventsTable.getActionMap();

      inputMap.put(KeyStroke.getKeyStroke("TAB"), CUSTOM_TAB);
      inputMap.put(KeyStroke.getKeyStroke("shift TAB"), CUSTOM_SHIFT_TAB);

      actionMap.put(CUSTOM_TAB, new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            traverseTableFocusOnShift();
         }
      });
      actionMap.put(CUSTOM_SHIFT_TAB, new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            traverseTableFocusOnShiftTab();
         }
      });
      // Registered for Object.class, so it serves the String columns. Each editor gets an
      // accessible name built from 1-based positions, so the Target cell in the first row reads
      // "Selected Target column 3 row 1".
      eventsTable.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
         @Override
         public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                      int column) {
            if (table.convertColumnIndexToModel(column) != 3) {
               Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
               if (component instanceof JComponent) {
                  String columnName = table.getColumnName(column);
                  component.getAccessibleContext().setAccessibleName(
                          new StringBuilder("Selected ").append(columnName).append(" column ").append(column + 1).append(" row ").append(row + 1).toString());
               }
               return component;
            } else {
               JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
               String columnName = table.getColumnName(column);
               String AccessibleName = new StringBuilder("CheckBox cell selected").append("checkbox").append(checkBox.isSelected()).append(columnName).append(" column ").append(column + 1).append(" row ").append(row + 1).toString();
               checkBox.getAccessibleContext().setAccessibleName(AccessibleName);
               checkBox.getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY, null, AccessibleName);
               return checkBox;
            }
         }
      });

      // Every header wraps the table header's default renderer and adds the column's current sort
      // order, so screen readers and the label styling can show how each column is sorted.
      final TableColumnModel columnModel = eventsTable.getColumnModel();
      TableCellRenderer tableCellRenderer = eventsTable.getTableHeader().getDefaultRenderer();
      for (int i = 0; i < columnModel.getColumnCount(); i++) {
         columnModel.getColumn(i).setHeaderRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
               JLabel label = (JLabel) tableCellRenderer.getTableCellRendererComponent(table, value, isSelected,
                       hasFocus, row, column);
               SortOrder sortOrder = ((JXTable) table).getSortOrder(column);
               UISupport.configureTableHeaderLabel(value, hasFocus, label, sortOrder);
               return label;
            }
         });
      }
      // With this sorter in place, the view and model row indices differ, which is why the
      // selection listener converts them.
      TableRowSorter<TableModel> sorter = new TableRowSorter<>(eventsTableModel);
      eventsTable.setRowSorter(sorter);
      UISupport.setFocusableTableHeader(eventsTable);
      panel.add(new CommonJScrollPane(eventsTable), BorderLayout.CENTER);

      // The project keeps a reference to the table model from here on; release removes it.
      project.addPropertyChangeListener("eventHandlers", eventsTableModel);

      return panel;
   }

   /**
    * Moves TAB through the cells left to right, then down to the next row. In a table of 3 rows
    * and 4 columns, (0,3) goes to (1,0), and (2,3), the last cell, hands focus to the next
    * component.
    */
   private void traverseTableFocusOnShift() {
      int row = eventsTable.getSelectedRow();
      int col = eventsTable.getSelectedColumn();
      boolean lastCellSelected = row == eventsTable.getRowCount() - 1 && col == eventsTable.getColumnCount() - 1;
      if (lastCellSelected) {
         eventsTable.transferFocus();
      } else {
         // Commits the edit in progress first, so a value typed into the current cell reaches
         // setValueAt before the selection moves.
         eventsTable.editingStopped(new ChangeEvent(this));
         int nextCol = col + 1;
         int nextRow = row;
         if (nextCol >= eventsTable.getColumnCount()) {
            nextCol = 0;
            nextRow++;
         }
         // Stops at the bottom edge rather than wrapping back to the top.
         if (nextRow < eventsTable.getRowCount()) {
            eventsTable.changeSelection(nextRow, nextCol, false, false);
            // Opens the editor on the new cell at once, so the user can keep typing without
            // pressing Enter.
            eventsTable.editCellAt(nextRow, nextCol);
            eventsTable.requestFocusInWindow();
         }
      }
   }

   /**
    * Mirror of the TAB traversal: (1,0) goes back to (0,3) in a 4-column table, and the first cell
    * (0,0) hands focus to the previous component.
    */
   private void traverseTableFocusOnShiftTab() {
      int row = eventsTable.getSelectedRow();
      int col = eventsTable.getSelectedColumn();
      boolean fisrtCellSelected = row == 0 && col == 0;
      if (fisrtCellSelected) {
         eventsTable.transferFocusBackward();
      } else {
         // Commits the current cell's edit before moving, as the TAB traversal does.
         eventsTable.editingStopped(new ChangeEvent(this));
         int prevCol = col - 1;
         int prevRow = row;
         if (prevCol < 0) {
            prevCol = eventsTable.getColumnCount() - 1;
            prevRow--;
         }
         if (prevRow >= 0) {
            eventsTable.changeSelection(prevRow, prevCol, false, false);
            eventsTable.editCellAt(prevRow, prevCol);
            eventsTable.requestFocusInWindow();
         }
      }
   }

   private Component buildToolbar() {
      JXToolBar toolbar = UISupport.createToolbar();
      JButton addButton = UISupport.createToolbarButton(new AddEventHandlerAction());
      toolbar.addFixed(addButton);

      // Kept in a field so the selection listener can enable it only while a row is selected.
      removeHandlerAction = new RemoveEventHandlerAction();
      JButton removeButton = UISupport.createToolbarButton(removeHandlerAction);
      toolbar.addFixed(removeButton);
      toolbar.addGlue();

      // F1 is bound to this button's action, which opens the event-handling help page.
      JButton helpButtonHandlingEvents = UISupport.createToolbarButton(new ShowOnlineHelpAction(SHOW_ONLINE_HELP_HANDLING_EVENTS, "/testing/handling-events.html", UISupport.getKeyStroke("F1"), SHOW_ONLINE_HELP_HANDLING_EVENTS));
      toolbar.addFixed(helpButtonHandlingEvents);
      UISupport.setFocusOnBorderLessButton(addButton);
      UISupport.setFocusOnBorderLessButton(removeButton);
      UISupport.setFocusOnBorderLessButton(helpButtonHandlingEvents);
      return toolbar;
   }

   /**
    * Call this when the panel is disposed: it unregisters the table model from the project and
    * lets the script editor free its own resources.
    */
   public void release() {
      project.removePropertyChangeListener("eventHandlers", eventsTableModel);
      eventScriptEditor.release();
   }

   private class AddEventHandlerAction extends AbstractAction {
      public AddEventHandlerAction() {
         SVGIconUtils.setStateImagesToAction(this, "/add.svg");
         putValue(Action.SHORT_DESCRIPTION, "Adds a Event Handler to this project");
      }

      public void actionPerformed(ActionEvent e) {
         // Offers the registered handler types; cancelling the prompt yields null and nothing is
         // added.
         String type = (String) UISupport.prompt("Select type of EventHandler", "Create EventHandler",
                 EventHandlersManager.getAvailableHandlerTypes());
         if (type != null) {
            project.addEventHandler(type);
            // Selects the row at the last index, which fires the selection listener and loads that
            // row's handler into the script editor.
            eventsTable.setRowSelectionInterval(project.getEventHandlerCount() - 1, project.getEventHandlerCount() - 1);
         }
      }
   }

   private class RemoveEventHandlerAction extends AbstractAction {
      public RemoveEventHandlerAction() {
         SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
         putValue(Action.SHORT_DESCRIPTION, "Removes the selected Event Handler");
         setEnabled(false);
      }

      public void actionPerformed(ActionEvent e) {
         // Does nothing when no handler is selected or when the user declines the confirmation.
         if (currentEventHandler != null && UISupport.confirm("Remove selected Handler", "Remove Handler")) {
            project.removeEventHandler(currentEventHandler);
            currentEventHandler = null;
         }
      }
   }

   /**
    * Holds no row data of its own: each call reads the project, so getRowCount and getValueAt
    * always match the project's current handler list.
    */
   private class EventsTableModel extends AbstractTableModel implements PropertyChangeListener {
      public int getColumnCount() {
         return 4;
      }

      public int getRowCount() {
         return project.getEventHandlerCount();
      }

      public String getColumnName(int column) {
         switch (column) {
            case 0:
               return "Name";
            case 1:
               return "Event";
            case 2:
               return "Target";
            case 3:
               return "Disabled";
         }

         return null;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
         // The Event column shows the handler type, which can't be edited; the other three columns
         // can.
         return columnIndex != 1;
      }

      public Class<?> getColumnClass(int columnIndex) {
         // Declaring Boolean for Disabled makes the table render that column as a check box.
         return columnIndex == 3 ? Boolean.class : String.class;
      }

      public Object getValueAt(int rowIndex, int columnIndex) {
         SoapUIEventHandler handler = project.getEventHandlerAt(rowIndex);
         switch (columnIndex) {
            case 0:
               return handler.getName();
            case 1:
               return handler.getType();
            case 2:
               return handler.getTarget();
            case 3:
               return handler.isDisabled();
         }

         return null;
      }

      /**
       * The column index is a model index. Column 1 has no case, so it is never written. Values go
       * through String.valueOf, so a Boolean true becomes "true" and Boolean.valueOf turns it back
       * into true.
       */
      public void setValueAt(Object value, int rowIndex, int columnIndex) {
         DefaultSoapUIEventHandler handler = project.getEventHandlerAt(rowIndex);

         switch (columnIndex) {
            case 0: {
               handler.setName(String.valueOf(value));
               break;
            }
            case 2:
               handler.setTarget(String.valueOf(value));
               break;
            case 3: {
               handler.setDisabled(Boolean.valueOf(String.valueOf(value)));
               break;
            }
         }
      }

      /**
       * Any change to the project's handler list redraws the whole table instead of just the rows
       * affected.
       */
      public void propertyChange(PropertyChangeEvent evt) {
         fireTableDataChanged();
      }
   }

   /**
    * Each method reads currentEventHandler, so the editor always shows the selected handler's
    * script. With nothing selected it shows an empty script with no keywords, and edits are
    * dropped.
    */
   private class EventHandlerGroovyEditorModel extends AbstractGroovyEditorModel {
      public EventHandlerGroovyEditorModel() {
         super(project, "");
      }

      public void onEventHandlerChanged() {
         // Tells the editor to reload both the script text and the keyword set, since keywords
         // depend on the handler type.
         notifyPropertyChanged("script", null,
                 currentEventHandler == null ? "" : currentEventHandler.getScript().getScriptText());
         notifyPropertyChanged("keywords", null, currentEventHandler == null ? new String[0] : EventHandlersManager
                 .getHandlerKeywords(currentEventHandler.getType()));
      }

      @Override
      public String[] getKeywords() {
         return currentEventHandler == null ? new String[0] : EventHandlersManager.getHandlerKeywords(currentEventHandler
                 .getType());
      }

      @Override
      public String getKeywordType(String keyword) {
         return currentEventHandler == null ? null : EventHandlersManager.getHandlerKeywordType(currentEventHandler
                 .getType(), keyword);
      }

      public String getScript() {
         return currentEventHandler == null ? "" : currentEventHandler.getScript().getScriptText();
      }

      /**
       * The editor is disabled while nothing is selected, so this null check only guards against a
       * stray call.
       */
      public void setScript(String text) {
         if (currentEventHandler != null) {
            currentEventHandler.getScript().setScriptText(text);
         }
      }
   }
}
