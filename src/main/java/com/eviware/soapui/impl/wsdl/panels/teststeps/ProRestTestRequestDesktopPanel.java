/*
 * Builds the desktop editor for a REST test step, adding test-only features on top of the base
 * REST panel. The request editor gets drag-and-drop of test properties into the headers and
 * parameters tables, a Form view and a toolbar button that generates parameter values. The
 * response editor gets an add-assertion button. The endpoint combo is filtered, and it is
 * refreshed when the project's environment switches. The panel registers listeners on the project,
 * the request and the test suite while it is built, and release() must remove them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.rest.panels.request.views.content.RestRequestContentView;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.GenerateParameterValuesAction;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddSmartAssertionAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.FormViewRebuilder;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionSource;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProRestTestRequestDesktopPanel extends RestTestRequestDesktopPanel implements MediaTypesChangeListener {

    private final static MessageSupport messages = MessageSupport.getMessages(ProRestTestRequestDesktopPanel.class);
    private static final Logger logger = LogManager.getLogger(ProRestTestRequestDesktopPanel.class);
    /**
     * Created in buildEndpointComponent and removed in release(); it stays null if the endpoint
     * component was never built.
     */
    private ProjectListener projectListener;
    /**
     * Set together with endpointCombo in buildEndpointComponent; release() only deregisters when
     * it is non-null.
     */
    WsdlProjectPro project;
    private JComboBox endpointCombo;
    /**
     * Only set when the request editor offers a "Form" view that is a FormEditorView; the suite
     * listener rebuilds it.
     */
    private FormEditorView formEditorView;
    /**
     * Listens for test property changes on the request so the form can be rebuilt; its non-null
     * value is also what tells release() to remove both the property listener and the suite
     * listener.
     */
    private FormViewRebuilder formViewRebuilder;
    private TestSuiteListenerFormViewRebuilder testSuiteListener;

    public ProRestTestRequestDesktopPanel(RestTestRequestStep request)
    {
        // The step serves both as the edited request and as the item selected in the navigator.
        this(request, request);
    }

    public ProRestTestRequestDesktopPanel(RestTestRequestStep request, ModelItem navigatorModelItem )
    {
        super( request, navigatorModelItem );
        // endpointCombo is non-null only if buildEndpointComponent has already run. In that case
        // the enablement is applied again with the project captured there.
        if (endpointCombo != null) {
            enableEndpointCombo(endpointCombo, project);
        }
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        // The inner editor class adds the generate-values toolbar button and forwards media type
        // changes to content views.
        ModelItemXmlEditor<?, ?> xmlEditor = new ProRestRequestMessageEditor((HttpRequestInterface<?>) getRequest());

        HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector("HTTP Headers");
        if (inspector != null) {
            // Do drop target
            JTable table = inspector.getHeadersTable();
            // Lets test properties be dropped onto the headers table; the reference action inserts
            // a reference to the property rather than copying or moving it.
            DropTarget dropTarget = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            dropTarget.setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }
        RestRequestContentView view = (RestRequestContentView) xmlEditor.getView("HTTP Content");
        if (view != null) {
            // Do drop target
            JTable table = view.getParamsTable().getParamsTable();
            // The same property drop support is applied to the REST parameters table inside the
            // content view.
            DropTarget dropTarget = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            dropTarget.setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }
        EditorView editorView = xmlEditor.getView("Form");
        if (editorView instanceof FormEditorView) {
            formEditorView = (FormEditorView) editorView;
            // The form view is bound to the document of the "HTTP Content" view, so both edit the
            // same request content.
            formEditorView.setRequestDocument((AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument) view.getDocument());
            FormEditorModel editorModel = formEditorView.getEditorModel();
            // The run action becomes the form's default action.
            if (editorModel instanceof ModelItemFormEditorModel) {
                ((ModelItemFormEditorModel) editorModel).setDefaultAction(getRunAction());
            }
            // Rebuilds the form whenever a test property of the request changes.
            formViewRebuilder = new FormViewRebuilder(formEditorView);
            ((RestTestRequest) getRequest()).addTestPropertyListener(formViewRebuilder);

            // Also rebuilds the form when steps are reordered in this test case, because property
            // references can change with step order.
            testSuiteListener = new TestSuiteListenerFormViewRebuilder() ;
            ((RestTestRequest)getRequest()).getTestStep().getTestCase().getTestSuite().addTestSuiteListener(testSuiteListener);
        }
        return xmlEditor;
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new ProRestResponseMessageEditor( (HttpRequestInterface<?>) getRequest() );
    }

    @Override
    protected AssertionsPanel buildAssertionsPanel( Assertable assertable ) {
        // When an assertion error is selected, only the response editor gets focus; no position
        // inside it is selected.
        return new RequestAssertionsPanel( assertable ) {
            @Override
            protected void selectError( com.eviware.soapui.model.testsuite.AssertionError error ) {
                ModelItemXmlEditor<?,?> editor = getResponseEditor();
                editor.requestFocus();
            }
        };
    }

    @Override
    protected void init(RestTestRequest request) {
        super.init((AbstractHttpRequestInterface) request);
    }

    @Override
    public void setEndpointsModel(RestTestRequest request) {
        // Endpoints are filtered by NonManualJmsEndpointFilter instead of the base model; this
        // assigns the inherited endpointsModel field.
        endpointsModel = new FilteredEndpointsComboBoxModel((AbstractHttpRequestInterface) request, new NonManualJmsEndpointFilter());
    }

    @Override
    protected JComponent buildEndpointComponent() {
        // The cast assumes the superclass builds the endpoint component as a JComboBox.
        endpointCombo = (JComboBox) super.buildEndpointComponent();
        project = (WsdlProjectPro) ((RestTestRequest) getRequest()).getOperation().getInterface().getProject();
        enableEndpointCombo(endpointCombo, project);
        // After an environment switch the combo's model is refreshed and its enabled state
        // recomputed. The model must be an EndpointsComboBoxModelPro for the cast to hold.
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }
        };
        project.addProjectListener(projectListener);
        return endpointCombo;
    }

    @Override
    protected boolean release() {
        // Listeners are removed before super.release() so this panel no longer receives project,
        // property or suite events once released.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }
        // formViewRebuilder and testSuiteListener are created together, so checking one covers
        // both removals.
        if (getRequest() != null && formViewRebuilder != null) {
            ((RestTestRequest) getRequest()).removeTestPropertyListener(formViewRebuilder);
            ((RestTestRequest)getRequest()).getTestStep().getTestCase().getTestSuite().removeTestSuiteListener(testSuiteListener);
        }
        return super.release();
    }

    @Override
    protected boolean isEnvironmentSelected() {
        try {
            // Any failure while checking the environment is logged, and the superclass answer is
            // used instead.
            return EnvironmentUtils.isEnvironmentSelected(getRequest());
        } catch (Exception exception) {
            logger.error(exception);
            return super.isEnvironmentSelected();
        }
    }

    @Override
    protected boolean isCustomAuthSettings() {
        // Settings count as custom only when an environment is selected. With a service, they are
        // custom when the request's profile differs from the service endpoint's profile, e.g.
        // "Basic" against "No Authorization" gives true. Without a service, any profile other than
        // "No Authorization" counts as custom. Errors are logged and give false.
        if (!isEnvironmentSelected()) {
            return false;
        } else {
            try {
                String selectedProfileName = ((RestTestRequest) getRequest()).getAuthProfile();
                Service service = EnvironmentUtils.getActiveEnvironmentService(getRequest());
                if (service != null) {
                    return !StringUtils.sameString(selectedProfileName, service.getEndpoint().getConfig().getAuthProfile());
                } else {
                    return !"No Authorization".equals(selectedProfileName);
                }
            } catch (Exception exception) {
                logger.error(exception);
                return false;
            }
        }
    }

    @Override
    protected Submit doSubmit(boolean runFromToolbar) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        // An analytics event with the test step source is sent before every submit, including
        // submits that then fail.
        sendApiConnectionEvent(ApiConnectionSource.TEST_STEP.getName());
        return super.doSubmit(runFromToolbar);
    }

    @Override
    public void onMediaTypeListChanged() {
        // Media type changes are only forwarded when the request editor is the custom editor built
        // in buildRequestEditor.
        if (Objects.nonNull(requestEditor) && requestEditor instanceof ProRestRequestMessageEditor){
            ((ProRestRequestMessageEditor)requestEditor).onMediaTypeListChanged();
        }
    }

    private class ProRestRequestMessageEditor extends HttpRequestMessageEditor implements MediaTypesChangeListener {

        public ProRestRequestMessageEditor( HttpRequestInterface<?> modelItem ) {
            super( ProRestTestRequestDesktopPanel.this, modelItem );
        }

        @Override
        protected List<Component> getToolbarElements() {
            List<Component> toolBarElements = super.getToolbarElements();

            // The button acts on the panel's request, cast to TestRequest.
            JButton generateValuesButton = ButtonFactory
                    .createDesktopWhiteButton(new GenerateParameterValuesAction( (TestRequest) getRequest()));

            toolBarElements.add( generateValuesButton );
            return toolBarElements;
        }

        @Override
        public void onMediaTypeListChanged() {
            // Only views that are HttpRequestContentView react; other views such as the Form view
            // are skipped.
            if (Objects.nonNull(views)) {
                views.stream()
                        .filter(view -> view instanceof HttpRequestContentView)
                        .map(HttpRequestContentView.class::cast)
                        .forEach(view -> ((HttpRequestContentView) view).onMediaTypeListChanged());
            }
        }
    }

    private class ProRestResponseMessageEditor extends HttpResponseMessageEditor {
        public ProRestResponseMessageEditor(HttpRequestInterface<?> modelItem) {
            super( ProRestTestRequestDesktopPanel.this, modelItem );
        }
        @Override
        protected List<Component> getToolbarElements()
        {
            List<Component> toolBarIcons =  super.getToolbarElements();
            // An extra listener is added to the smart assertion button to switch to the assertions
            // inspector.
            JButton addAssertionButton = AddSmartAssertionAction.createButton( (TestRequest) getRequest() );
            addAssertionButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Deferring to the event queue runs the inspector switch after the button's
                    // current click handling has finished.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            inspectorPanel.activate(assertionInspector);
                        }
                    });

                }
            });

            toolBarIcons.add(addAssertionButton);
            return toolBarIcons;
        }

    }

    private class TestSuiteListenerFormViewRebuilder extends TestSuiteListenerAdapter {
        @Override
        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            // Step moves in other test cases of the same suite are ignored; only moves within this
            // request's test case rebuild the form.
            if(testStep.getTestCase() == ((RestTestRequest)getRequest()).getTestStep().getTestCase()) {
                formEditorView.rebuildEditor();
            }
        }
    }
}
