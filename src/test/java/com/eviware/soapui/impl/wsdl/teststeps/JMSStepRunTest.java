/*
 * Three tests drive JMS steps, and two helpers find Swing components in the window tree. The first
 * test runs a step on a server entry where no broker is running. It captures the "error" logger to
 * find the transport's error key, then clicks the step panel's run button and polls its labels for
 * the same error. The second test checks that a REST-based step finds the same method again after
 * its config is saved and the step is rebuilt. The third test starts an embedded Artemis broker
 * with an echoing listener, creates the endpoint through the add-endpoint dialog, and runs a step
 * whose assertion reads the reply.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.iface.ProAddJMSEndpointAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JMSTestStepWsdlDesktopPanel;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.JMSTestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import jakarta.jms.Connection;
import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;
import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A JMS step sends through the registered "readyjms" transport, which connects from the project's
 * JMS server settings; with no broker the run fails in the transport's connection error, and with a
 * broker on 127.0.0.1 (embedded Artemis, reached through its JNDI settings) the reply comes back as
 * the step's response and is asserted. Its panel opens.
 */
class JMSStepRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * Sets up a WSDL operation and a JMS server entry that has only a context factory and a
     * provider URL, so the step's connection is expected to fail.
     */
    @Test
    void jmsRunAndSubmitEndInTheTransportError() throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        ((WsdlInterface) project.addNewInterface("OrdersBinding", "wsdl")).addNewOperation("PlaceOrder");
        // The endpoint refers to this server entry by its name, LocalBroker.
        JmsServer server = project.getJmsServerContainer().addResource("LocalBroker");
        server.setInitialContextFactory("org.example.jndi.BrokerContextFactory");
        server.setProviderUrl("tcp://127.0.0.1:61616");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Messaging");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(JMSTestStepFactory.TYPE);
        config.setName("Send order");
        config.setConfig(new XmlObjectConfigurationBuilder().add(JMSTestStep.INTERFACE_CONFIG, "OrdersBinding")
                .add(JMSTestStep.OPERATION_CONFIG, "PlaceOrder")
                .add(JMSTestStep.ENDPOINT_CONFIG, "readyjms://LocalBroker::queue_orders::-").finish());
        JMSTestStep jms = assertInstanceOf(JMSTestStep.class, testCase.addTestStep(config));
        StringWriter errors = new StringWriter();
        // A message-only pattern keeps each log line to its bare text, so the contains check below
        // matches the error key directly.
        WriterAppender appender = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%m%n").build(),
                null, errors, "jms-errors", false, true);
        appender.start();
        // Attaching to the "error" logger collects what the transport logs there during the run.
        Logger errorLog = (Logger) LogManager.getLogger("error");
        errorLog.addAppender(appender);
        try {
            TestStepResult result = testCase.run(null, false).getResults().get(0);
            assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        } finally {
            // Removed in finally because the logger is shared, and later runs would otherwise keep
            // writing into this StringWriter.
            errorLog.removeAppender(appender);
        }
        assertTrue(errors.toString().contains("ProJmsRequestTransport.JndiNamingError"), errors.toString());

        // A one-element array lets the lambda on the event thread hand the built panel back, since
        // a lambda cannot assign a local variable.
        Object[] panel = new Object[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = PanelBuilderRegistry.getPanelBuilder(jms).buildDesktopPanel(jms));
        JMSTestStepWsdlDesktopPanel jmsPanel = assertInstanceOf(JMSTestStepWsdlDesktopPanel.class, panel[0]);
        SwingUtilities.invokeAndWait(() -> jmsPanel.getRunButton().doClick());
        String shown = "";
        // The error does not show up in the labels straight after the click, so the loop polls
        // every 100 ms for up to 20 seconds; joining with "|" keeps every label's text for the
        // failure message.
        for (long end = System.currentTimeMillis() + 20000; !shown.contains("Error getting response") && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shown = String.join("|", Program.find(jmsPanel, JLabel.class).stream().map(JLabel::getText).toList());
        }
        assertTrue(shown.contains("Error getting response; ProJmsRequestTransport.JndiNamingError"), shown);
    }

    /**
     * Builds a REST service "Shop" with resource /orders and method listOrders, and a JMS step
     * whose config names the interface, resource path and method. It then rebuilds a step from the
     * same config object and expects it to resolve the very same RestMethod.
     */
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

        // beforeSave lets the step write its state into its config before that config is used to
        // build the second step.
        jms.beforeSave();
        JMSTestStep reloaded = new JMSTestStep(testCase, jms.getConfig(), false);

        assertEquals(method, ((RestTestRequestStep) reloaded.getRequestStep()).getTestRequest().getRestMethod());
    }

    @Test
    void aStepOnAnEndpointFromAddJmsEndpointGetsTheBrokersReplyAndAssertsIt() throws Exception {
        int port;
        // Port 0 with a backlog of 1 on loopback yields a free port, which is released right away
        // so the broker's acceptor can bind it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Persistence and security are off, so the broker needs no journal and no login, and it
        // listens only on that one TCP acceptor.
        EmbeddedActiveMQ broker = new EmbeddedActiveMQ().setConfiguration(new ConfigurationImpl()
                .setPersistenceEnabled(false).setSecurityEnabled(false)
                .addAcceptorConfiguration("tcp", "tcp://127.0.0.1:" + port));
        broker.start();
        // try-with-resources closes the connection and the factory before the finally block stops
        // the broker.
        try (ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + port);
             Connection connection = factory.createConnection()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // A producer with a null destination names the target on each send, here the
            // JMSReplyTo of each request.
            MessageProducer replies = session.createProducer(null);
            // Each text arriving on "orders" is sent back wrapped, so "<order>42</order>" returns
            // as "<placed><order>42</order></placed>"; JMSException is wrapped because onMessage
            // cannot throw checked exceptions.
            session.createConsumer(session.createQueue("orders")).setMessageListener(message -> {
                try {
                    replies.send(message.getJMSReplyTo(), session.createTextMessage(
                            "<placed>" + ((TextMessage) message).getText() + "</placed>"));
                } catch (JMSException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Delivery to the listener only starts once the connection is started.
            connection.start();

            WsdlProjectPro project = Program.newProject("Shop over a broker");
            WsdlInterface iface = (WsdlInterface) project.addNewInterface("OrdersBinding", "wsdl");
            iface.addNewOperation("PlaceOrder");
            JmsServer server = project.getJmsServerContainer().addResource("LocalBroker");
            // Artemis's JNDI initial context factory binds queues from extra properties of the
            // form queue.<name>=<queue>, which the two properties below set for orders and
            // replies.
            server.setInitialContextFactory("org.apache.activemq.artemis.jndi.ActiveMQInitialContextFactory");
            server.setProviderUrl("tcp://127.0.0.1:" + port);
            server.setConnectionFactory("ConnectionFactory");
            MutableTestPropertyHolder jndi = (MutableTestPropertyHolder) server.getExtraPropertiesHolder();
            jndi.addProperty("queue.orders").setValue("orders");
            jndi.addProperty("queue.replies").setValue("replies");

            ProAddJMSEndpointAction addEndpoint = new ProAddJMSEndpointAction();
            // perform is queued with invokeLater, so the test thread stays free to find and fill
            // the dialog that it opens.
            SwingUtilities.invokeLater(() -> addEndpoint.perform(iface, null));
            // Waits for a showing combo box whose last item starts with LocalBroker, which is the
            // server list that includes the entry just added.
            JComboBox<?> servers = (JComboBox<?>) awaitComponent(c -> c instanceof JComboBox
                    && String.valueOf(((JComboBox<?>) c).getModel().getElementAt(((JComboBox<?>) c).getModel().getSize() - 1))
                    .startsWith("LocalBroker"));
            Window dialog = SwingUtilities.getWindowAncestor(servers);
            // Text fields inside a combo box, such as an editable combo's editor, are left out;
            // the first two remaining fields, in component order, are taken as the send and reply
            // queue fields.
            List<Component> fields = findAll(dialog, c -> c instanceof JTextField && !(c.getParent() instanceof JComboBox));
            // Selection and typing happen on the event thread: the last server in the list, then
            // the send and reply queues.
            SwingUtilities.invokeAndWait(() -> {
                servers.setSelectedIndex(servers.getItemCount() - 1);
                ((JTextField) fields.get(0)).setText("orders");
                ((JTextField) fields.get(1)).setText("replies");
            });
            JButton ok = (JButton) findAll(dialog, c -> c instanceof JButton && "OK".equals(((JButton) c).getText())).get(0);
            SwingUtilities.invokeAndWait(ok::doClick);
            // An empty task queued after the click runs only after the events the click queued, so
            // the dialog has finished before the endpoint is read.
            SwingUtilities.invokeAndWait(() -> { });
            // The endpoint combines the chosen server name with the two queue names typed into the
            // dialog.
            assertEquals("readyjms://LocalBroker::orders::replies", addEndpoint.getNewEndpoint());

            WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Messaging");
            TestStepConfig config = TestStepConfig.Factory.newInstance();
            config.setType(JMSTestStepFactory.TYPE);
            config.setName("Place order");
            config.setConfig(new XmlObjectConfigurationBuilder().add(JMSTestStep.INTERFACE_CONFIG, "OrdersBinding")
                    .add(JMSTestStep.OPERATION_CONFIG, "PlaceOrder").add(JMSTestStep.ENDPOINT_CONFIG, addEndpoint.getNewEndpoint())
                    .add(JMSTestStep.REQUEST_CONFIG, "<order>42</order>").add(JMSTestStep.TIMEOUT_CONFIG, "10000").finish());
            JMSTestStep jms = (JMSTestStep) testCase.addTestStep(config);
            // The step's inner WSDL test request holds the response and the assertions, so the
            // contains check is added there.
            WsdlTestRequest request = ((WsdlTestRequestStep) jms.getRequestStep()).getTestRequest();
            ((SimpleContainsAssertion) request.addAssertion(SimpleContainsAssertion.LABEL)).setToken("<placed><order>42");

            // The JMS step is the only step, so the first result is its result.
            TestStepResult result = testCase.run(null, false).getResults().get(0);

            assertEquals(TestStepResult.TestStepStatus.OK, result.getStatus(), Arrays.toString(result.getMessages()));
            assertEquals("<placed><order>42</order></placed>", request.getResponseContent());
        } finally {
            // The broker is stopped in finally even when a check fails.
            broker.stop();
        }
    }

    /**
     * Scans every showing window every 100 ms for up to 20 seconds and returns the first match, in
     * window order and then tree order; throws AssertionError when the time runs out.
     */
    private static Component awaitComponent(Predicate<Component> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                List<Component> found = window.isShowing() ? findAll(window, match) : List.of();
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No such component on screen");
    }

    /**
     * Walks the container tree depth first, adding each matching child before its own descendants;
     * the container passed in is never tested.
     */
    private static List<Component> findAll(Container container, Predicate<Component> match) {
        List<Component> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (match.test(component)) {
                found.add(component);
            }
            if (component instanceof Container) {
                found.addAll(findAll((Container) component, match));
            }
        }
        return found;
    }
}
