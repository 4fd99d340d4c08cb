/*
 * Holds the chosen boolean spelling for a generator descriptor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class BooleanProperties extends AdditionalProperties {
    private BooleanGeneratedValueProvider.BooleanViewType viewType;

    public BooleanProperties(){
    }

    public BooleanGeneratedValueProvider.BooleanViewType getViewType() {
        return viewType;
    }

    /**
     * Sets the inherited isUpdated flag before storing, so any change is flagged.
     */
    public void setViewType(BooleanGeneratedValueProvider.BooleanViewType viewType) {
        isUpdated = true;
        this.viewType = viewType;
    }
}
