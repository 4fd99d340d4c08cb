/*
 * Extends the JSON response editor view with a richer popup menu and keyboard shortcuts for
 * validate, format, make editable, clear, find/replace, go to line, line numbers and save.
 * buildPopup runs setup in a fixed order: it creates the actions, strips the inherited separators
 * and Clear item, inserts the new items, binds keys and attaches a listener that enables Clear
 * only while the text area is editable. The validate, save, clear, find/replace, go-to-line and
 * line-number actions first run a license check and stop with an error dialog when it fails.
 * Validation checks the text's syntax, then checks it against a Swagger response schema or,
 * failing that, a GraphQL schema, and lists the errors in a split pane below the editor. Whether
 * the edit toggle is enabled follows the response content type and is refreshed on the event
 * thread whenever new content arrives.
 */
package com.eviware.soapui.impl.rest.panels.request.views.json;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.graphql.validation.GraphQLValidationUtils;
import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestInterface;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.JsonValidationError;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.NodeRange;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.support.SimpleValidationError;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.xml.actions.EnableLineNumbersAction;
import com.eviware.soapui.support.xml.actions.FindAndReplaceAction;
import com.eviware.soapui.support.xml.actions.GoToLineAction;
import com.eviware.soapui.support.xml.actions.SetTextEditableAction;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.ValidationMessage;
import com.welvitro.ready.core.Logging;

import graphql.schema.idl.TypeDefinitionRegistry;

import io.swagger.models.properties.Property;
import io.swagger.util.Json;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class ProJsonResponseView extends JsonResponseView {
    /**
     * Message bundle for this class; its keys supply the license error text and the validation
     * result texts.
     */
    public static final MessageSupport messages = MessageSupport.getMessages(ProJsonResponseView.class);
    /**
     * Text of the inherited Clear menu item. willBeReplaced matches menu items by this text, and
     * JsonClearAction uses it as its own name, so the replacement keeps the same label.
     */
    public static final String CLEAR_ACTION_NAME = "Clear";
    /**
     * The actions are built in createMenuActions on each buildPopup call and are shared by the
     * menu, the key bindings and the popup listener.
     */
    private ValidateJsonAction validateJsonAction;
    private FindAndReplaceAction findAndReplaceAction;
    private SaveJsonTextAreaAction saveJsonTextAreaAction;
    private FormatJsonAction formatJsonAction;
    private SetTextEditableAction makeEditableAction;
    private GoToLineAction goToLineAction;
    private EnableLineNumbersAction enableLineNumbersAction;
    private JsonClearAction clearAction;

    public ProJsonResponseView(AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor httpRequestMessageEditor, HttpRequestInterface<?> httpRequest) {
        super(httpRequestMessageEditor, httpRequest);
    }

    @Override
    protected void buildPopup(JPopupMenu inputPopup, final RSyntaxTextArea editArea) {
        // The inherited menu is built first so that removeUnnecessaryItems can strip its
        // separators and Clear item. Creating the actions must come before adding and binding
        // them, because those steps read the fields.
        super.buildPopup(inputPopup, editArea);
        createMenuActions(editArea);
        removeUnnecessaryItems(inputPopup);
        addActionsToMenu(inputPopup);
        registerKeyStrokes(editArea);

        // Each time the menu opens, the listener sets Clear to match whether the editor currently
        // accepts edits.
        inputPopup.addPopupMenuListener(new InternalPopupMenuListener(editArea));
    }

    private void createMenuActions(RSyntaxTextArea editArea) {
        validateJsonAction = new ValidateJsonAction(editArea, "Validate");
        // Find/replace, line numbers and go-to-line are subclassed inline only to put the license
        // check in front of the inherited behavior.
        findAndReplaceAction = new FindAndReplaceAction(editArea, false, "Find / Replace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (noNGLicense()) {
                    return;
                }
                super.actionPerformed(e);
            }
        };
        saveJsonTextAreaAction = new SaveJsonTextAreaAction(editArea, "Save");
        formatJsonAction = new FormatJsonAction(editArea);
        makeEditableAction = new SetTextEditableAction(editArea);
        // Applies the content-type rule to whatever response is already present; later responses
        // reapply it through setEditorContent.
        setEditActionEnabledDependingOnResponse(httpRequest.getResponse());
        // Edits made while the editable toggle is on are written back to the response document
        // only when the text area loses focus, not on each keystroke.
        editArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                super.focusLost(e);
                AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument document = (AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument) getDocument();
                if (document != null && makeEditableAction.getState()) {
                    DocumentContent currentContent = document.getDocumentContent(EditorDocument.Format.RAW);
                    String editAreaText = editArea.getText();
                    // The new content is derived from the current RAW content rather than built
                    // from scratch, with the edit area's text as its content.
                    DocumentContent updatedContent = currentContent.withContent(editAreaText);
                    document.setDocumentContent(updatedContent);
                    // For test step requests, the assertions are run again against the edited
                    // response, using a fresh run context for that step.
                    if (httpRequest instanceof HttpTestRequestInterface) {
                        HttpTestRequestInterface httpTestRequestInterface = (HttpTestRequestInterface) httpRequest;
                        httpTestRequestInterface.assertResponse(new WsdlTestRunContext(httpTestRequestInterface.getTestStep()));
                    }
                }
            }
        });

        enableLineNumbersAction = new EnableLineNumbersAction(getScrollPane(), "Toggle Line Numbers") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (noNGLicense()) {
                    return;
                }
                super.actionPerformed(e);
            }
        };
        goToLineAction = new GoToLineAction(editArea, "Go To Line") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (noNGLicense()) {
                    return;
                }
                super.actionPerformed(e);
            }
        };
        clearAction = new JsonClearAction();

    }

    /**
     * Removes separators and actions that will need to be replaced
     */
    private void removeUnnecessaryItems(JPopupMenu inputPopup) {
        // Walks from the last index down so that removing an item does not shift the indexes still
        // to be visited; for example, with 5 items, removing index 3 leaves indexes 0 to 2
        // unchanged.
        int cnt = inputPopup.getComponentCount();
        for (int i = cnt - 1; i >= 0; i--) {
            Component menuItem = inputPopup.getComponent(i);

            // Every separator is dropped because addActionsToMenu adds its own separators in new
            // places.
            if (menuItem instanceof JSeparator
                    || willBeReplaced(menuItem)) {
                inputPopup.remove(menuItem);
            }
        }
    }

    /**
     * Only buttons can match, and only when their visible text equals the Clear name.
     */
    private boolean willBeReplaced(Component menuItem) {
        if (menuItem instanceof AbstractButton) {
            AbstractButton menuButton = (AbstractButton) menuItem;

            if (CLEAR_ACTION_NAME.equals(menuButton.getText())) {
                return true;
            }
        }
        return false;
    }

    private void addActionsToMenu(JPopupMenu inputPopup) {
        // Fixed indexes place validate, format, a separator and the editable check box at the top,
        // so after these inserts index 3 holds the check box.
        inputPopup.insert(validateJsonAction, 0);
        inputPopup.insert(formatJsonAction, 1);
        inputPopup.insert(new JPopupMenu.Separator(), 2);
        // The toggle is wrapped in a check box item so the menu shows whether editing is on.
        inputPopup.insert(new JCheckBoxMenuItem(makeEditableAction), 3);
        // Clear goes just before the last item left from the inherited menu; with 7 items at this
        // point it lands at index 6, pushing that last item to index 7.
        inputPopup.insert(clearAction, inputPopup.getComponentCount() - 1);
        inputPopup.addSeparator();
        inputPopup.add(findAndReplaceAction);
        inputPopup.addSeparator();
        inputPopup.add(goToLineAction);
        inputPopup.add(enableLineNumbersAction);
        inputPopup.addSeparator();
        inputPopup.add(saveJsonTextAreaAction);
    }

    /**
     * Bindings go into the text area's input map so the shortcuts work without opening the menu.
     * On macOS they use the meta key, elsewhere alt or ctrl, while go-to-line is control G on
     * both.
     */
    private void registerKeyStrokes(RSyntaxTextArea editArea) {
        if (UISupport.isMac()) {
            editArea.getInputMap().put(KeyStroke.getKeyStroke("shift meta V"), validateJsonAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("meta F"), findAndReplaceAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("meta S"), saveJsonTextAreaAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("control L"), enableLineNumbersAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("control G"), goToLineAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("shift meta F"), formatJsonAction);
        } else {
            editArea.getInputMap().put(KeyStroke.getKeyStroke("alt V"), validateJsonAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("ctrl F"), findAndReplaceAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("ctrl S"), saveJsonTextAreaAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("alt L"), enableLineNumbersAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("control G"), goToLineAction);
            editArea.getInputMap().put(KeyStroke.getKeyStroke("alt F"), formatJsonAction);
        }
    }

    /**
     * When the license check fails, this shows an error dialog and returns true so callers simply
     * return; false means the action may proceed.
     */
    private static boolean noNGLicense() {
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(messages.get("ProJsonResponseView.NoLicenseError"));
            return true;
        }
        return false;
    }

    @Override
    //when the response is new we must once again apply our editing rules (through setEditActionEnabledDependingOnResponse)
    protected void setEditorContent(final HttpResponse httpResponse) {
        super.setEditorContent(httpResponse);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setEditActionEnabledDependingOnResponse(httpResponse);
            }
        };
        // The enable rule changes a Swing action, so it runs directly on the event dispatch thread
        // and is queued there otherwise; for example, a call made from another thread is handled
        // later through invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Editing is offered only for a non-null response whose content type looks like JSON. The null
     * check on the action covers calls made before createMenuActions has run, since the field is
     * only assigned there.
     */
    private void setEditActionEnabledDependingOnResponse(HttpResponse httpResponse) {
        if (makeEditableAction != null) {
            makeEditableAction.setEnabled(httpResponse != null
                    && JsonUtil.seemsToBeJsonContentType(httpResponse.getContentType()));
        }
    }

    /**
     * Checks the text area content and reports the results through the error list, scroll pane and
     * splitter that come from the base view.
     */
    private final class ValidateJsonAction extends AbstractAction {
        private final RSyntaxTextArea textArea;

        public ValidateJsonAction(RSyntaxTextArea textArea, String title) {
            super(title);
            this.textArea = textArea;
            if (UISupport.isMac()) {
                // The accelerator shown on the menu item matches the keystroke bound in
                // registerKeyStrokes on each platform.
                putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("shift meta V"));
            } else {
                putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("alt V"));
            }
        }

        public void actionPerformed(ActionEvent e) {
            if (noNGLicense()) {
                return;
            }
            // A success message appears only when there are no errors; failures are shown in the
            // error list instead of a dialog.
            if (validate()) {
                UISupport.showInfoMessage(messages.get("ProJsonResponseView.Validation.Ok"));
            }
        }

        private boolean validate() {
            List<ValidationError> errors = getValidationErrors();
            // The list is emptied first so that errors from an earlier run never linger.
            errorListModel.clear();
            if (errors == null || errors.size() == 0) {
                // With no errors, the divider is pushed to the bottom and given zero size so the
                // editor fills the whole split pane.
                splitter.setDividerLocation(1.0d);
                splitter.setDividerSize(0);
                errorScrollPane.setVisible(false);
                return true;
            }
            for (ValidationError error : errors) {
                errorListModel.addElement(error);
            }

            errorScrollPane.setVisible(true);
            // With errors, the list takes the lower fifth of the pane (divider at 0.8) and the
            // divider is shown 10 pixels wide.
            splitter.setDividerLocation(0.8d);
            splitter.setDividerSize(10);

            return false;
        }

        /**
         * @param content JSON data
         * @param errors  - filled with errors if any
         * @return JsonParser instance or filled errors
         */
        public JsonParser getJsonParser(String content, List<ValidationError> errors) {
            // Returns a parser only for text that passes the syntax check. Otherwise one generic
            // JSON error is appended and null is returned, so callers must test the error list
            // before using the parser.
            try {
                if (JsonUtil.isValidJson(content)) {
                    return Json.mapper().getFactory().createParser(content);
                }
                errors.add(new SimpleValidationError(messages.get("ProJsonResponseView.Validation.Json")));
            } catch (IOException e) {
                // shouldn't happen because of syntax check performed before
                LogManager.getLogger(JsonServiceUtils.class).error(e.getMessage(), e);
                errors.add(new SimpleValidationError(messages.get("ProJsonResponseView.Validation.Json")));
            }
            return null;
        }

        /**
         * Peform validation for RESTful and GraphQL requests.
         * @return List of ValidationError
         */
        private List<ValidationError> getValidationErrors() {
            String content = textArea.getText();
            List<ValidationError> errors = new ArrayList<>();
            JsonParser parser = getJsonParser(content, errors);
            // Stops at syntax errors, because the schema checks below need a parser over valid
            // JSON.
            if (!errors.isEmpty()) {
                return errors;
            }

            // Swagger is tried only for requests that are not XML based; when it yields a schema,
            // GraphQL validation is skipped.
            if (!JsonServiceUtils.isRequestXmlBased(httpRequest)) {
                //validate JSON against Swagger
                Property responseSchema = JsonServiceUtils.getSwaggerResponsePropertySchema(httpRequest);
                if (responseSchema != null) {
                    validateSwagger(responseSchema, content, errors, parser);
                    return errors;
                }
            }
            //validate JSON against Graphql schema
            TypeDefinitionRegistry definitionRegistry = GraphQLUtils.getTypeDefinitionRegistry(httpRequest);
            if (definitionRegistry != null) {
                GraphQLValidationUtils.validateResponse(definitionRegistry, (GraphQLRequest) httpRequest, content, errors, parser);
                return errors;
            }

            // With no schema of either kind, syntax alone decides, so an empty list means the
            // content is valid.
            return errors;
        }
    }//ValidateJsonAction.

    /**
     * Validates the content against the Swagger response schema for non-Graphql requests
     */
    private void validateSwagger(Property responseSchema, String content, List<ValidationError> errors, JsonParser parser) {
        // The content is parsed again into a tree for the schema check, while the parser passed in
        // is used only to map pointers to lines.
        JsonSchema schema = JsonServiceUtils.createJsonSchema(responseSchema);
        JsonNode node = JsonServiceUtils.createJsonNode(content);
        Set<ValidationMessage> validationErrors = schema.validate(node);

        //figure out on which line of the JSON each error is
        Map<JsonPointer, NodeRange> lineNumberMap = JsonServiceUtils.getDefaultLineNumberMapper().mapLineNumber(parser, false);
        for (ValidationMessage error : validationErrors) {
            // Each message's path is turned into a JSON pointer so its line can be looked up in
            // the map.
            JsonPointer jsonPath = JsonServiceUtils.getJsonPathFromErrorMessage(error.getPath());
            int errorLine = -1;
            if (lineNumberMap.isEmpty()) {
                errorLine = 0;
            } else {
                try {
                    errorLine = lineNumberMap.get(jsonPath).startLine;
                } catch (Exception e) {
                     Logging.logError(e);
                }
            }
            errors.add(new JsonValidationError(error, errorLine));
        }
    }


    /**
     * Writes the text area content, as it stands, to a file the user picks in a save dialog.
     */
    private final class SaveJsonTextAreaAction extends AbstractAction {
        private final RSyntaxTextArea textArea;
        private String dialogTitle;
        private final Logger log = LogManager.getLogger(SaveJsonTextAreaAction.class);


        public SaveJsonTextAreaAction(RSyntaxTextArea editArea, String dialogTitle) {
            super("Save as...");
            textArea = editArea;
            this.dialogTitle = dialogTitle;
            if (UISupport.isMac()) {
                putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("menu S"));
            } else {
                putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("ctrl S"));
            }
        }


        public void actionPerformed(ActionEvent e) {
            if (noNGLicense()) {
                return;
            }
            // A cancelled dialog returns null, and the action does nothing.
            File file = UISupport.getFileDialogs().saveAs(this, dialogTitle, ".json", "JSON Files (*.json)", null);
            if (file == null) {
                return;
            }

            // The writer is also closed in finally so it is released when the write fails. Open
            // and write errors show a dialog, while errors from the final close are only logged.
            FileWriter writer = null;
            try {
                writer = new FileWriter(file);
                writer.write(textArea.getText());
                writer.close();
                log.info("JSON written to [" + file.getAbsolutePath() + "]");
            } catch (IOException ex) {
                UISupport.showErrorMessage("Error saving json to file: " + ex.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ex) {
                        Logging.logError(ex);
                    }
                }
            }
        }
    }// SaveJsonTextAreaAction

    /**
     * Empties the content editor after the license check; the popup listener enables this action
     * only while the text area is editable.
     */
    private final class JsonClearAction extends AbstractAction {

        public JsonClearAction() {
            super(CLEAR_ACTION_NAME);
        }


        public void actionPerformed(ActionEvent e) {
            if (noNGLicense()) {
                return;
            }
            getContentEditor().setText("");
        }
    }// JsonClearAction


    /**
     * Only the becoming-visible event is used; hiding and cancelling need no action.
     */
    private class InternalPopupMenuListener implements PopupMenuListener {
        private final RSyntaxTextArea textArea;

        public InternalPopupMenuListener(RSyntaxTextArea textArea) {
            this.textArea = textArea;
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            clearAction.setEnabled(textArea.isEditable());
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }
}
