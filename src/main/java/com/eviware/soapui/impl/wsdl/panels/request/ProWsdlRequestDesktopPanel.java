/*
 * Extends the WSDL request editor panel with three additions: test properties can be dropped onto
 * the HTTP headers table, the endpoint combo is filtered through NonManualJmsEndpointFilter and
 * refreshed when the project environment switches, and the footer gains a learn-about link plus a
 * hidden hint component when either test-case hint is enabled. The constructor attaches a submit
 * listener that drives that hint only if a trial license exists and buildFooter has created the
 * hint. buildEndpointComponent stores the project and registers a project listener. release
 * removes that listener and the submit listener before delegating to the superclass.
 */
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintRequestListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Request Editor desktop panel
 */
public class ProWsdlRequestDesktopPanel extends WsdlRequestDesktopPanel {

    private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlRequestDesktopPanel.class);
    private ProjectListener projectListener;
    private ProFeatureHintRequestListener proFeatureHintRequestListener;
    /**
     * Set by buildEndpointComponent and still null if that never ran, which release checks before
     * removing the listener.
     */
    WsdlProjectPro project;
    /**
     * Assigned only in buildFooter when a test-case hint is enabled; otherwise it stays null and
     * the constructor attaches no submit listener.
     */
    private RequestHintComponent hint;

    public ProWsdlRequestDesktopPanel(WsdlRequest request) {
        super(request);
        // Both conditions must hold: without a trial license, or without a hint built by the
        // footer, the request gets no hint listener.
        if (hasTrialLicense() && hint != null) {
            proFeatureHintRequestListener = new ProFeatureHintRequestListener(request, hint);
            getRequest().addSubmitListener(proFeatureHintRequestListener);
        }
    }

    private boolean hasTrialLicense() {
        return LicenseUtil.trialLicenseExists(StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro));
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {

        ModelItemXmlEditor<?, ?> xmlEditor = super.buildRequestEditor();

        // The inspector is looked up by name, so a missing one yields null and no drop target is
        // made; an inspector of another type would fail the cast.
        HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector("HTTP Headers");

        if (inspector != null) {
            JTable table = inspector.getHeadersTable();

            // Drops onto the headers table are handled by JTableTestPropertyDropTarget, which is
            // bound to this request and table.
            DropTarget dropTarget  = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            dropTarget.setDefaultActions(1073741824);
        }
        return xmlEditor;
    }

    @Override
    protected void init(WsdlRequest request) {
        super.init(request);
    }

    @Override
    public void setEndpointsModel(WsdlRequest request) {
        // Replaces the inherited endpoints model with a filtered one; the request must be an
        // AbstractHttpRequestInterface or the cast throws.
        endpointsModel = new FilteredEndpointsComboBoxModel((AbstractHttpRequestInterface) request, new NonManualJmsEndpointFilter());
    }

    @Override
    protected JComponent buildEndpointComponent() {

        // Assumes the superclass builds a JComboBox; any other component type fails this cast.
        final JComboBox endpointCombo = (JComboBox) super.buildEndpointComponent();

        project = (WsdlProjectPro) ModelSupport.getModelItemProject(getRequest());

        // The enabled state is set once here and again after every environment switch.
        enableEndpointCombo(endpointCombo, project);

        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                // The refresh and re-enable are queued onto the Swing event thread, so they run
                // there whichever thread reported the switch.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((EndpointsComboBoxModelPro)endpointCombo.getModel()).refresh();
                        enableEndpointCombo(endpointCombo, project);
                    }
                });
            }
        };
        project.addProjectListener(projectListener);

        return endpointCombo;
    }

    @Override
    protected JComponent buildFooter() {
        JComponent footer = super.buildFooter();
        JLabel helpLink = UISupport.createLabelLink("/projects/ui/request/about.html", messages.get("ProWsdlRequestDesktopPanel.Form.LearnAbout"));
        JPanel result;
        // The hint is built only if either hint is enabled; it starts hidden below the inherited
        // footer.
        if (ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled() || ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled()) {
            JPanel exploreFooter = new JPanel(new BorderLayout());
            exploreFooter.add(footer, BorderLayout.CENTER);
            hint = new RequestHintComponent(getModelItem());
            JComponent hintComponent = hint.getComponent();
            hintComponent.setVisible(false);
            exploreFooter.add(hintComponent, BorderLayout.SOUTH);
            result = UISupport.createPanelWithLearnAboutLink(exploreFooter, helpLink);
        } else {
            result = UISupport.createPanelWithLearnAboutLink(footer, helpLink);
        }
        Border footerBorder = buildFooterBorder();
        result.setBorder(footerBorder);

        return result;
    }

    @Override
    protected boolean release() {
        // With no project, buildEndpointComponent never registered a listener, so there is nothing
        // to remove.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }
        if (proFeatureHintRequestListener != null) {
            // The listener is detached from the request only while a request exists, but it is
            // released either way.
            if (getRequest() != null) {
                getRequest().removeSubmitListener(proFeatureHintRequestListener);
            }
            proFeatureHintRequestListener.release();
        }
        // Both listeners are detached before the superclass release runs, and its result is
        // returned unchanged.
        return super.release();
    }

}
