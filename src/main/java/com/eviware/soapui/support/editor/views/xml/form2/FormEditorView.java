/*
 * Shows an XML request document as an editable Swing form built from a FormEditorModel by an
 * EditorComponentFactory, with the form in a scroll pane above a hidden validation-error list in a
 * vertical split, and the whole panel wrapped by a CallToActionPanelHelper. Edits made in the form
 * reach particleChanged, which writes the model's XML back into the editor document, after
 * validation when autoValidate is on. Changes to the document come back through documentUpdated,
 * which pushes the XML into the model and rebuilds the form. Validation combines the form
 * component's own checks with JSON schema checks of a non-XML request body. When the request has a
 * body, an outline editor of that body is placed under the form in a second split.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.components.AbstractContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SequenceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModelListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.JsonParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.RequestBodyComponentValidatorError;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.StaticTextCallToActionPanel;
import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.ValidationMessage;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.BasicXmlUtils;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import io.swagger.models.parameters.BodyParameter;
import io.swagger.models.parameters.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class FormEditorView extends AbstractXmlEditorView<XmlDocument> implements FormEditorModelListener, GuidedComponent {

    /**
     * Choices for the "View Type" combo box; each toString gives the label that is shown and also
     * stored in the settings, and forString maps that stored text back to a constant.
     */
    public enum ViewType {
        ALL {
            public String toString() {
                return "All";
            }
        },
        ONLY_FIRST_NODE {
            public String toString() {
                return "Only the first nodes";
            }
        },
        DATA {
            public String toString() {
                return "Data";
            }
        },
        MANDATORY {
            public String toString() {
                return "Mandatory";
            }
        },
        MANDATORY_AND_DATA {
            public String toString() {
                return "Mandatory and Data";
            }
        };

        /**
         * Matches the stored label text against each choice in turn; null, "All" and any text that
         * matches nothing all give ALL, so a stored value of "Data" gives DATA and "xyz" gives
         * ALL.
         */
        public static ViewType forString(Object string) {
            if (ONLY_FIRST_NODE.toString().equals(string)) {
                return ONLY_FIRST_NODE;
            } else if (DATA_LABEL.equals(string)) {
                return DATA;
            } else if (MANDATORY_LABEL.equals(string)) {
                return MANDATORY;
            } else if (MANDATORY_AND_DATA_LABEL.equals(string)) {
                return MANDATORY_AND_DATA;
            }
            return ALL;
        }
    }

    public static final String FORMEDITORVIEWTYPE_SETTING = FormEditorView.class.getName() + "@ViewType";
    private final static String ALL_LABEL = "All";
    private static final String FIRST_NODES_LABEL = "Only the first nodes";
    private static final String DATA_LABEL = "Data";
    private static final String MANDATORY_LABEL = "Mandatory";
    private static final String MANDATORY_AND_DATA_LABEL = "Mandatory and Data";
    private static final String VIEW_REQUEST_PARAMETERS_MESSAGE = "View request parameters in a form";
    private static final String VIEW_REQUEST_PARAMETERS_DESCRIPTION_MESSAGE = "Use the Projects tool to add request parameters";
    private static final String REQUEST_NOT_VALIDATED_BY_JSON_WARNING_MESSAGE = "The request body cannot be validated by using a JSON schema.";
    private static final Logger log = LogManager.getLogger(FormEditorView.class);
    /**
     * Set by buildForm while the request has a body and cleared by buildMainPanel otherwise;
     * updateCTAState and deactivate rely on null meaning no outline is shown.
     */
    private XmlOutlineEditorView outlineView;
    private FormEditorModel editorModel;
    private JPanel editorPanel;
    private JPanel mainPanel;
    /**
     * Root form component, replaced on each buildEditor that runs, and read by validation,
     * getParamCount, parameterValueChanged and the walkthrough.
     */
    private FormEditorComponent component;
    private DefaultListModel<ComponentValidationError> errorListModel;
    private CommonJScrollPane errorScrollPane;
    private JSplitPane splitter;
    private JComboBox viewTypeCombo;
    private CommonJScrollPane editorScrollpane;
    /**
     * When true, particleChanged validates before saving, and a failed validation leaves the
     * document unchanged.
     */
    private boolean autoValidate;
    /**
     * Re-entrancy guard: true while particleChanged is saving, so particle events raised by that
     * save do not start another save.
     */
    private boolean saving;
    private AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument requestDocument;
    private CallToActionPanelHelper callToActionPanelHelper;
    /**
     * True while buildEditor builds components, so particle events fired during construction are
     * not written back to the document.
     */
    private boolean saveDisabled;
    private EditorComponentFactory editorComponentFactory;

    /**
     * Registers this view with the model and the model item; release removes both.
     * buildEditor(true) runs here before callToActionPanelHelper exists, which is why
     * updateCTAState checks the helper for null.
     */
    public FormEditorView(FormEditorModel editorModel, XmlEditor<XmlDocument> editor) {
        super("Form", editor, "Form");

        this.editorModel = editorModel;
        this.editorModel.addFormEditorModelListener(this);
        if (this.editorModel.getModelItem() != null) {
            this.editorModel.getModelItem().addPropertyChangeListener(this);
        }

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        mainPanel.setOpaque(true);
        mainPanel.add(buildToolbar(), BorderLayout.NORTH);

        errorListModel = new DefaultListModel<>();
        JList<ComponentValidationError> list = new JList<>(errorListModel);
        list.addMouseListener(new ValidationListMouseAdapter(list));
        errorScrollPane = new CommonJScrollPane(list);
        errorScrollPane.setVisible(false);

        splitter = new ReadyApiSplitPane(JSplitPane.VERTICAL_SPLIT);
        // A divider size of zero keeps the error area hidden until validate finds errors and
        // widens it.
        splitter.setDividerSize(0);
        splitter.setOneTouchExpandable(true);
        splitter.setTopComponent(buildEditor(true));
        splitter.setBottomComponent(errorScrollPane);
        splitter.setDividerLocation(300);
        splitter.setBorder(null);
        mainPanel.add(splitter, BorderLayout.CENTER);

        StaticTextCallToActionPanel callToActionPanel = new StaticTextCallToActionPanel(VIEW_REQUEST_PARAMETERS_MESSAGE, VIEW_REQUEST_PARAMETERS_DESCRIPTION_MESSAGE);
        callToActionPanel.setBorder(BorderFactory.createEmptyBorder());
        callToActionPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        callToActionPanelHelper = new CallToActionPanelHelper(callToActionPanel, mainPanel);
    }

    /**
     * For HTTP requests this counts the request's parameters; for other model items it counts the
     * child particles when the root component is a sequence; in every other case it is 0.
     */
    private int getParamCount() {
        int count = 0;
        ModelItem modelItem = editorModel.getModelItem();
        if (modelItem instanceof HttpRequestInterface<?>) {
            RestParamsPropertyHolder params = ((HttpRequestInterface<?>) modelItem).getParams();
            if (null != params) {
                count = params.getPropertyCount();
            }
        } else if (component instanceof SequenceEditorComponent) {
            SequenceEditorComponent sequenceComponent = (SequenceEditorComponent) component;
            SequenceEditorParticle particle = sequenceComponent.getParticle();
            if (particle != null) {
                FormEditorParticle[] params = particle.getParticles();
                if (null != params) {
                    count = params.length;
                }
            }
        }
        return count;
    }

    /**
     * Shows the content panel when there are parameters, or when the outline's raw body has text,
     * or when no outline is shown at all; only with no parameters and an outline over an empty
     * body does the call-to-action panel stay.
     */
    private void updateCTAState() {
        if (callToActionPanelHelper != null) {
            boolean showCta = getParamCount() > 0;
            if (!showCta) {
                if (outlineView != null) {
                    XmlDocument document = (XmlDocument) outlineView.getDocument();
                    if (document != null) {
                        String xml = document.getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
                        showCta = StringUtils.hasContent(xml);
                    }
                } else {
                    showCta = true;
                }
            }
            callToActionPanelHelper.showContentPanel(showCta);
        }
    }

    /**
     * Lays out the toolbar from left to right: the validate button, the model's own actions,
     * flexible space, the view-type combo, then the help button.
     */
    private JComponent buildToolbar() {
        JXToolBar toolBar = UISupport.createToolbar();

        toolBar.addFixed(UISupport.createToolbarButton(new ValidateFormEditorAction()));
        toolBar.addSeparator();

        ActionList actions = editorModel.getToolbarActions();
        for (int c = 0; c < actions.getActionCount(); c++) {
            toolBar.addFixed(UISupport.createToolbarButton(actions.getActionAt(c)));
        }

        toolBar.addGlue();

        toolBar.addFixed(new JLabel("View Type:"));
        toolBar.addRelatedGap();

        viewTypeCombo = ComboBoxFactory.createComboBox(new DefaultComboBoxModel(new ViewType[]{
                ViewType.ALL, ViewType.ONLY_FIRST_NODE, ViewType.MANDATORY,
                ViewType.DATA, ViewType.MANDATORY_AND_DATA
        }));
        viewTypeCombo.setBackground(GlobalStyles.ComboBox.ENABLED_COLOR);
        viewTypeCombo.setForeground(GlobalStyles.ComboBox.TEXT_COLOR);

        // Restores the last chosen view type from the settings, falling back to ALL when nothing
        // is stored.
        viewTypeCombo.setSelectedItem(ViewType.forString(editorModel.getSettings().getString(FORMEDITORVIEWTYPE_SETTING,
                ViewType.ALL.toString())));
        viewTypeCombo.setToolTipText("Select which input fields to show");
        toolBar.addFixed(viewTypeCombo);

        // Saves the new label in the settings and rebuilds the form while the view is active,
        // except when "Only the first nodes" is chosen.
        viewTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Object selectedItem = viewTypeCombo.getSelectedItem();
                editorModel.getSettings().setString(FORMEDITORVIEWTYPE_SETTING,
                        selectedItem == null ? ViewType.ALL.toString() : selectedItem.toString());
                if (!StringUtils.sameString(selectedItem.toString(), ViewType.ONLY_FIRST_NODE.toString())) {
                    buildEditor(true);
                }
            }

        });

        toolBar.addUnrelatedGap();
        toolBar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction(
                "/projects/ui/request/request/vertical/form.html")));

        return toolBar;
    }

    /**
     * Rebuilds without checking isActive, because this runs before super.activate marks the view
     * active.
     */
    @Override
    public boolean activate(EditorLocation<XmlDocument> location) {
        buildEditor(false);
        return super.activate(location);
    }

    /**
     * Rebuilds the form even when the view is not active.
     */
    public void rebuildEditor() {
        buildEditor(false);
    }

    /**
     * The panel and scroll pane are created on the first call and reused after that, with the
     * panel emptied each time. A new form component is built only when forced or when the view is
     * active; otherwise the scroll pane keeps its earlier view. The returned panel is what the
     * constructor places at the top of the splitter.
     */
    private JComponent buildEditor(boolean onlyIfActive) {
        Component comp = null;

        if (editorPanel == null) {
            editorPanel = new JPanel(new BorderLayout());

            editorScrollpane = new CommonJScrollPane();
            editorScrollpane.getViewport().setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
            editorScrollpane.getVerticalScrollBar().setUnitIncrement(20);
            editorScrollpane.getViewport().setOpaque(true);
            editorScrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            editorScrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

            UISupport.addPreviewCorner(editorScrollpane, false);
            editorPanel.setBorder(BorderFactory.createEmptyBorder());
        } else {
            editorPanel.removeAll();
        }

        if (!onlyIfActive || isActive()) {
            UISupport.setHourglassCursor();
            try {
                // Saves stay off while components are created; the finally block turns them back
                // on and resets the cursor even if building fails.
                disableSave();
                component = getEditorComponentFactory().buildEditorComponent(editorModel);
                component.setFormEditorView(this);
                comp = buildMainPanel();
                editorScrollpane.getViewport().setView(comp);
            } finally {
                enableSave();
                UISupport.resetCursor();
            }
        }

        editorPanel.add(editorScrollpane, BorderLayout.CENTER);
        editorPanel.revalidate();

        updateCTAState();

        return editorPanel;
    }

    /**
     * Returns null when there is no document; otherwise returns the document's content in XML
     * format.
     */
    private String getRequestXml() {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();
    }

    /**
     * With a request body the form is paired with an outline of that body; without one the outline
     * reference is cleared, so later state checks see that no outline is shown.
     */
    private Component buildMainPanel() {
        JPanel wrappedPanel = createOuterPanel();
        if (shouldDisplayOutline()) {
            return buildForm(wrappedPanel);
        } else {
            this.outlineView = null;
            return wrappedPanel;
        }
    }

    /**
     * Selecting the item fires the combo's listener, which stores the choice and may rebuild the
     * form.
     */
    public void setViewTypeValue(ViewType viewType) {
        viewTypeCombo.setSelectedItem(viewType);
    }

    /**
     * A single-content root is placed into a SimpleForm that it starts itself; every other
     * component supplies its own Swing component.
     */
    private JPanel createOuterPanel() {
        JComponent formPanel;
        if (this.component instanceof SingleContentEditorComponent) {
            SingleContentEditorComponent comp = ((SingleContentEditorComponent) this.component);
            SimpleForm form = comp.startForm();
            comp.addEditorToForm(form, comp, false);
            formPanel = (JComponent) form.getPanel();
        } else {
            formPanel = (JComponent) this.component.getComponent();
        }

        // Wrap the form in an empty border with space above and below it
        JPanel wrappedPanel = (JPanel) UISupport.wrapInEmptyPanel(formPanel,
                BorderFactory.createEmptyBorder(10, 0, 20, 0));
        wrappedPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        return wrappedPanel;
    }

    /**
     * Puts the form above a labelled outline of the request body, with the divider asked to start
     * at 20 percent of the split's height.
     */
    private Component buildForm(JPanel wrappedPanel) {
        this.outlineView = createActiveOutlineEditorView();
        this.outlineView.setDocument(this.requestDocument);
        JComponent outlineViewComponent = this.outlineView.getComponent();

        JPanel innerPanel = new JPanel(new BorderLayout());
        JLabel requestBodyHeader = new JLabel("<html><b>Request body:</b></html>");
        requestBodyHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
        innerPanel.add(requestBodyHeader, BorderLayout.NORTH);
        innerPanel.add(outlineViewComponent, BorderLayout.CENTER);

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, wrappedPanel, innerPanel);
        splitPane.setDividerLocation(0.2);
        splitPane.setDividerSize(5);
        return splitPane;
    }

    /**
     * getComponent is called before activate, so the outline's Swing component exists by the time
     * the view is activated with no location.
     */
    private XmlOutlineEditorView createActiveOutlineEditorView() {
        XmlOutlineEditorFactory editorFactory = new XmlOutlineEditorFactory();
        XmlOutlineEditorView outlineView = (XmlOutlineEditorView) editorFactory.createRequestEditorView(getEditor(), requestDocument.getRequest());
        outlineView.getComponent();
        outlineView.activate(null);
        return outlineView;
    }

    /**
     * True only when a request document has been set and its request has a body.
     */
    private boolean shouldDisplayOutline() {
        if (this.requestDocument != null && this.requestDocument.getRequest().hasRequestBody()) {
            return true;
        }
        return false;
    }

    /**
     * Comparing with the model's XML means that a document change caused by saveDocument, which
     * writes the model's own XML, does not rebuild the form.
     */
    public void documentUpdated() {
        String xml = getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();

        if (xml == null || xml.equals(editorModel.getXml())) {
            return;
        }

        editorModel.setXml(xml);
        buildEditor(true);
        editorPanel.revalidate();

    }

    /**
     * Deactivates the nested outline view as well, so it stops along with this view.
     */
    @Override
    public boolean deactivate() {
        if (outlineView != null) {
            outlineView.deactivate();
        }
        return super.deactivate();
    }

    /**
     * Returns false without touching the document only when validation is asked for and fails;
     * otherwise writes the model's XML with no content type, when both XML and document exist, and
     * returns true.
     */
    public boolean saveDocument(boolean validate) {
        if (validate) {
            if (!validate()) {
                return false;
            }
        }

        String xml = editorModel.getXml();
        if (xml != null && getDocument() != null) {
            XmlDocument xmlDocument = getDocument();
            xmlDocument.setDocumentContent(new DocumentContent(null, xml));
        }

        return true;
    }

    /**
     * Returns the helper's component, which shows either the main panel or the call-to-action
     * panel.
     */
    public JComponent getComponent() {
        return callToActionPanelHelper.getComponent();
    }

    public void setEditable(boolean enabled) {
    }

    /**
     * Passes, with nothing added, when there is no request document, when the request is XML
     * based, or when the body is empty. The schema comes from the Swagger body parameter; with no
     * such parameter the error set stays empty. Each schema message is added to errors as a
     * request body error, and the result is true only when none were found.
     */
    private boolean checkRequestBody(List<ComponentValidationError> errors) {
        if (this.requestDocument == null) {
            return true;
        }
        HttpRequestInterface<?> request = requestDocument.getRequest();
        if (JsonServiceUtils.isRequestXmlBased(request)) {
            return true;
        }
        List<Parameter> swaggerParameters = JsonServiceUtils.getSwaggerParameters(request);
        BodyParameter bodyParameter = JsonServiceUtils.getBodyParameter(swaggerParameters);
        Set<ValidationMessage> validationErrors = new HashSet<>();
        if (bodyParameter != null) {
            JsonNode node = getJsonNode();
            if (node == null) {
                return true;
            }
            JsonSchema schema = JsonServiceUtils.getJsonSchemaFromBodyParameter(bodyParameter);
            validationErrors = schema.validate(node);
        }
        for (ValidationMessage error : validationErrors) {
            errors.add(new RequestBodyComponentValidatorError(new JsonParticleValidationError(null, error)));
        }
        return (validationErrors.size() == 0);

    }

    /**
     * Returns null for an empty raw body and for content types that are neither JSON nor XML. JSON
     * text is parsed directly; XML is first converted to JSON by org.json and then unwrapped one
     * level. If the XML cannot be converted, only a warning is logged and null is returned.
     */
    private JsonNode getJsonNode() {
        DocumentContent documentContent = getDocument().getDocumentContent(EditorDocument.Format.RAW);
        String documentContentAsString = documentContent.getContentAsString();
        if (documentContentAsString.equals("")) {
            return null;
        }
        String contentType = documentContent.getContentType();
        JsonNode node = null;
        // Request body can be in two formats - JSON or XML
        if (JsonUtil.seemsToBeJsonContentType(contentType)) {
            node = JsonServiceUtils.createJsonNode(documentContentAsString);
        } else if (BasicXmlUtils.seemsToBeXmlContentType(contentType)) {
            try {
                JSONObject xmlJSONObj = XML.toJSONObject(documentContentAsString);
                String jsonPrettyPrintString = xmlJSONObj.toString();
                node = JsonServiceUtils.createJsonNode(jsonPrettyPrintString);
                // These three lines exist only to remove the outer node name.
                // By default, for a request body of
                // <create> <night>test</night> </create>
                // we will get
                // { "create" : { "night" : "test" } } JSON
                // but we want
                // { "night" : "test" }
                if (node.fields().hasNext()) {
                    node = node.fields().next().getValue();
                }
            } catch (JSONException e) {
                log.warn(REQUEST_NOT_VALIDATED_BY_JSON_WARNING_MESSAGE);
            }
        }
        return node;
    }

    /**
     * Collects errors from the form component and from the request body check into one list and
     * replaces the shown list with it. When there are errors the divider moves to 80 percent and
     * becomes 10 pixels wide, so two errors leave the form in the top 80 percent and the list
     * below; with no errors the divider goes to the bottom and the list is hidden.
     */
    public boolean validate() {
        if (splitter == null) {
            return false;
        }
        List<ComponentValidationError> errors = new ArrayList<>();
        component.validate(errors);

        checkRequestBody(errors);

        errorListModel.clear();

        if (errors.size() != 0) {
            for (ComponentValidationError error : errors) {
                errorListModel.addElement(error);
            }

            errorScrollPane.setVisible(true);
            splitter.setDividerLocation(.8);
            splitter.setDividerSize(10);

        } else {
            splitter.setDividerLocation(1D);
            splitter.setDividerSize(0);
            errorScrollPane.setVisible(false);
        }

        return errors.isEmpty();
    }

    /**
     * Empties and hides the error list in the same way as a validation that finds no errors.
     */
    public void clearErrors() {
        errorListModel.clear();

        splitter.setDividerLocation(1D);
        splitter.setDividerSize(0);
        errorScrollPane.setVisible(false);
    }

    /**
     * Acts only on a sequence root: every direct single-content child whose particle name equals
     * name takes the new value, and nested children are not searched.
     */
    public void parameterValueChanged(String name, String newValue) {
        if (component instanceof SequenceEditorComponent) {
            // complex
            SequenceEditorComponent sc = (SequenceEditorComponent) component;

            for (FormEditorComponent subcomponent : sc.getSubComponents()) {
                if (subcomponent instanceof SingleContentEditorComponent) {
                    SingleContentEditorComponent innerField = (SingleContentEditorComponent) subcomponent;
                    if (name.equals(innerField.getParticle().getName())) {
                        innerField.getEditorComponent().setFieldValue(newValue);
                    }
                }
            }
        }
    }

    /**
     * Only stores the document; it takes effect on the next buildEditor.
     */
    public void setRequestDocument(AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument request) {
        this.requestDocument = request;
    }

    /**
     * Double-clicking an error in the list moves focus to the form component that reported it;
     * single clicks, an empty selection, and errors with no component are ignored.
     */
    private static final class ValidationListMouseAdapter extends MouseAdapter {
        private final JList list;

        public ValidationListMouseAdapter(JList list) {
            this.list = list;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() < 2) {
                return;
            }

            int ix = list.getSelectedIndex();
            if (ix == -1) {
                return;
            }

            Object obj = list.getModel().getElementAt(ix);
            if (obj instanceof ComponentValidationError) {
                ComponentValidationError error = (ComponentValidationError) obj;
                FormEditorComponent component = error.getEditorComponent();
                if (component != null) {
                    component.requestFocus();
                }
            }
        }
    }

    /**
     * Toolbar action that validates the form, shows a message on success and then saves without
     * validating again; on failure only the error list is shown.
     */
    public class ValidateFormEditorAction extends AbstractAction {
        public ValidateFormEditorAction() {
            putValue(SMALL_ICON,
                    SVGCollectionManager.getOrCreateImage("/validate_request.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon",
                    SVGCollectionManager.getOrCreateImage("/validate_request.svg", SVGIconState.HOVERED));
            putValue(SHORT_DESCRIPTION, "Validates the current form values");
        }

        public void actionPerformed(ActionEvent arg0) {

            if (validate()) {
                UISupport.showInfoMessage("Validation OK");
                saveDocument(false);
            }
        }
    }

    /**
     * Undoes the listener registrations made in the constructor and releases the model; of the
     * possible root components, only a single-content root is released here.
     */
    @Override
    public void release() {
        super.release();

        if (editorModel.getModelItem() != null) {
            editorModel.getModelItem().removePropertyChangeListener(this);
        }
        editorModel.removeFormEditorModelListener(this);
        editorModel.release();

        if (component instanceof SingleContentEditorComponent) {
            ((SingleContentEditorComponent) component).release();
        }

    }

    public FormEditorModel getEditorModel() {
        return editorModel;
    }

    /**
     * Rebuilds only while the view is active.
     */
    public void modelChanged() {
        buildEditor(true);
    }

    /**
     * Saves are skipped while a save is already running or while buildEditor has turned saving
     * off.
     */
    @Override
    public void particleChanged(FormEditorParticle formEditorParticle) {
        if (!saving && !saveDisabled) {
            saving = true;
            saveDocument(autoValidate);
            saving = false;
        }
    }

    /**
     * Paired with enableSave around form construction in buildEditor.
     */
    public void disableSave() {
        saveDisabled = true;
    }

    public void enableSave() {
        saveDisabled = false;
    }

    public boolean isAutoValidate() {
        return autoValidate;
    }

    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
    }

    /**
     * A change of the "restMethod" property rebuilds the form; the call-to-action state is checked
     * again after every property change.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("restMethod")) {
            modelChanged();
        }
        updateCTAState();
    }

    /**
     * Only GET_DATA is handled. While the call-to-action panel is shown the slide points at it;
     * otherwise the viewport scrolls to the first child of a sequence root and that child shows
     * the slide, if it is a content component.
     */
    @Override
    public void showFeatureSlide(WalkthroughFeature walkthroughFeature) {
        switch (walkthroughFeature) {
            case GET_DATA:
                if (!callToActionPanelHelper.isContentPanelDisplayed()) {
                    FeatureSlide.showFeatureForComponent(walkthroughFeature, callToActionPanelHelper.getWalkthroughComponent());
                } else if (component instanceof SequenceEditorComponent) {
                    SequenceEditorComponent sequenceComponent = (SequenceEditorComponent) component;
                    FormEditorComponent formEditorComponent = sequenceComponent.getSubComponents().get(0);
                    FormEditorComponent subComponent = formEditorComponent;
                    if (subComponent instanceof AbstractContentEditorComponent) {
                        AbstractContentEditorComponent contentComponent = (AbstractContentEditorComponent) subComponent;
                        Rectangle bounds = formEditorComponent.getComponent().getBounds();
                        editorScrollpane.getViewport().scrollRectToVisible(bounds);
                        contentComponent.showFeatureSlide(walkthroughFeature);
                    }
                }
                break;
        }
    }

    /**
     * Created on first use and reused by every later build.
     */
    private EditorComponentFactory getEditorComponentFactory() {
        if (editorComponentFactory == null) {
            editorComponentFactory = new EditorComponentFactory();
        }
        return editorComponentFactory;
    }

}
