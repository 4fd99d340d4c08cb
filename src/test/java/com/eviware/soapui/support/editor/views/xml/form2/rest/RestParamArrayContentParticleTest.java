/*
 * Sets up a REST request with a query parameter whose name has brackets, typed array. Its stored
 * value is written the way a multi-format query repeats the name. The parameter is wrapped in the
 * Form view's array particle, together with a query parameter model that declares the multi
 * collection format. The particle's values must come back as the separate items.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import io.swagger.models.parameters.QueryParameter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/** The Form view's array parameter: its stored value is split into the items it was written from. */
class RestParamArrayContentParticleTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aMultiArrayWhoseNameHasBracketsIsSplitIntoItsItems() throws Exception {
        WsdlProjectPro project = Program.newProject("Arrays");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get").addNewRequest("Request 1");
        RestParamProperty param = request.getParams().addProperty("ids[]");
        param.setDataType("array");
        // The value holds the first item, then &ids[]= and the second item, so the full query
        // ids[]=1&ids[]=2 must split into 1 and 2.
        param.setValue("1&ids[]=2");
        QueryParameter swaggerParameter = new QueryParameter().name("ids[]").type("array").collectionFormat("multi");

        // The second argument is null; the root particle gives the array particle a form model
        // built on the same request.
        RestParamArrayContentParticle particle = new RestParamArrayContentParticle(param, null, swaggerParameter,
                new RootXmlFormEditorParticle(new RestFormEditorModel(request)));

        assertArrayEquals(new String[]{"1", "2"}, particle.getValues());
    }
}
