/*
 * Swing dialog that attaches Avro (.avsc) or Protobuf (.proto) schema files to a message-driven
 * operation as its key schema, its value schema, or both. The constructor fixes which sides the
 * dialog covers and, per side, whether that side already has a schema id, which makes the dialog
 * an update rather than an add. buildContent lays out the path fields and wires either AddAction
 * or UpdateAction to the main button. Both actions pass each path through validateSchemaFilepath,
 * which derives a schema id through SchemasCache, register the file in the project config when
 * that id is new, and store the id on the operation before approving the dialog.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.support.schema.SchemasCache;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.filechooser.FileHintTextField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddSchemaToOperationDialog extends ReadyApiBaseDialog {
    /**
     * Selects which paths the dialog handles; with BOTH, either path may be left blank as long as
     * the other is filled.
     */
    public enum SchemaMode {KEY, VALUE, BOTH}

    private static final Dimension DIALOG_SIZE = new Dimension(600, 250);
    private static final String ADD_DIALOG_TITLE = "Add Avro/Protobuf Schema";
    private static final String UPDATE_DIALOG_TITLE = "Update Avro/Protobuf Schema";
    private static final String ADD_BUTTON_TEXT = "Add";
    private static final String UPDATE_BUTTON_TEXT = "Update";
    private static final String SELECT_FILE_DIALOG_TITLE = "Select %s Avro/Protobuf Schema";
    private static final String HINT_TEXT = "Specify %s Avro/Protobuf Schema";
    private static final String PATH_LABEL = "%s Schema Path";
    private static final String AVRO_FILE_TYPE = "Avro Schema Files";
    private static final String PROTOBUF_FILE_TYPE = "Protobuf Schema Files";
    private static final String SPECIFY_FILE_PATH_ERROR = "Please specify the Avro or Protobuf schema file path: %s";
    private static final String FILE_READ_ERROR = "An error occurred while uploading the file: %s";
    private FileHintTextField keyFilePathTextField;
    private FileHintTextField valueFilePathTextField;
    private final BaseMessageDrivenOperation messageDrivenOperation;
    /**
     * True only when the mode covers the value side and the operation already holds a value schema
     * id.
     */
    private final boolean isValueUpdateMode;
    private final boolean isKeyUpdateMode;
    private final SchemasCache schemasCache;
    private final SchemaMode schemaMode;

    public AddSchemaToOperationDialog(BaseMessageDrivenOperation messageDrivenOperation, SchemaMode schemaMode) {
        // The add title is passed here, while getTitle below reports the update title when either
        // update flag is set.
        super(ADD_DIALOG_TITLE, DIALOG_SIZE);
        this.messageDrivenOperation = messageDrivenOperation;
        this.schemaMode = schemaMode;
        // With mode KEY this stays false even if a value schema id exists, so an existing value
        // schema never turns a key-only dialog into an update.
        this.isValueUpdateMode = (schemaMode != SchemaMode.KEY) && StringUtils.hasContent(messageDrivenOperation.getSchemaId());
        this.isKeyUpdateMode = (schemaMode != SchemaMode.VALUE) && StringUtils.hasContent(messageDrivenOperation.getKeySchemaId());
        this.schemasCache = new SchemasCache(messageDrivenOperation.getProject());
    }

    public JComponent buildContent() {
        JPanel panel = new JPanel(new MigLayout("wrap", "10[grow, fill]10", "50[]10[]"));

        // Both fields are always created, even when only one is added to the panel, so the actions
        // can read getText from either field without a null check.
        this.keyFilePathTextField = buildHintTextField("Key");
        this.valueFilePathTextField = buildHintTextField("Value");
        if (this.schemaMode != SchemaMode.VALUE) {
            panel.add(LabelFactory.createDefaultLabel(PATH_LABEL.formatted("Key")));
            panel.add(this.keyFilePathTextField);
        }
        if (this.schemaMode != SchemaMode.KEY) {
            panel.add(LabelFactory.createDefaultLabel(PATH_LABEL.formatted("Value")));
            panel.add(this.valueFilePathTextField);
        }

        // One flag is enough to pick UpdateAction for the whole dialog, so in BOTH mode a side
        // with no previous id also goes through updateSchema, with a null oldSchemaId.
        if (isValueUpdateMode || isKeyUpdateMode) {
            addButton(buildButton(ButtonFactory.createDefaultActionButton(), new UpdateAction()));
        } else {
            addButton(buildButton(ButtonFactory.createDefaultActionButton(), new AddAction()));
        }

        addButton(buildButton(ButtonFactory.createWhiteButton(), new DefaultCancelButtonAction(this)));

        return panel;
    }

    private FileHintTextField buildHintTextField(String type) {
        FileHintTextField hintTextField = new FileHintTextField(
                SELECT_FILE_DIALOG_TITLE.formatted(type),
                null,
                HINT_TEXT.formatted(type),
                Map.of(AVRO_FILE_TYPE, new StringList(".avsc"), PROTOBUF_FILE_TYPE, new StringList(".proto"))
        );
        // The zero width leaves the width to the grow-and-fill column constraint; only the
        // 24-pixel height is fixed.
        hintTextField.setPreferredSize(new Dimension(0, 24));
        return hintTextField;
    }

    private Button buildButton(Button button, Action action) {
        return button.withAction(action)
                .withFont(FontFactory.createRegular(14))
                .withSSize();
    }

    @Override
    public String getTitle() {
        return isValueUpdateMode || isKeyUpdateMode ? UPDATE_DIALOG_TITLE : ADD_DIALOG_TITLE;
    }

    private class AddAction extends AbstractAction {
        public AddAction() {
            super(ADD_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent event) {
            String keySchemaFilepath = keyFilePathTextField.getText();
            String valueSchemaFilepath = valueFilePathTextField.getText();

            // In KEY mode the key path is processed even when blank, so a blank path fails
            // validation with an error. Key runs before value, and a failure stops before the
            // value side; a key id already set is kept.
            if (schemaMode == SchemaMode.KEY || (schemaMode == SchemaMode.BOTH && !keySchemaFilepath.isBlank())) {
                boolean keySchemaAdded = addKeySchema();
                if (!keySchemaAdded) {
                    return;
                }
            }
            if (schemaMode == SchemaMode.VALUE || (schemaMode == SchemaMode.BOTH && !valueSchemaFilepath.isBlank())) {
                boolean valueSchemaAdded = addValueSchema();
                if (!valueSchemaAdded) {
                    return;
                }
            }

            // Reached with both paths blank only in BOTH mode, because in single modes a blank
            // path has already failed validation above. Formatting with an empty string ends the
            // message at the colon.
            if (keySchemaFilepath.isBlank() && valueSchemaFilepath.isBlank()) {
                UISupport.showErrorMessage(SPECIFY_FILE_PATH_ERROR.formatted(""));
                return;
            }

            dialogApproved();
        }

        private boolean addValueSchema() {
            String valueSchemaFilepath = valueFilePathTextField.getText();
            Optional<String> schemaId = persistSchema(valueSchemaFilepath);
            schemaId.ifPresent(messageDrivenOperation::setSchemaId);
            return schemaId.isPresent();
        }

        private boolean addKeySchema() {
            String keySchemaFilepath = keyFilePathTextField.getText();
            Optional<String> schemaId = persistSchema(keySchemaFilepath);
            schemaId.ifPresent(messageDrivenOperation::setKeySchemaId);
            return schemaId.isPresent();
        }

        /**
         * An empty result always follows an error dialog that has already been shown, so callers
         * only need to stop.
         */
        private Optional<String> persistSchema(String schemaFilepath) {
            String schemaId = validateSchemaFilepath(schemaFilepath);
            if (schemaId == null) {
                return Optional.empty();
            }
            try {
                addSchemaToConfig(schemaId, schemaFilepath);
            } catch (IOException e) {
                UISupport.showErrorMessage(FILE_READ_ERROR.formatted(schemaFilepath));
                return Optional.empty();
            }
            return Optional.of(schemaId);
        }
    }

    private class UpdateAction extends AbstractAction {
        public UpdateAction() {
            super(UPDATE_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent event) {
            String keySchemaFilepath = keyFilePathTextField.getText();
            String valueSchemaFilepath = valueFilePathTextField.getText();
            if (schemaMode == SchemaMode.KEY || (schemaMode == SchemaMode.BOTH && !keySchemaFilepath.isBlank())) {
                // The current key id is passed as the old id, and the returned id replaces it on
                // the operation.
                Optional<String> keySchemaId = updateSchema(keyFilePathTextField.getText(), messageDrivenOperation.getKeySchemaId());
                keySchemaId.ifPresent(messageDrivenOperation::setKeySchemaId);
                if (keySchemaId.isEmpty()) {
                    return;
                }
            }
            if (schemaMode == SchemaMode.VALUE || (schemaMode == SchemaMode.BOTH && !valueSchemaFilepath.isBlank())) {
                Optional<String> valueSchemaId = updateSchema(valueFilePathTextField.getText(), messageDrivenOperation.getSchemaId());
                valueSchemaId.ifPresent(messageDrivenOperation::setSchemaId);
                if (valueSchemaId.isEmpty()) {
                    return;
                }
            }

            if (keySchemaFilepath.isBlank() && valueSchemaFilepath.isBlank()) {
                UISupport.showErrorMessage(SPECIFY_FILE_PATH_ERROR.formatted(""));
                return;
            }

            dialogApproved();
        }

        private Optional<String> updateSchema(String schemaFilepath, String oldSchemaId) {
            String schemaId = validateSchemaFilepath(schemaFilepath);
            if (schemaId == null) {
                return Optional.empty();
            }
            // If the derived id equals the current one, nothing is written to the config and
            // nothing is cleaned up; the same id is returned as a success.
            if (schemaId.equals(oldSchemaId)) {
                return Optional.of(schemaId);
            }
            try {
                addSchemaToConfig(schemaId, schemaFilepath);
            } catch (IOException e) {
                UISupport.showErrorMessage(FILE_READ_ERROR.formatted(schemaFilepath));
                return Optional.empty();
            }
            // Runs only after the new schema is registered, and before the caller stores the new
            // id, so at this point the operation still holds oldSchemaId.
            schemasCache.removeUnusedSchema(oldSchemaId, messageDrivenOperation.getId());

            return Optional.of(schemaId);
        }

    }

    /**
     * Matching is case-sensitive on the suffix, so "a.avsc" passes and "a.AVSC" is rejected.
     */
    private boolean isSchemaFileSupported(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return false;
        }
        if (!path.endsWith(".avsc") && !path.endsWith(".proto")) {
            return false;
        }

        return true;
    }

    /**
     * Skipping ids already present means a schema shared by several operations is written to the
     * config once.
     */
    private void addSchemaToConfig(String schemaId, String filepath) throws IOException {
        if (!schemasCache.isSchemaExistsInConfig(schemaId)) {
            schemasCache.addSchemaToConfig(schemaId, filepath);
        }
    }

    /**
     * Returns the derived id, or null after showing an error: a path error for an empty or
     * unsupported path, a read error when the cache yields no id.
     */
    private String validateSchemaFilepath(String schemaFilepath) {
        if (!isSchemaFileSupported(schemaFilepath)) {
            UISupport.showErrorMessage(SPECIFY_FILE_PATH_ERROR.formatted(schemaFilepath));
            return null;
        }

        String schemaId = schemasCache.calculateSchemaIdByFilePath(schemaFilepath);
        if (schemaId == null) {
            UISupport.showErrorMessage(FILE_READ_ERROR.formatted(schemaFilepath));
            return null;
        }
        return schemaId;
    }
}
