/*
 * Offers cloning of the selected REST resources through a CopyResourceDialog built from the list
 * gathered, and possibly filtered, by the base action. showDialog uses the invocation parameter as
 * the destination, sets the captions and shows the dialog. The inner dialog adds a checkLicense
 * gate before the inherited clone runs.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.rest.actions.resource.CopyResourceDialog;
import com.eviware.soapui.support.UISupport;

public class MultiRestResourceCopyAction extends MultiRestResourceBaseAction {

    public MultiRestResourceCopyAction() {
        this(MultiRestResourceCopyAction.class.toString(), "Clone REST Resources", "Clone the selected REST resources");
    }

    /**
     * Lets subclasses such as the resource move action reuse this class with their own id and
     * labels.
     */
    public MultiRestResourceCopyAction(String id, String name, String description) {
        super(id, name, description);
    }

    @Override
    protected void showDialog(Object param) {
        CopyResourceDialogWithLicense copyDialogWithLicense = new CopyResourceDialogWithLicense();
        copyDialogWithLicense.setDestinationObject(param);
        copyDialogWithLicense.setSourceManagerCaption("A list of resources to be cloned");
        copyDialogWithLicense.setOkActionName("Clone");
        copyDialogWithLicense.setVisible(true);
    }

    protected class CopyResourceDialogWithLicense extends CopyResourceDialog {
        public CopyResourceDialogWithLicense() {
            super(UISupport.getMainFrame(), "Clone REST Resources", MultiRestResourceCopyAction.this.getSourceResources());
        }

        @Override
        protected void okClick() {
            // When checkLicense is false, the method returns before super.okClick, so no resource
            // is cloned.
            if (!MultiRestResourceCopyAction.this.checkLicense()){
                return;
            }
            super.okClick();
        }
    }

}
