package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.ready.core.Registries;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The traffic log of the HTTP monitor: runs a monitor engine on the source port and lists the
 * exchanges its listeners hear; the registered monitor listeners (event handlers) hear them too.
 */
public class SoapMonitor extends JPanel {
    private final WsdlProject project;
    private final int sourcePort;
    /**
     * Only kept and returned in this stub; no captured exchange is ever processed with it here,
     * unlike SoapUI's monitor, which prepares each exchange with the incoming WSS configuration of
     * this name.
     */
    private final String incomingRequestWss;
    private final String incomingResponseWss;
    private final boolean setAsProxy;
    private final String sslEndpoint;
    private final SoapMonitorListenerCallBack listenerCallBack = new SoapMonitorListenerCallBack();
    private final DefaultListModel<String> logModel = new DefaultListModel<>();
    private final MonitorListener logListener = new MonitorListenerAdapter() {
        @Override
        public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
            String line = messageExchange.getRequestMethod() + " " + messageExchange.getEndpoint() + " -> "
                    + messageExchange.getResponseStatusCode();
            SwingUtilities.invokeLater(() -> logModel.addElement(line));
        }
    };
    private SoapMonitorEngine engine;

    /**
     * The toolbar argument is ignored in this stub, while SoapUI's monitor panel places its own
     * controls on the toolbar it is given.
     */
    public SoapMonitor(WsdlProject project, int sourcePort, String incomingRequestWss, String incomingResponseWss,
                       JXToolBar toolbar, boolean setAsProxy, String sslEndpoint) {
        super(new BorderLayout());
        this.project = project;
        this.sourcePort = sourcePort;
        this.incomingRequestWss = incomingRequestWss;
        this.incomingResponseWss = incomingResponseWss;
        this.setAsProxy = setAsProxy;
        this.sslEndpoint = sslEndpoint;
        add(new JScrollPane(new JList<>(logModel)), BorderLayout.CENTER);
        listenerCallBack.addSoapMonitorListener(logListener);
        Registries.getListenerRegistry().getListeners(MonitorListener.class).forEach(listenerCallBack::addSoapMonitorListener);
        start();
    }

    public void start() {
        engine = new SoapMonitorEngineImpl(sslEndpoint);
        engine.start(project, sourcePort, listenerCallBack);
    }

    public void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    public boolean isRunning() {
        return engine != null && engine.isRunning();
    }

    public void addSoapMonitorListener(MonitorListener listener) {
        listenerCallBack.addSoapMonitorListener(listener);
    }

    public void removeSoapMonitorListener(MonitorListener listener) {
        listenerCallBack.removeSoapMonitorListener(listener);
    }

    public WsdlProject getProject() {
        return project;
    }

    public int getLocalPort() {
        return sourcePort;
    }

    public String getIncomingRequestWss() {
        return incomingRequestWss;
    }

    public String getIncomingResponseWss() {
        return incomingResponseWss;
    }

    public boolean isSetAsProxy() {
        return setAsProxy;
    }

    public int getLogCount() {
        return logModel.getSize();
    }

    public void release() {
        stop();
        listenerCallBack.removeSoapMonitorListener(logListener);
        logModel.clear();
    }
}
