package com.eviware.soapui.support.components;

import com.eviware.x.dialogs.Worker;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProgressDialogWithResult extends ProgressDialog {
    private Object result;

    public ProgressDialogWithResult(String title, String label, int length, String initialValue) {
        super(title, label, length, initialValue, false);
    }

    @Override
    public Object run(Worker worker) {
        result = super.run(worker);
        return result;
    }

    public Object getResult() {
        return result;
    }
}
