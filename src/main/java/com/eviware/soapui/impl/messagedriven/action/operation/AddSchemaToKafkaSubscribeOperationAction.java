/*
 * Action on a Kafka subscribe operation that opens the add-schema dialog for it, using the schema
 * mode chosen at construction. Afterwards it records whether the user cancelled.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenoperation.AbstractAddSchemaToOperationAction;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSubscribeOperation;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.dialogs.AddSchemaToOperationDialog;

@ActionConfiguration(targetType = MessageDrivenSubscribeOperation.class)
public class AddSchemaToKafkaSubscribeOperationAction extends AbstractAddSchemaToOperationAction<MessageDrivenSubscribeOperation> {
    private final AddSchemaToOperationDialog.SchemaMode schemaMode;

    public AddSchemaToKafkaSubscribeOperationAction() {
        // The no-argument constructor defaults to mode BOTH; the other constructor lets a caller
        // restrict the mode.
        this(AddSchemaToOperationDialog.SchemaMode.BOTH);
    }

    public AddSchemaToKafkaSubscribeOperationAction(AddSchemaToOperationDialog.SchemaMode schemaMode) {
        this.schemaMode = schemaMode;
    }

    @Override
    public void perform(MessageDrivenSubscribeOperation target, Object param) {
        AddSchemaToOperationDialog dialog = new AddSchemaToOperationDialog((BaseMessageDrivenOperation) target, schemaMode);
        UISupport.showDialog(dialog);
        // The cancelled flag is set to the opposite of the dialog's approval, so a dialog that is
        // closed without approving counts as cancelled.
        setCancelled(!dialog.isApproved());
    }

}
