/*
 * Holds which address kind a computer address generator should produce.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ComputerAddressProperties extends AdditionalProperties {
    private ComputerAddressGeneratedValueProvider.ComputerAddress address;

    public ComputerAddressProperties(){
    }

    public ComputerAddressGeneratedValueProvider.ComputerAddress getAddress() {
        return address;
    }

    /**
     * Sets the inherited isUpdated flag so the change is recorded along with the new address kind.
     */
    public void setAddress(ComputerAddressGeneratedValueProvider.ComputerAddress address) {
        isUpdated = true;
        this.address = address;
    }
}
