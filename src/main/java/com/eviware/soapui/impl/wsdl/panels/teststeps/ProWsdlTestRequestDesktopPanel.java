/*
 * Builds the desktop editor for a WSDL test request step. It swaps in request and response editors
 * whose toolbars carry an extra button. Its assertions panel moves focus to the response editor
 * when an assertion error is selected. The endpoint combo box gets a filtered model and is enabled
 * or disabled through enableEndpointCombo, both when it is built and again each time the owning
 * project switches environment. The project listener registered in buildEndpointComponent is
 * removed in release, so the two must stay paired.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.GenerateParameterValuesAction;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddSmartAssertionAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProWsdlTestRequestDesktopPanel extends WsdlTestRequestDesktopPanel {
	private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlTestRequestDesktopPanel.class);
	private static final Logger logger = LogManager.getLogger(ProWsdlTestRequestDesktopPanel.class);

    private ProjectListener projectListener;
    /**
     * Project that owns the request's interface. It is set in buildEndpointComponent and used both
     * to enable the combo and to unregister the listener.
     */
    WsdlProjectPro project;
    private JComboBox endpointCombo;

	public ProWsdlTestRequestDesktopPanel(WsdlTestRequestStep request) {
		this(request, request);
	}

	public ProWsdlTestRequestDesktopPanel(WsdlTestRequestStep request, ModelItem navigatorModelItem) {
		super(request, navigatorModelItem);
        // The combo is non-null here only if buildEndpointComponent already ran inside the
        // superclass constructor. These fields have no initializers, so values assigned then are
        // kept, and the combo's enabled state is applied once more after construction finishes.
        if (endpointCombo != null) {
            enableEndpointCombo(endpointCombo, project);
        }
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
		ModelItemXmlEditor<?, ?> xmlEditor = new ProWsdlRequestMessageEditor(new RequestXmlDocument((WsdlRequest) getRequest()));

		// The inspector is looked up by its display name and may be absent, in which case no drop
		// target is installed.
		HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector("HTTP Headers");
		if (inspector != null) {
			JTable table = inspector.getHeadersTable();
			// Lets test properties be dropped onto the headers table, with linking as the drop
			// target's default action.
			DropTarget dropTarget = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
			dropTarget.setDefaultActions(DnDConstants.ACTION_LINK);
		}

		return xmlEditor;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
		return new ProWsdlResponseMessageEditor(new ResponseXmlDocument((WsdlRequest) getRequest()));
	}

	@Override
	protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
		return new RequestAssertionsPanel(assertable) {
			@Override
			protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
				ModelItemXmlEditor<?, ?> editor = getResponseEditor();
				editor.requestFocus();
			}
		};
	}

	@Override
	protected void init(WsdlTestRequest request) {
		super.init(request);
	}

    @Override
    public void setEndpointsModel(WsdlTestRequest request) {
        // Endpoints pass through NonManualJmsEndpointFilter, and this replaces the base class's
        // way of setting the model.
        endpointsModel = new FilteredEndpointsComboBoxModel((AbstractHttpRequestInterface<?>) request, new NonManualJmsEndpointFilter());
    }

    @Override
    protected JComponent buildEndpointComponent() {
        endpointCombo = (JComboBox)super.buildEndpointComponent();
        // The cast requires the project to be a WsdlProjectPro; any other project type fails here
        // with a ClassCastException.
        project = (WsdlProjectPro) ((WsdlTestRequest) getRequest()).getOperation().getInterface().getProject();
        enableEndpointCombo(endpointCombo, project);
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro)endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }
        };
        project.addProjectListener(projectListener);
        return endpointCombo;
    }

	@Override
	protected boolean release() {
		// The project stays null if buildEndpointComponent never ran, and then no listener was
		// added that needs removing.
		if (project != null) {
			project.removeProjectListener(projectListener);
		}
		return super.release();
	}

	private class ProWsdlRequestMessageEditor extends WsdlRequestMessageEditor {

		public ProWsdlRequestMessageEditor(XmlDocument document) {
			super(document);
		}

		@Override
		protected List<Component> getToolbarElements() {
			List<Component> toolBarElements = super.getToolbarElements();
			// Appends a button running GenerateParameterValuesAction for this request after the
			// inherited toolbar items.
			JButton generateValuesButton = ButtonFactory.createDesktopWhiteButton(new GenerateParameterValuesAction((TestRequest) getRequest()));
			toolBarElements.add(generateValuesButton);
			return toolBarElements;
		}
	}

	private class ProWsdlResponseMessageEditor extends WsdlResponseMessageEditor {

		public ProWsdlResponseMessageEditor(XmlDocument document) {
			super(document);
		}

		@Override
		protected List<Component> getToolbarElements() {
			List<Component> toolbarElements = super.getToolbarElements();

			JButton button = AddSmartAssertionAction.createButton((TestRequest) getRequest());
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Activating the assertion inspector is deferred to a later turn of the Swing
					// event queue, so it runs only after handling of the current click has
					// finished.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							inspectorPanel.activate(assertionInspector);
						}
					});
				}
			});

			toolbarElements.add(button);

			return toolbarElements;
		}
	}

	protected EditorType getEditorType() {
		return EditorType.TestStep;
	}

}
