/*
 * Snapshots one value holder's value and can later write it back once. restoreIfBackedUp does
 * nothing unless makeBackup has run since the last restore.
 */
package com.eviware.soapui.support.propertybackup;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.tools.ValueHolder;

public class PropertyBackup {

    private final ValueHolder property;
    public String backup;
    private boolean backedUp = false;

    public PropertyBackup(ValueHolder property) {
        this.property = property;
    }

    public void makeBackup() {
        backup = property.getValue();
        backedUp = true;
    }

    public void restoreIfBackedUp() {
        if (backedUp) {
            // The value is written back only when it actually differs. The flag is then cleared,
            // so a second restore is a no-op.
            if (!StringUtils.sameString(backup, property.getValue())) {
                property.setValue(backup);
            }

            backedUp = false;
        }
    }
}
