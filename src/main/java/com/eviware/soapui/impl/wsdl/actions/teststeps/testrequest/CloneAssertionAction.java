/*
 * Clones one assertion by building a CloneAssertionsAction in single-assertion mode, with this
 * action's name and description. That action is then run against the test step that owns the
 * assertion.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.testrequest;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AbstractCloneAssertionAction;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.support.MessageSupport;

public class CloneAssertionAction extends AbstractCloneAssertionAction {
    private final static MessageSupport messages = MessageSupport.getMessages(CloneAssertionAction.class);

    public CloneAssertionAction() {
        super(messages.get("CloneAssertionAction.Name"), messages.get("CloneAssertionAction.Description"));
    }

    @Override
    public void perform(WsdlMessageAssertion messageAssertion, Object param) {
        CloneAssertionsAction cloneAssertionsAction = new CloneAssertionsAction(messages.get("CloneAssertionAction.Name"),
                messages.get("CloneAssertionAction.Description"),
                messageAssertion);
        // The owning step becomes the source step, so the dialog opens on its project, suite and
        // case; the cast expects that step to be a sampler step.
        cloneAssertionsAction.perform((SamplerTestStep) messageAssertion.getAssertable().getTestStep(), param);
    }
}
