/*
 * Builds the GraphQL request editor panel: a toolbar with a Validate button sits above a vertical
 * split whose top holds the query and variables editors and whose bottom holds a list of
 * validation errors that starts hidden. The constructor creates the error list and its scroll
 * pane, and buildComponent places that pane under the request editors. validate() rebuilds the
 * list from the query check and moves the divider to show or hide it. Code completion is attached
 * to the content editor's popup in applyCodeCompletion and released in removeCodeCompletion, so
 * removal needs the attach to have run first.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.graphql.validation.GraphQLValidationUtils;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.GraphQLCompletionProvider;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.actions.GraphQLCodeCompletionAction;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.rest.GraphQLParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.GraphQLQueryComponentValidationError;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane;
import com.welvitro.soapui.ui.components.ButtonFactory;

import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.validation.ValidationError;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GraphQLRequestContentView extends BaseGraphQLRequestContentView {

    /**
     * Set only by applyCodeCompletion; removeCodeCompletion dereferences it, so calling removal
     * before any attach throws NullPointerException.
     */
    private GraphQLCodeCompletionAction codeCompletionAction;

    public GraphQLRequestContentView(AbstractGraphQLRequestDesktopPanel.GraphQLRequestMessageEditor editor, GraphQLRequestInterface graphQLRequest) {
        super(editor, graphQLRequest);
        errorListModel = new DefaultListModel<>();
        JList<ComponentValidationError> list = new JList<>(errorListModel);
        errorScrollPane = new CommonJScrollPane(list);
        // The pane stays hidden until validate() finds at least one error.
        errorScrollPane.setVisible(false);
    }

    @Override
    protected void buildComponent() {

        mainPanel = new JPanel(new BorderLayout());

        JPanel requestPanel = new JPanel(new BorderLayout());

        Component queryPanel = buildQueryPanel();
        Component variablesPanel = buildVariablesPanel();

        JSplitPane requestSplitter = UISupport.createVerticalSplit(queryPanel, variablesPanel);
        // A weight of 0.5 shares extra height evenly between the query and variables editors when
        // the panel grows.
        requestSplitter.setResizeWeight(0.5);

        requestPanel.add(requestSplitter);

        mainPanel.add(buildToolbar(), BorderLayout.NORTH);

        splitter = new ReadyApiSplitPane(JSplitPane.VERTICAL_SPLIT);
        // Zero divider size hides the handle while the error pane is invisible; validate() widens
        // it to 10 when errors are shown and sets it back to 0 when they clear.
        splitter.setDividerSize(0);
        splitter.setOneTouchExpandable(true);
        splitter.setTopComponent(requestPanel);
        splitter.setBottomComponent(errorScrollPane);
        splitter.setDividerLocation(300);
        splitter.setBorder(null);
        mainPanel.add(splitter, BorderLayout.CENTER);
    }

    @Override
    protected void applyCodeCompletion() {
        // The request's operation is cast to GraphQLOperation, so any other operation type fails
        // here with ClassCastException.
        GraphQLCompletionProvider completionProvider = new GraphQLCompletionProvider((GraphQLOperation)graphQLRequest.getOperation());

        JPopupMenu popup = contentEditor.getPopupMenu();
        codeCompletionAction = new GraphQLCodeCompletionAction();
        codeCompletionAction.initialize(contentEditor, completionProvider);
        popup.add(codeCompletionAction);
    }

    @Override
    protected void removeCodeCompletion() {
        codeCompletionAction.release();
    }

    /**
     * Returns false before buildComponent has created the splitter, so callers cannot tell an
     * unbuilt view from an invalid query. Otherwise the result is true only when checkGraphQLQuery
     * added no errors; the list contents and divider are updated either way.
     */
    protected boolean validate() {
        if(splitter == null) {
            return false;
        }

        List<ComponentValidationError> errors = new ArrayList<ComponentValidationError>();
        checkGraphQLQuery(errors);

        // Clearing first ensures errors from an earlier run never linger beside new ones.
        errorListModel.clear();
        if(errors.size() != 0) {
            for(ComponentValidationError error : errors) {
                errorListModel.addElement(error);
            }

            errorScrollPane.setVisible(true);
            // A proportional location: in a split 500 px high the divider lands at 400, leaving
            // about 100 px for the error list.
            splitter.setDividerLocation(0.8);
            splitter.setDividerSize(10);
        } else {
            splitter.setDividerLocation(1.0);
            splitter.setDividerSize(0);
            errorScrollPane.setVisible(false);
        }
        return errors.isEmpty();
    }

    /**
     * Appends one entry per schema validation error to the given list. An empty query, a missing
     * type registry, or an operation without a binding name counts as passing and adds nothing.
     * validate() reads the list rather than this return value.
     */
    private boolean checkGraphQLQuery(List<ComponentValidationError> errors) {
        String query = graphQLRequest.getQuery();
        if(StringUtils.isNullOrEmpty(graphQLRequest.getQuery())) {
            return true;
        }

        TypeDefinitionRegistry definitionRegistry = GraphQLUtils.getTypeDefinitionRegistry(graphQLRequest);
        if(definitionRegistry == null) {
            return true;
        }

        GraphQLOperation graphQLOperation = (GraphQLOperation) graphQLRequest.getOperation();
        if(graphQLOperation == null || StringUtils.isNullOrEmpty(graphQLOperation.getBindingOperationName())){
            return true;
        }

        List<ValidationError> validationErrors = GraphQLValidationUtils.validateQuery(definitionRegistry, query, graphQLOperation.getBindingOperationName());

        for (ValidationError error : validationErrors) {
            // Each library error is wrapped twice, first as a particle error with a null first
            // argument and then as a component error, so the list model holds
            // ComponentValidationError items.
            errors.add(new GraphQLQueryComponentValidationError(new GraphQLParticleValidationError(null, error)));
        }

        return (validationErrors.size() != 0) ? false : true;
    }


    @Override
    protected void addPropertyExpansionPopup(RSyntaxTextArea textField) {
        PropertyExpansionPopupListener.enable(textField, graphQLRequest);
    }

    private JComponent buildToolbar() {
        // "push[]0" pushes the single button to the right edge, and "0[]2" leaves no gap above it
        // and 2 px below.
        JPanel toolbar = new JPanel(new MigLayout("","push[]0","0[]2"));

        JButton validate = ButtonFactory.createDesktopWhiteButton(new ValidateRequestAction());
        validate.setMargin(new Insets(0,10,0,10));
        toolbar.add(validate);

        return toolbar;
    }

    public class ValidateRequestAction extends AbstractAction {
        public ValidateRequestAction() {
            putValue(SHORT_DESCRIPTION, "Validates the current form values");
            putValue(NAME, "Validate");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // Only a successful validation shows a message and saves; on failure the errors remain
            // in the list and no dialog appears.
            if(validate()) {
                UISupport.showInfoMessage("Validation OK");
                saveDocument(false);
            }

        }
    }

}
