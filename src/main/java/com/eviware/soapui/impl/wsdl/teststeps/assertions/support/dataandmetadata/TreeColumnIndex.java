/*
 * Fixed column positions shared by the model, renderers and editors; each index also selects its
 * header title from AbstractContentTree.columnNames.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

public class TreeColumnIndex {
    public static final int NAME = 0;
    public static final int VALIDATION = 1;
    public static final int VALID_VALUE = 2;
    public static final int CASE_SENSITIVE = 3;
    public static final int CURRENT_VALUE = 4;
    public static final int ACTIVE = 5;
}
