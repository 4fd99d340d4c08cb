/*
 * Checkbox cell for the Case Sensitive column, drawn with the shared left border line; its
 * checkbox is enabled only while the row's operator supports case sensitivity.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellPanel;

public class CaseSensitiveCellPanel extends CheckBoxCellPanel {
    private static final String TOOLTIP = "Configure case sensitivity";
    private DataAndMetadataOperator operator;

    public CaseSensitiveCellPanel() {
        super(TOOLTIP);
        setBorder(DataAndMetadataContentTreeCreator.OUTSIDE_BORDER);
    }

    @Override
    public void updatePanel(Object value, boolean isSelected) {
        super.updatePanel(value, isSelected);
        getCheckBox().setEnabled(DataAndMetadataOperator.isCaseSensitiveSupported(operator));
    }

    /**
     * Should be set before updatePanel, since the enabled state is read from whatever operator is
     * held at paint time.
     */
    public void setOperator(DataAndMetadataOperator operator) {
        this.operator = operator;
    }
}
