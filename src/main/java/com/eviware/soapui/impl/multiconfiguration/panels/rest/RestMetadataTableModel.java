/*
 * Adapts a list of REST metadata parameters to a Swing table and keeps a parameters holder in step
 * with every edit. Cells read and write parameter fields through RestParamsTableColumns indices.
 * An edit is first applied to a copy and checked for no change and for duplicates. It is then
 * reported to the holder as a single rename, value, style or encoding change, copied into the
 * stored parameter, and announced to table listeners and the holder. Adding and removing rows also
 * go through the holder, which only the holder constructor sets.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseParamsTableColumns;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.RestParamsTableColumns;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMetadataParametersHolder;
import com.eviware.soapui.impl.multiconfiguration.rest.RestParameterType;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.util.List;

import javax.annotation.Nonnull;

public class RestMetadataTableModel extends BaseMetadataTableModel<RestMetadataParameter> {

    /**
     * Type given to new rows, and the default passed when converting a type name in setValueAt.
     */
    public static final RestParameterType DEFAULT_PARAMETER_TYPE = RestParameterType.QUERY;

    private RestMetadataParametersHolder holder;

    public RestMetadataTableModel(List<RestMetadataParameter> metadataParameters, boolean isEditable) {
        super(metadataParameters, isEditable);
    }

    public RestMetadataTableModel(RestMetadataParametersHolder holder, boolean isEditable) {
        // The holder's parameters are added to the inherited list after the base constructor runs,
        // instead of being passed to it.
        super(null, isEditable);
        this.holder = holder;
        defineMetadataParameters(holder.getParameters());
    }

    private void defineMetadataParameters(List<RestMetadataParameter> metadataParameters) {
        this.metadataParameters.addAll(metadataParameters);
    }

    @Override
    protected void initColumns() {
        // Editable tables get the REST column set, which includes Encoded; read-only tables get
        // only the base columns.
        if (isEditable) {
            for (RestParamsTableColumns restParamsTableColumns : RestParamsTableColumns.values()) {
                addColumn(restParamsTableColumns.getName());
            }
        } else {
            for (BaseParamsTableColumns baseParamsTableColumns : BaseParamsTableColumns.values()) {
                addColumn(baseParamsTableColumns.getName());
            }
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        RestParamsTableColumns column = RestParamsTableColumns.of(columnIndex);
        return column.getName();
    }

    @Override
    public void setMetaDataParameters(List<RestMetadataParameter> newMetadataParameters) {
        // The contents are replaced in place, so the list object returned by getMetadataParameters
        // stays the same.
        metadataParameters.clear();
        metadataParameters.addAll(newMetadataParameters);
        fireTableDataChanged();
    }

    @Nonnull
    @Override
    public List<RestMetadataParameter> getMetadataParameters() {
        // Returns the model's own list, so changes callers make to it show up in the table without
        // any event being fired.
        return metadataParameters;
    }

    @Override
    public void addDefaultTableParameter() {
        // The row is added to the table and registered with the holder under the same unique name
        // and QUERY type.
        String name = getUniqueParamName();
        addMetadataParameter(new RestMetadataParameter(name, DEFAULT_PARAMETER_TYPE, "", false));
        holder.addNewParameter(name, DEFAULT_PARAMETER_TYPE);
    }

    @Override
    public void removeRow(int rowIndex) {
        // The holder is addressed by the row's parameter name; listeners are then told that the
        // single row at rowIndex was deleted.
        holder.removeParameter(metadataParameters.get(rowIndex).getName());
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        // Encoded is never editable through a cell editor; RestMetadataTable toggles it with a
        // mouse press instead.
        if (isEditable && columnIndex != RestParamsTableColumns.ENCODED.getIndex()) {
            return true;
        }

        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        RestParamsTableColumns column = RestParamsTableColumns.of(columnIndex);
        RestMetadataParameter metadataParameter = metadataParameters.get(rowIndex);

        switch (column) {
            case NAME:
                return metadataParameter.getName();
            case TYPE:
                return metadataParameter.getType().getApiConnectionName();
            case ENCODED:
                // The column shows whether encoding is on, which is the inverse of the stored
                // flag.
                return !metadataParameter.isEncodingDisabled();
            default:
                // Any other column index falls through to the parameter's value.
                return metadataParameter.getValue();
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        RestParamsTableColumns column = RestParamsTableColumns.of(columnIndex);
        RestMetadataParameter currentRestMetadataParameter = metadataParameters.get(rowIndex);

        boolean isValueChanged = false;

        // The edit works on a copy so the stored parameter stays untouched until the edit passes
        // the checks below.
        RestMetadataParameter newRestMetadataParameter = new RestMetadataParameter(currentRestMetadataParameter.getName(),
                currentRestMetadataParameter.getType(), currentRestMetadataParameter.getValue(), currentRestMetadataParameter.isEncodingDisabled());

        switch (column) {
            case NAME:
                newRestMetadataParameter.setName((String) aValue);
                break;
            case TYPE:
                RestParameterType typeValue = RestParameterType.getFromApiConnectionName((String) aValue,
                        DEFAULT_PARAMETER_TYPE);
                newRestMetadataParameter.setType(typeValue);
                break;
            case ENCODED:
                RestParameterType type = newRestMetadataParameter.getType();
                if (type == RestParameterType.QUERY ||
                        type == RestParameterType.MATRIX ||
                        type == RestParameterType.TEMPLATE) {
                    // The passed value is ignored and the flag is simply inverted, and only for
                    // these three types. For any other type, such as HEADER, the copy matches the
                    // original, so the no-change check returns early.
                    newRestMetadataParameter.setEncodingDisabled(!newRestMetadataParameter.isEncodingDisabled());
                }
                break;
            default:
                newRestMetadataParameter.setValue((String) aValue);
                // This flag is needed because both comparisons below ignore the value; without it,
                // every value edit would hit the early return.
                isValueChanged = true;
                break;
        }

        if (StringUtils.sameString(currentRestMetadataParameter.getName(), newRestMetadataParameter.getName())
                && currentRestMetadataParameter.getType() == newRestMetadataParameter.getType()
                && currentRestMetadataParameter.isEncodingDisabled() == newRestMetadataParameter.isEncodingDisabled() && !isValueChanged) {
            return;
        }

        // A duplicate is any row with the same name, type and encoding flag. For example, renaming
        // an encoded QUERY row to "page" when another encoded QUERY row named "page" exists shows
        // the error and keeps the old name.
        boolean isExistMetadataParameter = metadataParameters.stream().anyMatch(restMetadataParameter ->
                StringUtils.sameString(restMetadataParameter.getName(), newRestMetadataParameter.getName())
                        && restMetadataParameter.getType() == newRestMetadataParameter.getType()
                        && restMetadataParameter.isEncodingDisabled() == newRestMetadataParameter.isEncodingDisabled());

        if (isExistMetadataParameter && !isValueChanged) {
            UISupport.showErrorMessage("Unable to edit the parameter. The parameter name already exists.");
            return;
        }

        // The holder is updated before the stored parameter is overwritten, because
        // updateRequestParameters compares the old fields with the new ones.
        updateRequestParameters(currentRestMetadataParameter, newRestMetadataParameter);

        currentRestMetadataParameter.setName(newRestMetadataParameter.getName());
        currentRestMetadataParameter.setType(newRestMetadataParameter.getType());
        currentRestMetadataParameter.setValue(newRestMetadataParameter.getValue());
        currentRestMetadataParameter.setEncodingDisabled(newRestMetadataParameter.isEncodingDisabled());

        // Both a full data change and a cell update are fired, then the holder receives the whole
        // list.
        fireTableDataChanged();
        fireTableCellUpdated(rowIndex, columnIndex);
        holder.fireParametersUpdated(metadataParameters);
    }

    /**
     * Only the first differing field is reported, checked in the order name, value, type,
     * encoding. Each setValueAt call changes at most one field, so exactly the edited field
     * reaches the holder. When nothing differs, as with a value re-entered unchanged, no holder
     * method is called.
     */
    private void updateRequestParameters(RestMetadataParameter currentParam, RestMetadataParameter newParam) {

        String curName = currentParam.getName();
        String newName = newParam.getName();

        String curValue = currentParam.getValue();
        String newValue = newParam.getValue();

        RestParameterType curType = currentParam.getType();
        RestParameterType newType = newParam.getType();

        boolean curEncodingDisabled = currentParam.isEncodingDisabled();
        boolean newEncodingDisabled = newParam.isEncodingDisabled();

        if (!curName.equals(newName)) {
            holder.renameProperty(curName, newName);
        } else if (!curValue.equals(newValue)) {
            holder.changePropertyValue(curName, newValue);
        } else if (curType != newType) {
            holder.changeStyle(curName, newType);
        } else if (curEncodingDisabled != newEncodingDisabled) {
            holder.changeEncodingDisabled(curName, newEncodingDisabled);
        }
    }
}
