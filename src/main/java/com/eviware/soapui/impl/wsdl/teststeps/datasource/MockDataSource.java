/*
 * Declares the calls a virtual service run makes on a data source. Each of them takes the mock
 * runner, its run context and a list of property names, and next returns a map of strings to
 * strings. The source's settings are read and written through the XML configuration reader and
 * builder.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import java.util.List;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

/**
 * A data source that can also feed a virtual service (mock) run.
 */
public interface MockDataSource extends DataSource {
    void prepare(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception;

    void load(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception;

    StringToStringMap next(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception;

    /**
     * Unlike prepare, load and next, finish declares no checked exception.
     */
    void finish(MockRunner mockRunner, MockRunContext mockRunContext);

    void loadConfiguration(XmlObjectConfigurationReader reader);

    void saveConfiguration(XmlObjectConfigurationBuilder builder);
}
