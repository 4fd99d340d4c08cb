package com.eviware.soapui.model.util;

import javax.swing.ImageIcon;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemIconFactory {
    /**
     * A resource path named after the model item class; the stand-in ships no art.
     */
    public static String getIconPath(Class<?> modelItemClass) {
        return modelItemClass == null ? null : "/" + modelItemClass.getSimpleName().toLowerCase() + ".png";
    }

    public static String getIconPath(ModelItem modelItem) {
        return modelItem == null ? null : getIconPath(modelItem.getClass());
    }

    public static ImageIcon getIcon(Class<?> modelItemClass) {
        return UISupport.createImageIcon(getIconPath(modelItemClass));
    }
}
