package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Stand-in for a part of the data generator that the tree uses but does not hold; written from
 * its callers in this package.
 */
public class CityGeneratedValueProvider extends StringInternalGenerator {
    public CityGeneratedValueProvider() {
        super(GeneratorAtomValuesLibrary.Cities);
    }

    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setTab(null);
        descriptor.setType(GeneratorType.city);
        descriptor.setRepetitionCount(0);
        descriptor.setRepeatValues(false);
        descriptor.setProperties(new CityProperties());
        return descriptor;
    }
}
