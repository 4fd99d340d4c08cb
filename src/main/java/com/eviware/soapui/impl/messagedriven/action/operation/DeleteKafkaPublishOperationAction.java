/*
 * Delete action for a Kafka publish operation. It names the operation and its parent channel in a
 * confirmation prompt. Only after the user confirms does it remove the publish operation from that
 * channel.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

@ActionConfiguration(targetType = MessageDrivenPublishOperation.class)
public class DeleteKafkaPublishOperationAction extends AbstractSoapUIAction<MessageDrivenPublishOperation> {
    private static final String NAME = "Delete";
    private static final String DESCRIPTION = "Delete Kafka Publish Operation";
    /**
     * The first placeholder takes the operation name and the second takes the channel name.
     */
    private static final String DELETE_PROMPT_QUESTION = "Do you want to delete operation [%s] from [%s]? This will also delete all its test steps.";
    private static final String DELETE_PROMPT_TITLE = "Delete Operation";

    public DeleteKafkaPublishOperationAction() {
        super(NAME, DESCRIPTION);
    }


    @Override
    public void perform(MessageDrivenPublishOperation publishOperation, Object param) {

        // The cast requires the parent to be a MessageDrivenChannel; any other parent throws
        // ClassCastException before the prompt is shown.
        MessageDrivenChannel messageDrivenChannel = (MessageDrivenChannel) publishOperation.getParent();

        if (UISupport.confirm(String.format(DELETE_PROMPT_QUESTION, publishOperation.getName(),
                messageDrivenChannel.getName()), DELETE_PROMPT_TITLE)) {
            // The channel's deletePublishOperation takes no argument; declining the prompt leaves
            // the operation and its test steps unchanged.
            messageDrivenChannel.deletePublishOperation();
        }

    }
}
