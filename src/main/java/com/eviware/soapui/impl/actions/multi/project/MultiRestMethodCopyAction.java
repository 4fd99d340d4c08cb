/*
 * Offers cloning of the selected REST methods through a CopyMethodDialog that receives the list
 * gathered by the base action. showDialog uses the invocation parameter as the destination, sets
 * the captions and shows the dialog. The inner dialog puts a checkLicense gate in front of the
 * inherited clone step.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.rest.actions.method.CopyMethodDialog;
import com.eviware.soapui.support.UISupport;

public class MultiRestMethodCopyAction extends MultiRestMethodBaseAction {

    public MultiRestMethodCopyAction() {
        this(MultiRestMethodCopyAction.class.toString(), "Clone REST Methods", "Clone the selected REST methods");
    }

    /**
     * Lets subclasses such as the move action reuse this class under their own id, name and
     * description.
     */
    public MultiRestMethodCopyAction(String id, String name, String description) {
        super(id, name, description);
    }

    @Override
    protected void showDialog(Object param) {
        CopyMethodDialog copyMethodDialog = new CopyMethodDialogWithLicense();
        copyMethodDialog.setDestinationObject(param);
        copyMethodDialog.setSourceManagerCaption("A list of methods to be cloned");
        copyMethodDialog.setOkActionName("Clone");
        copyMethodDialog.setVisible(true);
    }

    protected class CopyMethodDialogWithLicense extends CopyMethodDialog {
        public CopyMethodDialogWithLicense() {
            super(UISupport.getMainFrame(), "Clone REST Methods", MultiRestMethodCopyAction.this.getSourceMethods());
        }

        @Override
        protected void okClick() {
            // When checkLicense is false, the method returns before super.okClick runs, so nothing
            // is cloned and this code does not hide the dialog.
            if (!MultiRestMethodCopyAction.this.checkLicense()){
                return;
            }
            super.okClick();
        }
    }

}
