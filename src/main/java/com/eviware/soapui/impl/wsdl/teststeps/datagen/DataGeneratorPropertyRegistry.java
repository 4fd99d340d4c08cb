/*
 * Maps the type names "Script", "Template", "Number" and "List" to their property classes, and
 * creates new property config elements inside a step's configuration. One shared instance is
 * reached through get().
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.support.registry.AbstractRegistry;

public class DataGeneratorPropertyRegistry
        extends
        AbstractRegistry<DataGeneratorProperty, DataGeneratorPropertyConfig, WsdlDataGeneratorTestStep> {

    private static DataGeneratorPropertyRegistry instance;

    /**
     * The type names are the lookup keys; "List" equals ListProperty.TYPE.
     */
    public DataGeneratorPropertyRegistry() {
        mapType("Script", ScriptProperty.class);
        mapType("Template", TemplateProperty.class);
        mapType("Number", NumberProperty.class);
        mapType("List", ListProperty.class);
    }

    @Override
    protected DataGeneratorPropertyConfig addNewConfig(WsdlDataGeneratorTestStep parent) {
        DataGeneratorPropertyConfig property = parent.getDataGeneratorStepConfig().addNewProperty();
        property.setMode(DataGeneratorPropertyConfig.Mode.STEP);
        return property;
    }

    /**
     * Created on the first call and reused on later calls.
     */
    public static DataGeneratorPropertyRegistry get() {
        if (instance == null)
            instance = new DataGeneratorPropertyRegistry();

        return instance;
    }
}
