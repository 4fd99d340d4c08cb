/*
 * Builds the shared desktop editor for GraphQL requests. The toolbar holds a method control and an
 * endpoint field. The request editor combines a content view, a raw view, and auth and header
 * inspectors, and the response editor is a plain HTTP response editor. The method control is an
 * editable GET/POST combo box only for queries; otherwise it is a fixed POST label. Subclasses
 * swap the content view by overriding getRequestEditorView, which buildRequestEditor calls while
 * assembling the request editor.
 */
package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.BaseGraphQLRequestContentView;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.auth.AuthInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersProInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlInspector;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractGraphQLRequestDesktopPanel<T extends ModelItem, T2 extends GraphQLRequestInterface<? extends GraphQLBaseRequestConfig>>
        extends AbstractHttpXmlRequestDesktopPanel<T, T2> {

    private static final MessageSupport messages = MessageSupport.getMessages(AbstractGraphQLRequestDesktopPanel.class);


    /**
     * These are the combo box entries for queries, in this order.
     */
    protected static final RestRequestInterface.HttpMethod[] graphQLMethods = {RestRequestInterface.HttpMethod.GET,
            RestRequestInterface.HttpMethod.POST};
    /**
     * 60 by 16 is passed through ScreenHelper scaling and used as the minimum size of the fixed
     * POST label.
     */
    protected static final Dimension METHOD_FIELD_MIN_SIZE = ScreenHelper.getScaledDimension(60, 16);

    /**
     * Stays null unless the request is a query, because addMethodPanel creates it only in that
     * branch, so callers of getMethodComboBox must handle null.
     */
    private JComboBox methodComboBox;

    public AbstractGraphQLRequestDesktopPanel(T modelItem, T2 requestItem) {
        super(modelItem, requestItem);
    }

    protected boolean needShowMethodComboBox() {
        // The cast requires the request to be a GraphQLRequest. The query check then decides
        // between the combo box and the fixed POST label.
        GraphQLRequest graphQLRequest = (GraphQLRequest) getRequest();
        return GraphQLUtils.isQuery(graphQLRequest);
    }


    @Override
    protected void addEndpointPanel(JPanel toolbar) {
        JPanel endpointPanel = buildEndpointPanel();
        // On Mac the endpoint panel gets tighter insets: 3 pixels on the left and 2 on the right,
        // with 3 above and below.
        if (UISupport.isMac()) {
            endpointPanel.setLayout(new MigLayout("", "3[grow,fill]2", "3[]3"));
        }
        // Without an endpoint component, neither the label nor the panel is added and column 1 of
        // the toolbar stays empty.
        if (endpointComponent != null) {
            JLabel endpointLabel = new JLabel("Endpoint");
            endpointLabel.setForeground(LABEL_COLOR);
            // The label goes in row 0 and the field in row 1 of column 1, mirroring the method
            // label and control in column 0.
            toolbar.add(endpointLabel, "cell 1 0");
            toolbar.add(endpointPanel, "cell 1 1");
        }
    }

    protected void addMethodPanel(JPanel toolbar) {
        JLabel methodLabel = new JLabel("Method");
        methodLabel.setForeground(LABEL_COLOR);
        toolbar.add(methodLabel, "cell 0 0");
        if (needShowMethodComboBox()) {
            methodComboBox = ComboBoxFactory.createComboBox("MethodComboBox", new DefaultComboBoxModel(graphQLMethods));
            // The current method is preselected before the listener is attached, so this initial
            // selection is not written back to the request.
            methodComboBox.setSelectedItem(((GraphQLRequestInterface) getRequest()).getMethod());

            // Swing fires a deselect and then a select event for each change. Both events read
            // getSelectedItem, which already returns the new item, so the request receives the
            // same new method twice.
            methodComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    ((GraphQLRequestInterface) getRequest()).setMethod((RestRequestInterface.HttpMethod) methodComboBox.getSelectedItem());
                }
            });

            JComponent methodControl;
            // On Mac the combo gets a rounded border and is wrapped in a panel that pins it to 65
            // pixels wide.
            if (UISupport.isMac()) {
                methodComboBox.setBorder(new RoundedCornerBorder(GlobalStyles.Borders.ENABLED_COLOR, GlobalStyles.defaultBorderArc()));
                JPanel methodPanel = new JPanel(new MigLayout("", "4[]0", "2[]4"));
                methodPanel.add(methodComboBox, "w 65!");
                methodControl = methodPanel;
            } else {
                methodControl = methodComboBox;
            }
            toolbar.add(methodControl, "cell 0 1");
        } else {
            // Mutations are always sent with POST, so the method is shown as a fixed label
            JLabel methodName = new JLabel(RestRequestInterface.HttpMethod.POST.name());
            // The rounded border matches the Mac combo style, and the 8-pixel left padding keeps
            // the text off the border.
            methodName.setBorder(new CompoundBorder(new RoundedCornerBorder(GlobalStyles.Borders.ENABLED_COLOR, GlobalStyles.defaultBorderArc()),
                    BorderFactory.createEmptyBorder(0, 8, 0, 0)));
            methodName.setMinimumSize(METHOD_FIELD_MIN_SIZE);
            toolbar.add(methodName, "cell 0 1");

        }
    }

    @Override
    protected Submit doSubmit(boolean queueable) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        // Passes true as the second argument whatever queueable is, with a fresh WsdlSubmitContext
        // built around this panel's model item.
        return ((GraphQLRequestInterface) getRequest()).submit(new WsdlSubmitContext(getModelItem()), true);
    }

    /**
     * This is the hook for subclasses to replace the main request content view. The default is
     * BaseGraphQLRequestContentView.
     */
    protected EditorView getRequestEditorView(GraphQLRequestMessageEditor requestMessageEditor, GraphQLRequestInterface graphQLRequestInterface) {
        return new BaseGraphQLRequestContentView(requestMessageEditor, graphQLRequestInterface);
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        GraphQLRequestMessageEditor graphQLRequestMessageEditor = new GraphQLRequestMessageEditor((GraphQLRequestInterface) getRequest());

        // The content view is added before the raw view, which is created for the same editor and
        // request.
        graphQLRequestMessageEditor.addEditorView(getRequestEditorView(graphQLRequestMessageEditor, ((GraphQLRequestInterface) getRequest())));
        RawXmlEditorFactory rawXmlEditorFactory = new RawXmlEditorFactory();
        graphQLRequestMessageEditor.addEditorView(rawXmlEditorFactory.createRequestEditorView(graphQLRequestMessageEditor, getRequest()));

        AuthInspectorFactory authInspectorFactory = new AuthInspectorFactory();
        HttpHeadersProInspectorFactory httpHeadersInspectorFactory = new HttpHeadersProInspectorFactory();
        // The double cast through XmlInspector adapts the factory's return type to the parameter
        // type addInspector expects. The auth and headers inspectors are attached in that order.
        graphQLRequestMessageEditor.addInspector((EditorInspector) (XmlInspector) authInspectorFactory.createRequestInspector(graphQLRequestMessageEditor, getRequest()));
        graphQLRequestMessageEditor.addInspector((EditorInspector) (XmlInspector) httpHeadersInspectorFactory.createRequestInspector(graphQLRequestMessageEditor, getRequest()));
        return graphQLRequestMessageEditor;
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new GraphQLResponseMessageEditor((GraphQLRequestInterface) getRequest());
    }

    /**
     * It is not static, so each editor belongs to an enclosing panel instance. It starts from an
     * empty DefaultXmlDocument with the header "Request".
     */
    public class GraphQLRequestMessageEditor extends ModelItemXmlEditor<GraphQLRequestInterface, XmlDocument> {
        public GraphQLRequestMessageEditor(GraphQLRequestInterface modelItem) {
            super(new DefaultXmlDocument(), modelItem);
            setEditorHeader("Request");
        }
    }

    public class GraphQLResponseMessageEditor extends HttpResponseMessageEditor {
        public GraphQLResponseMessageEditor(GraphQLRequestInterface modelItem) {
            super(modelItem);
        }
    }

    protected JComboBox getMethodComboBox() {
        return methodComboBox;
    }
}
