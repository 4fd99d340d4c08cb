/*
 * Extended REST request editor panel. On top of the base panel it adds drag-and-drop of test
 * properties into the header and parameter tables, wiring for the form view, an environment-aware
 * endpoint combo box, an optional trial hint on submit, and a learn-about link in the footer. The
 * constructor and the build methods register listeners on the request and the project. release
 * removes them before it delegates to the base class. Authorization and environment checks go
 * through EnvironmentUtils and fall back to safe answers when they throw.
 */
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.RestRequestContentView;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintRequestListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.FormViewRebuilder;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionSource;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class ProRestRequestDesktopPanel extends RestRequestDesktopPanel {
    private static final Logger log = LogManager.getLogger(ProRestRequestDesktopPanel.class);
    /**
     * Listens for environment switches on the project; it is set in buildEndpointComponent and
     * removed in release.
     */
    private ProjectListener projectListener;
    private WsdlProjectPro project;
    /**
     * Rebuilds the form view when test properties change; it stays null unless the editor has a
     * FormEditorView.
     */
    private FormViewRebuilder formViewRebuilder;
    private JButton addAsMockResponseStepToTestCaseButton;
    /**
     * Present only when the constructor's trial-license condition held; release detaches it from
     * the request and releases it.
     */
    private ProFeatureHintRequestListener proFeatureHintRequestListener;
    private RequestHintComponent hint;
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(ProRestRequestDesktopPanel.class);

    public ProRestRequestDesktopPanel(RestRequest modelItem) {
        super(modelItem);

        // The hint is created only with a trial license and when at least one of the two test-case
        // hints is enabled. Otherwise hint and listener stay null and release skips them.
        if (hasTrialLicense() && (ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled()
                || ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled())) {
            hint = new RequestHintComponent(getModelItem());
            proFeatureHintRequestListener = new ProFeatureHintRequestListener(modelItem, hint);
            getRequest().addSubmitListener(proFeatureHintRequestListener);
        }
    }

    private boolean hasTrialLicense() {
        return LicenseUtil.trialLicenseExists(StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro));
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        ModelItemXmlEditor<?, ?> xmlEditor = super.buildRequestEditor();
        // The inspector looked up under "HTTP Headers" may be absent, so the drop target is
        // attached only when it exists.
        HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector("HTTP Headers");
        if (inspector != null) {
            JTable table = inspector.getHeadersTable();
            DropTarget dropTarget = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            // ACTION_REFERENCE makes a dropped test property act as a reference rather than a copy
            // or a move.
            dropTarget.setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }

        RestRequestContentView view = (RestRequestContentView) xmlEditor.getView("HTTP Content");
        if (view != null) {

            JTable table = view.getParamsTable().getParamsTable();
            DropTarget dropTarget = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            dropTarget.setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }

        EditorView editorView = xmlEditor.getView("Form");
        if (editorView instanceof FormEditorView) {
            FormEditorView formEditorView = (FormEditorView) editorView;
            // The form view shares the document of the "HTTP Content" view, so edits in either
            // view act on the same request document.
            formEditorView.setRequestDocument((AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument) view.getDocument());
            FormEditorModel editorModel = formEditorView.getEditorModel();
            if (editorModel instanceof ModelItemFormEditorModel) {
                ((ModelItemFormEditorModel) editorModel).setDefaultAction(getRunAction());
            }
            formViewRebuilder = new FormViewRebuilder(formEditorView);
            // The rebuilder is registered as a test property listener on the request, and release
            // unregisters it with the same instance.
            getRequest().addTestPropertyListener(formViewRebuilder);
        }

        return xmlEditor;
    }

    @Nullable
    @Override
    public Action getRunAction() {
        // Webhook and callback resources get no run action, so callers must accept null here.
        if (getModelItem().getResource().isWebhookOrCallback()) {
            return null;
        } else {
            return super.getRunAction();
        }
    }

    @Override
    protected void init(RestRequestInterface request) {
        super.init(request);
    }

    @Override
    public void setEndpointsModel(RestRequestInterface request) {
        // Replaces the base model with one that filters endpoints through
        // NonManualJmsEndpointFilter.
        endpointsModel = new FilteredEndpointsComboBoxModel(request, new NonManualJmsEndpointFilter());
    }

    @Override
    protected JComponent buildEndpointComponent() {
        JComboBox endpointCombo = (JComboBox) super.buildEndpointComponent();
        // The project comes from the request's operation and its interface, and the cast requires
        // a WsdlProjectPro. The reference is kept so that release can remove the listener.
        project = (WsdlProjectPro) getRequest().getOperation().getInterface().getProject();
        enableEndpointCombo(endpointCombo, project);
        projectListener = new ProjectListenerAdapter() {
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }
        };
        project.addProjectListener(projectListener);
        return  endpointCombo;
    }

    @Override
    protected JComponent buildFooter() {
        JComponent footer = super.buildFooter();

        JLabel helpLink = UISupport.createLabelLink("/projects/ui/request/about.html",
                MESSAGES.get("ProRestRequestDesktopPanel.Form.LearnAbout"));
        Border footerBorder = buildFooterBorder();

        // The base footer is wrapped together with the learn-about link, and the footer border is
        // applied to the wrapper instead of the original footer.
        JPanel result = UISupport.createPanelWithLearnAboutLink(footer, helpLink);
        result.setBorder(footerBorder);

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean release() {
        // Each listener is removed only if it was created, because the project, the form rebuilder
        // and the hint listener are all set conditionally.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }
        RestRequestInterface request = getRequest();
        if (request != null && formViewRebuilder != null) {
            request.removeTestPropertyListener(formViewRebuilder);
        }

        if (proFeatureHintRequestListener != null) {
            if (request != null) {
                request.removeSubmitListener(proFeatureHintRequestListener);
            }
            // The hint listener is released even when the request is already gone; only its
            // removal from the request needs a request.
            proFeatureHintRequestListener.release();
        }
        return super.release();
    }

    @Override
    protected boolean isEnvironmentSelected() {
        try {
            // If the environment lookup throws, the error is logged and the base class decides
            // instead.
            return EnvironmentUtils.isEnvironmentSelected(getRequest());
        } catch (Exception exception) {
            log.error(exception);
        }
        return super.isEnvironmentSelected();
    }

    /**
     * Tells whether the request's selected auth profile differs from the one the environment
     * expects. The answer is false when no environment is selected, when the request is not an
     * AbstractHttpRequest, or when a lookup throws.
     */
    protected boolean isCustomAuthSettings() {
        if (!isEnvironmentSelected()) {
            return false;
        }
        try {
            RestRequestInterface restRequestInterface = getRequest();
            if (!(restRequestInterface instanceof AbstractHttpRequest)) {
                return false;
            }
            AuthProfileHolder dataHolder = ((AbstractHttpRequest) restRequestInterface).getAuthProfileHolder();
            String selectedProfileName = dataHolder.getAuthProfile();

            Service service = EnvironmentUtils.getActiveEnvironmentService(restRequestInterface);
            if (service != null) {
                // With an active environment service, the request counts as custom when its
                // profile name differs from the one configured on that service's endpoint. For
                // example, "Basic" against "Basic" gives false.
                return !StringUtils.sameString(selectedProfileName, service.getEndpoint().getConfig().getAuthProfile());
            } else {
                // Without a service, any selected profile other than "No Authorization", including
                // a null name, counts as custom.
                return !"No Authorization".equals(selectedProfileName);
            }
        } catch (Exception exception) {
            log.error(exception);
        }
        return false;
    }

    @Override
    protected Submit doSubmit(boolean openTestRequest) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        // The API connection event is sent before submitting, so it is recorded even if the submit
        // throws.
        sendApiConnectionEvent(ApiConnectionSource.API.getName());
        return super.doSubmit(openTestRequest);
    }
}
