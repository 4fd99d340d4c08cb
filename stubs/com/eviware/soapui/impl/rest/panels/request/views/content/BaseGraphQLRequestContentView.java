package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.function.Consumer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The content view of a GraphQL request: an editor of the query above an editor of the variables;
 * edits go to the request.
 */
public class BaseGraphQLRequestContentView extends AbstractXmlEditorView<XmlDocument> {
    public static final String VIEW_ID = "GraphQL";

    protected final GraphQLRequestInterface graphQLRequest;
    protected RSyntaxTextArea contentEditor;
    protected RSyntaxTextArea variablesEditor;
    protected JPanel mainPanel;
    protected JSplitPane splitter;
    protected DefaultListModel<ComponentValidationError> errorListModel;
    protected CommonJScrollPane errorScrollPane;
    private boolean codeCompletionApplied;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BaseGraphQLRequestContentView(AbstractGraphQLRequestDesktopPanel.GraphQLRequestMessageEditor editor,
                                         GraphQLRequestInterface graphQLRequest) {
        super("GraphQL", editor, VIEW_ID);
        this.graphQLRequest = graphQLRequest;
    }

    @Override
    public JComponent getComponent() {
        if (mainPanel == null) {
            buildComponent();
        }
        return mainPanel;
    }

    protected void buildComponent() {
        mainPanel = new JPanel(new BorderLayout());
        splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, buildQueryPanel(), buildVariablesPanel());
        splitter.setResizeWeight(0.5);
        mainPanel.add(splitter, BorderLayout.CENTER);
    }

    protected Component buildQueryPanel() {
        contentEditor = createEditor(graphQLRequest.getQuery(), graphQLRequest::setQuery);
        applyCodeCompletion();
        codeCompletionApplied = true;
        return wrap("Query", contentEditor);
    }

    protected Component buildVariablesPanel() {
        variablesEditor = createEditor(graphQLRequest.getVariables(), graphQLRequest::setVariables);
        return wrap("Query Variables", variablesEditor);
    }

    private RSyntaxTextArea createEditor(String text, Consumer<String> target) {
        RSyntaxTextArea editor = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(true);
        editor.setText(text == null ? "" : text);
        editor.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                target.accept(editor.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                target.accept(editor.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                target.accept(editor.getText());
            }
        });
        addPropertyExpansionPopup(editor);
        return editor;
    }

    private static JPanel wrap(String title, RSyntaxTextArea editor) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(title), BorderLayout.NORTH);
        panel.add(new CommonJScrollPane(editor), BorderLayout.CENTER);
        return panel;
    }

    protected void addPropertyExpansionPopup(RSyntaxTextArea textField) {
        PropertyExpansionPopupListener.enable(textField, graphQLRequest);
    }

    protected void applyCodeCompletion() {
    }

    protected void removeCodeCompletion() {
    }

    @Override
    public void release() {
        if (codeCompletionApplied) {
            removeCodeCompletion();
            codeCompletionApplied = false;
        }
        super.release();
    }
}
