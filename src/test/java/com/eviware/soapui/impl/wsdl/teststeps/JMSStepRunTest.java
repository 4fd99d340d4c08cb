package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JMSTestStepWsdlDesktopPanel;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.JMSTestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A JMS step sends through the registered "readyjms" transport, which connects from the project's
 * JMS server settings; with no broker here the run fails in the transport's connection error. Its
 * panel opens.
 */
class JMSStepRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void jmsRunEndsInTheTransportErrorAndThePanelOpens() throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        ((WsdlInterface) project.addNewInterface("OrdersBinding", "wsdl")).addNewOperation("PlaceOrder");
        JmsServer server = project.getJmsServerContainer().addResource("LocalBroker");
        server.setInitialContextFactory("org.example.jndi.BrokerContextFactory");
        server.setProviderUrl("tcp://127.0.0.1:61616");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Messaging");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(JMSTestStepFactory.TYPE);
        config.setName("Send order");
        config.setConfig(new XmlObjectConfigurationBuilder().add(JMSTestStep.INTERFACE_CONFIG, "OrdersBinding")
                .add(JMSTestStep.OPERATION_CONFIG, "PlaceOrder")
                .add(JMSTestStep.ENDPOINT_CONFIG, "jms://LocalBroker::queue_orders::-").finish());
        JMSTestStep jms = assertInstanceOf(JMSTestStep.class, testCase.addTestStep(config));
        StringWriter errors = new StringWriter();
        WriterAppender appender = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%m%n").build(),
                null, errors, "jms-errors", false, true);
        appender.start();
        Logger errorLog = (Logger) LogManager.getLogger("error");
        errorLog.addAppender(appender);
        try {
            TestStepResult result = testCase.run(null, false).getResults().get(0);
            assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        } finally {
            errorLog.removeAppender(appender);
        }
        assertTrue(errors.toString().contains("ProJmsRequestTransport.JndiNamingError"), errors.toString());

        Object[] panel = new Object[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = PanelBuilderRegistry.getPanelBuilder(jms).buildDesktopPanel(jms));
        assertInstanceOf(JMSTestStepWsdlDesktopPanel.class, panel[0]);
    }

    @Test
    void restJmsStepKeepsItsMethodThroughSave() throws Exception {
        WsdlProjectPro project = Program.newProject("Shop over JMS");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Shop");
        project.addInterface(service);
        RestMethod method = service.addNewResource("orders", "/orders").addNewMethod("listOrders");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Messaging");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(JMSTestStepFactory.TYPE);
        config.setName("Send order");
        config.setConfig(new XmlObjectConfigurationBuilder().add(JMSTestStep.INTERFACE_CONFIG, "Shop")
                .add(JMSTestStep.RESOURCE_CONFIG, "/orders").add(JMSTestStep.OPERATION_CONFIG, "listOrders").finish());
        JMSTestStep jms = assertInstanceOf(JMSTestStep.class, testCase.addTestStep(config));

        jms.beforeSave();
        JMSTestStep reloaded = new JMSTestStep(testCase, jms.getConfig(), false);

        assertEquals(method, ((RestTestRequestStep) reloaded.getRequestStep()).getTestRequest().getRestMethod());
    }
}
