package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Stand-in for a part of the data generator that the tree uses but does not hold; written from
 * its callers in this package.
 */
public interface GeneratedDataValue {
    /**
     * The next value, repeated as the provider's repeat settings say.
     */
    String getValue();

    /**
     * A fresh value, regardless of repetition.
     */
    String getNewValue();
}
