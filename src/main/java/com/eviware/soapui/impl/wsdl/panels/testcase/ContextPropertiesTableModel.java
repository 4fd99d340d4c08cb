/*
 * Shows a StringToStringMap as a two-column Swing table of property names and values, one row per
 * entry.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.support.types.StringToStringMap;

import javax.swing.table.AbstractTableModel;

public class ContextPropertiesTableModel extends AbstractTableModel
{

  /**
   * The map is held by reference, not copied, so later changes show on the next read; table
   * listeners learn of them only through fireTableDataChanged.
   */
  StringToStringMap contextProperties;

  public ContextPropertiesTableModel(StringToStringMap contextProperties)
  {
    this.contextProperties = contextProperties;
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getRowCount()
  {
    return contextProperties.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {

    // Rows follow the order of getKeys(), which is fetched again on every call; a row index
    // outside that key array throws.
    String propName = contextProperties.getKeys()[rowIndex];
    String propValue = contextProperties.get(propName);

    // Column 0 gives the name; every other column index returns the value.
    if (columnIndex == 0)
      return propName;

    return propValue;
  }


  @Override
  public void fireTableDataChanged()
  {
    super.fireTableDataChanged();
  }
}
