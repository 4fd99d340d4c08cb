package com.eviware.soapui.actions;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a preferences page
 * made from a settings class, one text field per public static String constant (the setting's
 * key). Values are read from and stored in the settings under those keys.
 */
public class AnnotatedSettingsPrefs implements GroupedPreferences {
    private final Class<?> settingsClass;
    private final String title;
    private final String group;
    private final List<String> keys = new ArrayList<>();
    private SimpleForm form;

    public AnnotatedSettingsPrefs(Class<?> settingsClass, String title, String group) {
        this.settingsClass = settingsClass;
        this.title = title;
        this.group = group;
        for (Field field : settingsClass.getFields()) {
            // Every public static String constant becomes a text field here; SoapUI's class takes
            // only fields annotated with @Setting and picks each field's kind from that
            // annotation.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    keys.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    // an inaccessible constant is not a setting of the page
                }
            }
        }
    }

    public Class<?> getSettingsClass() {
        return settingsClass;
    }

    @Override
    public SimpleForm getForm() {
        if (form == null) {
            form = new SimpleForm();
            for (String key : keys) {
                form.appendTextField(key, key, key);
            }
        }
        return form;
    }

    @Override
    public void setFormValues(Settings settings) {
        for (String key : keys) {
            getForm().setComponentValue(key, settings.getString(key, ""));
        }
    }

    @Override
    public void getFormValues(Settings settings) {
        for (String key : keys) {
            settings.setString(key, getForm().getComponentValue(key));
        }
    }

    @Override
    public void storeValues(StringToStringMap values, Settings settings) {
        for (String key : keys) {
            if (values.containsKey(key)) {
                settings.setString(key, values.get(key));
            }
        }
    }

    @Override
    public StringToStringMap getValues(Settings settings) {
        StringToStringMap values = new StringToStringMap();
        for (String key : keys) {
            values.put(key, settings.getString(key, ""));
        }
        return values;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getGroup() {
        return group;
    }
}
