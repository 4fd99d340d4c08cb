/*
 * Declares the six column titles, indexed 0 to 5, that content trees share, and a select-all hook.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

public interface AbstractContentTree {
    String[] columnNames = {
            "Name",
            "Condition",
            "Valid Value",
            "Case Sensitive",
            "Current Value",
            "Active"
    };

    void setAllSelected();
}
