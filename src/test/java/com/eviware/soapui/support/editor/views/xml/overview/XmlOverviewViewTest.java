/*
 * Lowers the outline size limit setting to 100 for the test and then restores the value read
 * before, or 200000 if the setting had none. On the event thread it builds the request's desktop
 * panel and makes an overview editor on the response editor. It then gives the response document
 * first an XML body above the limit and then a short one. The overview's component has two
 * children: index 1 must be visible for the oversized body and index 0 for the small one, so the
 * second check shows the view leaves its warning state.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.Program;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Overview view of a REST response (the view itself, which the program shows behind the licence). */
class XmlOverviewViewTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    void aSmallResponseAfterAnOversizedOneIsShownInTheOverview() throws Exception {
        WsdlProjectPro project = Program.newProject("Overviewed");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get").addNewRequest("Request 1");

        Settings settings = ApplicationEnvironment.getSettings();
        String limit = settings.getString(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, "200000");
        // The first body below is 6 + 20 × 14 + 7 = 293 characters and the second is 27, on either
        // side of 100.
        settings.setString(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, "100");
        try {
            SwingUtilities.invokeAndWait(() -> {
                AbstractHttpXmlRequestDesktopPanel<?, ?> panel = (AbstractHttpXmlRequestDesktopPanel<?, ?>)
                        PanelBuilderRegistry.getPanelBuilder(request).buildDesktopPanel(request);
                XmlEditor<HttpResponseDocument> responseEditor = (XmlEditor<HttpResponseDocument>) panel.getResponseEditor();
                RestRequestXmlOverviewEditor overview = new RestRequestXmlOverviewEditor(request, responseEditor);
                HttpResponseDocument response = responseEditor.getDocument();
                // The overview gets the response editor's own document, and the content below is
                // set on that same object.
                overview.setDocument(response);
                JComponent cards = overview.getComponent();

                response.setDocumentContent(new DocumentContent("application/xml", "<pets>" + "<pet>Rex</pet>".repeat(20) + "</pets>"));
                assertTrue(cards.getComponent(1).isVisible(), "the warning for the oversized response");

                response.setDocumentContent(new DocumentContent("application/xml", "<pets><pet>Rex</pet></pets>"));
                assertTrue(cards.getComponent(0).isVisible(), "the overview of the small response");
            });
        } finally {
            // Restores the value read before the change, so other tests see the original setting.
            settings.setString(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, limit);
        }
    }
}
