package com.eviware.soapui.model.util;

import javax.swing.ImageIcon;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemIconFactory {
    private static final java.util.Map<Class<?>, String> iconPaths = new java.util.concurrent.ConcurrentHashMap<>();

    /** Registers the icon resource of a kind of model item. */
    public static void addIcon(Class<?> modelItemClass, String iconPath) {
        iconPaths.put(modelItemClass, iconPath);
    }

    /**
     * The registered icon resource of the class or its nearest registered superclass; otherwise a
     * resource path named after the class. The stand-in ships no art.
     */
    public static String getIconPath(Class<?> modelItemClass) {
        if (modelItemClass == null) {
            return null;
        }
        for (Class<?> c = modelItemClass; c != null; c = c.getSuperclass()) {
            String path = iconPaths.get(c);
            if (path != null) {
                return path;
            }
        }
        return "/" + modelItemClass.getSimpleName().toLowerCase() + ".png";
    }

    public static String getIconPath(ModelItem modelItem) {
        return modelItem == null ? null : getIconPath(modelItem.getClass());
    }

    public static ImageIcon getIcon(Class<?> modelItemClass) {
        return UISupport.createImageIcon(getIconPath(modelItemClass));
    }
}
