/*
 * Option-free assertion entry that adds the "Not SOAP Fault" assertion through the base item.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

public class NotSOAPFaultAssertionItem extends CommonAssertionItem {
    public NotSOAPFaultAssertionItem(String assertionName) {
        super(assertionName, "Not SOAP Fault");
    }
}
