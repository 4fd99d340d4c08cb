package com.eviware.x.form.support;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.ImageIcon;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormTextField;
import com.eviware.x.impl.swing.JComboBoxInPanelFormField;
import com.eviware.x.impl.swing.JLabelFormField;
import com.eviware.x.impl.swing.SwingComponentFormField;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;
import com.jgoodies.forms.layout.FormLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds dialogs from annotated types: the type's {@link AForm} gives the title, description
 * and help page; each {@link AField} constant becomes a field (label, tooltip, kind, options).
 * A field is looked up by the constant's value (or by the annotation's name when the constant
 * holds no string). {@link APage} fields make tabs of a tabbed dialog or pages of a wizard.
 */
public class ADialogBuilder {
    public static XFormDialog buildDialog(Class<?> formClass) {
        return buildDialog(formClass, null);
    }

    public static XFormDialog buildDialog(Class<?> formClass, ActionList actions) {
        return buildDialog(formClass, actions, true);
    }

    /** With addDefaultActions false the dialog has only the given buttons. */
    public static XFormDialog buildDialog(Class<?> formClass, ActionList actions, boolean addDefaultActions) {
        return buildDialog(formClass, actions, null, null, addDefaultActions);
    }

    public static XFormDialog buildDialog(Class<?> formClass, ActionList actions, FormLayout layout, Window owner) {
        return buildDialog(formClass, actions, layout, owner, true);
    }

    private static XFormDialog buildDialog(Class<?> formClass, ActionList actions, FormLayout layout, Window owner,
                                           boolean addDefaultActions) {
        AForm formAnnotation = formAnnotation(formClass);
        SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder(formAnnotation.name());
        addFields(builder.createForm("Basic", layout), formClass);
        return builder.buildDialog(actions(builder, formAnnotation, actions, addDefaultActions),
                formAnnotation.description(), icon(formAnnotation), owner);
    }

    /** One tab per {@link APage} field; the field's type holds the tab's fields. */
    public static XFormDialog buildTabbedDialog(Class<?> tabbedFormClass, ActionList actions) {
        AForm formAnnotation = formAnnotation(tabbedFormClass);
        SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder(formAnnotation.name());
        for (Field field : tabbedFormClass.getDeclaredFields()) {
            APage page = field.getAnnotation(APage.class);
            if (page != null) {
                addFields(builder.createForm(page.name(), null), field.getType());
            }
        }
        return builder.buildDialog(actions(builder, formAnnotation, actions, true), formAnnotation.description(),
                icon(formAnnotation), null);
    }

    /** One page per {@link APage} field; the field's type holds the page's fields. */
    public static XFormDialog buildWizard(Class<?> wizardClass) {
        AForm formAnnotation = formAnnotation(wizardClass);
        SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder(formAnnotation.name());
        for (Field field : wizardClass.getDeclaredFields()) {
            APage page = field.getAnnotation(APage.class);
            if (page != null) {
                addFields(builder.createForm(page.name(), null), field.getType());
            }
        }
        return builder.buildWizard(formAnnotation.description(), icon(formAnnotation));
    }

    private static AForm formAnnotation(Class<?> formClass) {
        AForm formAnnotation = formClass.getAnnotation(AForm.class);
        if (formAnnotation == null) {
            throw new IllegalArgumentException(formClass.getName() + " has no @AForm annotation");
        }
        return formAnnotation;
    }

    private static ImageIcon icon(AForm formAnnotation) {
        return formAnnotation.icon().isEmpty() ? null : UISupport.createImageIcon(formAnnotation.icon());
    }

    private static ActionList actions(SwingXFormDialogBuilder builder, AForm formAnnotation, ActionList actions,
                                      boolean addDefaultActions) {
        if (!addDefaultActions) {
            return actions;
        }
        ActionList defaultActions = formAnnotation.helpUrl().isEmpty() ? builder.buildOkCancelActions()
                : builder.buildOkCancelHelpActions(formAnnotation.helpUrl());
        if (actions == null) {
            return defaultActions;
        }
        actions.addActions(defaultActions);
        return actions;
    }

    /** The fields of the forms it extends come first, then its own. */
    private static void addFields(XForm form, Class<?> formClass) {
        for (Class<?> extended : formClass.getInterfaces()) {
            addFields(form, extended);
        }
        for (Field field : formClass.getDeclaredFields()) {
            AField annotation = field.getAnnotation(AField.class);
            if (annotation != null) {
                addField(form, fieldKey(field, annotation), annotation);
            }
        }
    }

    /** The constant's string value, else the annotation's name. */
    private static String fieldKey(Field field, AField annotation) {
        if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && field.trySetAccessible()) {
            try {
                Object value = field.get(null);
                if (value != null) {
                    return (String) value;
                }
            } catch (IllegalAccessException e) {
                // falls back to the annotation's name
            }
        }
        return annotation.name();
    }

    private static void addField(XForm form, String name, AField annotation) {
        String description = annotation.description();
        String[] values = annotation.values();
        XFormField field;
        switch (annotation.type()) {
            case BOOLEAN:
                field = form.addCheckBox(name, description);
                break;
            case INT:
                field = form.addTextField(name, description, XForm.FieldType.TEXT);
                ((XFormTextField) field).setWidth(10);
                break;
            case STRINGAREA:
            case STRINGLIST:
                field = form.addTextField(name, description, XForm.FieldType.TEXTAREA);
                break;
            case FILE:
                field = form.addTextField(name, description, XForm.FieldType.FILE);
                break;
            case FOLDER:
                field = form.addTextField(name, description, XForm.FieldType.FOLDER);
                break;
            case FILE_OR_FOLDER:
                field = form.addTextField(name, description, XForm.FieldType.FILE_OR_FOLDER);
                break;
            case PASSWORD:
                field = form.addTextField(name, description, XForm.FieldType.PASSWORD);
                break;
            case ENUMERATION:
                field = form.addComponent(name, new JComboBoxInPanelFormField(values));
                break;
            case RADIOGROUP:
                field = form.addComponent(name, new XFormRadioGroup(values));
                break;
            case MULTILIST:
                field = form.addComponent(name, new XFormMultiSelectList(values));
                break;
            case COMPONENT:
                field = form.addComponent(name, new SwingComponentFormField());
                break;
            case LABEL:
            case INFORMATION:
                field = form.addComponent(name, new JLabelFormField(description));
                break;
            case SEPARATOR:
                form.addSeparator(name);
                return;
            default:
                field = form.addTextField(name, description, XForm.FieldType.TEXT);
                break;
        }
        field.setToolTip(description);
        if (!annotation.defaultValue().isEmpty()) {
            field.setValue(annotation.defaultValue());
        }
        if (!annotation.enabled()) {
            field.setEnabled(false);
        }
    }
}
