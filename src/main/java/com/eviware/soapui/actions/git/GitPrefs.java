/*
 * Builds the Git preferences form and moves values between that form and a Settings store. getForm
 * creates the form once and reuses it. setFormValues reads stored settings through getValues and
 * pushes them into the form, while getFormValues pulls the form's values into a map and hands it
 * to storeValues. The form keys its values by display labels and the settings use separate
 * "VcsSettings@" keys, so getValues and storeValues map between the two by hand.
 */
package com.eviware.soapui.actions.git;

import com.eviware.soapui.actions.Prefs;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.readyapi.integrations.vcs.git.ui.manage.GitManageAccountPanel;

public class GitPrefs implements Prefs {
    public static final String PREFERENCES_TITLE = "Git";
    /**
     * The *_SETTING_NAME strings are both the visible labels and the keys in the form's value
     * maps, so renaming one changes the key that getValues and storeValues must use.
     */
    private static final String UPDATE_PROJECT_ON_LOAD_SETTING_NAME = "Update project on load";
    private static final String UPDATE_PROJECT_ON_LOAD_SETTING_DESCRIPTION = "Updates a shared project from the VCS when it is loaded";
    public static final boolean UPDATE_PROJECT_ON_LOAD_DEFAULT_VALUE = true;
    private static final String CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING_NAME = "Clear the Commit message";
    private static final String CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING_DESCRIPTION = "Clear the Commit message after Push";
    public static final boolean CLEAR_COMMIT_MESSAGE_AFTER_PUSH_DEFAULT_VALUE = true;
    public static final String LAST_COMMIT_MESSAGE_SETTING_DEFAULT_VALUE = "";
    private static final String PATH_TO_GIT_CONSOLE_SETTING_NAME = "Path to Git console";
    private static final String PATH_TO_GIT_CONSOLE_SETTING_DESCRIPTION = "Location of Git console";

    /**
     * Keys under which values are persisted in Settings; they differ from the form labels above.
     */
    public static final String CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING = "VcsSettings@clearCommitMsgAfterPush";
    public static final String LAST_COMMIT_MESSAGE_SETTING = "VcsSettings@lastCommitMsg";
    public static final String UPDATE_PROJECT_ON_LOAD_SETTING = "VcsSettings@updateProjectOnLoad";
    public static final String ASK_FOR_UPDATE_ON_LOAD_SETTING = "VcsSettings@askForUpdateOnLoad";
    public static final String PATH_TO_GIT_EXECUTABLE_SETTING = "VcsSettings@git";

    /**
     * Set on the first getForm call; fileFormComponent and gitManageAccountPanel stay null until
     * then.
     */
    private ListStyleForm form;
    private FileFormComponent fileFormComponent;
    private GitManageAccountPanel gitManageAccountPanel;

    public SimpleForm getForm() {
        // Built only on the first call, so the components below are appended once and every later
        // call returns the same form.
        if (form == null) {
            form = new ListStyleForm();

            form.addSpace();
            form.appendCheckBox(CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING_NAME, CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING_DESCRIPTION,
                    CLEAR_COMMIT_MESSAGE_AFTER_PUSH_DEFAULT_VALUE);

            form.addSpace();
            form.appendCheckBox(UPDATE_PROJECT_ON_LOAD_SETTING_NAME, UPDATE_PROJECT_ON_LOAD_SETTING_DESCRIPTION,
                    UPDATE_PROJECT_ON_LOAD_DEFAULT_VALUE);

            // Kept in a field so storeValues can read the chosen path straight from the component
            // instead of the value map.
            fileFormComponent = new FileFormComponent(PATH_TO_GIT_CONSOLE_SETTING_DESCRIPTION);
            form.append(PATH_TO_GIT_CONSOLE_SETTING_NAME, fileFormComponent);

            form.addSpace();
            // The account panel is added as a plain component; none of its state passes through
            // getValues or storeValues.
            gitManageAccountPanel = new GitManageAccountPanel();
            form.addComponent(gitManageAccountPanel.getComponent());
        }

        return form;
    }

    public void setFormValues(Settings settings) {
        StringToStringMap values = getValues(settings);

        // getForm creates the form first if needed, so this works before the form has been shown.
        getForm().setValues(values);
    }

    public void getFormValues(Settings settings) {
        StringToStringMap values = new StringToStringMap();
        getForm().getValues(values);

        storeValues(values, settings);
    }

    public void storeValues(StringToStringMap values, Settings settings) {
        // Before getForm has run there is no component, so the stored executable path is left as
        // it was; the two check boxes are still written from the map.
        if (fileFormComponent != null) {
            settings.setString(PATH_TO_GIT_EXECUTABLE_SETTING, fileFormComponent.getValue());
        }
        settings.setBoolean(CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING,
                values.getBoolean(CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING_NAME));
        settings.setBoolean(UPDATE_PROJECT_ON_LOAD_SETTING,
                values.getBoolean(UPDATE_PROJECT_ON_LOAD_SETTING_NAME));
    }

    public StringToStringMap getValues(Settings settings) {
        StringToStringMap values = new StringToStringMap();

        values.put(CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING_NAME,
                settings.getBoolean(CLEAR_COMMIT_MESSAGE_AFTER_PUSH_SETTING,
                        CLEAR_COMMIT_MESSAGE_AFTER_PUSH_DEFAULT_VALUE));
        values.put(UPDATE_PROJECT_ON_LOAD_SETTING_NAME, settings.getBoolean(UPDATE_PROJECT_ON_LOAD_SETTING,
                UPDATE_PROJECT_ON_LOAD_DEFAULT_VALUE));
        // A missing path reads as an empty string, while the two check boxes fall back to their
        // declared defaults of true.
        values.put(PATH_TO_GIT_CONSOLE_SETTING_NAME,
                settings.getString(PATH_TO_GIT_EXECUTABLE_SETTING, ""));
        return values;
    }

    public String getTitle() {
        return PREFERENCES_TITLE;
    }
}
