package com.welvitro.soapui.ui.dialogs.tabbed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the model of a
 * tabbed dialog, its title, its tabs (one of them active) and its buttons.
 */
public interface TabbedDialogModel {
    String getWindowTitle();

    TabModel getTabsModel();

    DialogButtonsModel getButtonsModel();

    /** The dialog registers here to hear of model changes; models that report none ignore it. */
    default void setModelChangedListener(TabbedModelChangedListener listener) {
    }

    /** One tab of the dialog. */
    interface Tab {
        String getType();

        String getTitle();

        int getIndex();

        Component getComponent();

        JLabel getHelpLabel();

        default String getHelpLink() {
            return null;
        }

        default String getHelpUrl() {
            return null;
        }

        /** The action the button runs while this tab is active; null for none. */
        default Action getActionForButton(DialogButton button) {
            return null;
        }

        default boolean isButtonEnabled(DialogButton button) {
            return true;
        }

        boolean isEnabled();

        default void onHide() {
        }

        default void onDispose() {
        }

        /** Reads the tab's remembered choices from the settings under the given prefix. */
        default void load(String settingsPrefix) {
        }

        /** Stores the tab's choices in the settings under the given prefix. */
        default void save(String settingsPrefix) {
        }
    }

    /** The tabs in their order, and the active one. */
    class TabModel {
        private final List<Tab> tabs = new ArrayList<>();
        private final ObjectProperty<Tab> active = new SimpleObjectProperty<>();

        public static TabModel createDefaultModel() {
            return new TabModel();
        }

        public void add(Tab tab) {
            tabs.add(tab);
        }

        public Tab get(int index) {
            return tabs.get(index);
        }

        public int size() {
            return tabs.size();
        }

        public int indexOf(Tab tab) {
            return tabs.indexOf(tab);
        }

        public ObjectProperty<Tab> active() {
            return active;
        }
    }

    /** The buttons in their order. */
    class DialogButtonsModel {
        private final List<DialogButton> buttons = new ArrayList<>();

        public static DialogButtonsModel createDefaultModel() {
            return new DialogButtonsModel();
        }

        public void add(DialogButton button) {
            buttons.add(button);
        }

        public void remove(DialogButton button) {
            buttons.remove(button);
        }

        public DialogButton get(int index) {
            return buttons.get(index);
        }

        public int size() {
            return buttons.size();
        }
    }
}
