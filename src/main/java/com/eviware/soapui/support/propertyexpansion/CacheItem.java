/*
 * Keeps one property expansion value tied to a test case id: switching to a different or empty id
 * wipes the value, and updateValue stores nothing until an id with content is set.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.support.StringUtils;

class CacheItem {
    private String testCaseId = "";
    private String propertyExpansionValue = "";

    void updateTestCaseId(String testCaseId) {
        // For example, moving from "tc1" to "tc2" clears the stored value, while setting "tc1"
        // again keeps it.
        if (StringUtils.isNullOrEmpty(testCaseId) || !testCaseId.equals(this.testCaseId)) {
            clear();
        }
        this.testCaseId = testCaseId;
    }

    void updateValue(String value) {
        if (StringUtils.hasContent(testCaseId)) {
            propertyExpansionValue = value;
        }
    }

    String getValue(){
        return propertyExpansionValue;
    }

    boolean hasValue() {
        return StringUtils.hasContent(propertyExpansionValue);
    }

    private void clear() {
        testCaseId = "";
        propertyExpansionValue = "";
    }

}
