/*
 * Option-free assertion entry that adds the "Schema Compliance" assertion through the base item.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

public class SchemaComplianceAssertionItem extends CommonAssertionItem {
    public SchemaComplianceAssertionItem(String assertionName) {
        super(assertionName, "Schema Compliance");
    }
}
