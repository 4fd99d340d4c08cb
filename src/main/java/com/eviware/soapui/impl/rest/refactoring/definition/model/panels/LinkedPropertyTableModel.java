/*
 * Backs one row of the link table: a removed parameter, an action cell and a result label. When
 * new parameters exist, the action cell is a menu button with one link item per available name;
 * picking one opens a diff dialog. On confirmation the row shows the merged parameter, the button
 * names the link, a Remove item appears at the top and the name leaves the shared list. A listener
 * on that shared list keeps every row's menu in step, dropping items for names taken and restoring
 * items for names returned.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.support.MessageSupport;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import org.apache.commons.collections.CollectionUtils;

public class LinkedPropertyTableModel {
    private static final MessageSupport messages = MessageSupport.getMessages(LinkedPropertyTableModel.class);
    /**
     * Doubles as a state marker: while the menu button's text equals it, the row has no link yet.
     */
    private static final String REMOVE = messages.get("LinkedPropertyTableModel.Remove.Button");
    private final String PARAMETER_WILL_BE_REMOVED = messages.get("LinkedPropertyTableModel.WilLBeRemoved.Label");
    private RestParamProperty property;
    private StringProperty name;
    private SimpleObjectProperty<Node> availableActions = new SimpleObjectProperty<>();
    /**
     * Relies on PARAMETER_WILL_BE_REMOVED being declared above, since field initializers run in
     * order; moved below, the label would be built from null.
     */
    private Label result = RestManualRefactoringHelper.createLabel(PARAMETER_WILL_BE_REMOVED);
    /**
     * The new parameter this row is linked with, or null while the row is set to removal.
     */
    private RestRefactoringParameter linkedWith;

    /**
     * Shared with every other row model; null when there are no new parameters.
     */
    private ObservableList<String> availableForLinkParams;
    private List<RestRefactoringParameter> newParams;
    private RestManualRefactoringHelper.RefactoredParameter refactoredParameter;
    /**
     * Kept so release can unregister it from the shared list.
     */
    private ListChangeListener availableParamsListListener;

    public LinkedPropertyTableModel(RestParamProperty restParamProperty, List<RestRefactoringParameter> newParams,
                                    ObservableList<String> availableForLinkParams) {
        property = restParamProperty;
        name = new SimpleStringProperty(restParamProperty.getName());
        this.availableForLinkParams = availableForLinkParams;
        this.newParams = newParams;
        buildLinkWithMenuItem();
    }

    public String getName() {
        return name.get();
    }

    public Node getAvailableActions() {
        return availableActions.get();
    }

    public Node getResult() {
        return result;
    }

    private void buildLinkWithMenuItem() {
        if (CollectionUtils.isNotEmpty(availableForLinkParams)) {
            availableParamsListListener = new AvailableParametersChangeListener();
            availableForLinkParams.addListener(availableParamsListListener);
            MenuButton removeButton = new MenuButton(REMOVE);
            availableActions.set(removeButton);
            removeButton.getStyleClass().add("parameter-action-menu");

            for (String paramName : availableForLinkParams) {
                createMenuItemForParameter(paramName);
            }
        } else {
            availableActions.set(RestManualRefactoringHelper.createLabel(REMOVE));
        }
        // Every row starts in the removal state, reported as a refactored parameter with an empty
        // name, the old property and null.
        changeToRemoved();
        refactoredParameter = new RestManualRefactoringHelper.RefactoredParameter("", property, null);
    }

    private void addLinkListener(MenuItem linkItem) {
        linkItem.setOnAction(event -> {
            if (availableActions.get() instanceof MenuButton) {
                MenuButton actionButton = (MenuButton) availableActions.get();
                // The item's user data is the new parameter it links to, set when the item was
                // created.
                MenuItem source = (MenuItem) event.getSource();
                RestRefactoringParameter newLinkedParam = (RestRefactoringParameter) source.getUserData();

                // If the dialog is cancelled, the row keeps its current link or removal state
                // untouched.
                if (!resolveParameters(newLinkedParam)) {
                    return;
                }

                String newLinkedName = newLinkedParam.getName();
                // On the first link the Remove item is inserted at index 0; when relinking it
                // already exists, so the previous link's name is returned to the shared list
                // instead.
                if (actionButton.getText().equals(REMOVE)) {
                    MenuItem removeButton = new MenuItem(REMOVE);
                    addRemoveButtonListener(removeButton);
                    actionButton.getItems().add(0, removeButton);

                } else {
                    addPreviousLinkedItemToMenu();
                }
                actionButton.setText(String.format(messages.get("LinkedPropertyTableModel.LinkedWith.Label"), newLinkedName));
                linkedWith = newLinkedParam;
                // Removing the name fires every row's listener, this one included, dropping the
                // matching link item from each menu: with rows A and B and new names x and y, A
                // linking x leaves both menus offering only y.
                availableForLinkParams.remove(newLinkedName);
            }
        });
    }


    private void addRemoveButtonListener(MenuItem removeItem) {
        removeItem.setOnAction(event -> {
            // Undoing a link: the Remove item deletes itself, the linked name goes back to the
            // shared list and the row returns to the removal result.
            MenuItem source = (MenuItem) event.getSource();
            MenuButton actionButton = (MenuButton) availableActions.get();
            actionButton.setText(REMOVE);
            actionButton.getItems().remove(source);
            addPreviousLinkedItemToMenu();
            changeToRemoved();
            refactoredParameter = new RestManualRefactoringHelper.RefactoredParameter("", property, null);
            linkedWith = null;
        });

    }


    private void addPreviousLinkedItemToMenu() {
        if (linkedWith != null) {
            // Adding to the shared list fires the listener, which already builds the item in this
            // row and every other row; the next call is then stopped by the duplicate check.
            availableForLinkParams.add(linkedWith.getName());
            createMenuItemForParameter(linkedWith.getName());
            linkedWith = null;
        }
    }

    private void createMenuItemForParameter(String parameterName) {
        MenuButton actionButton = (MenuButton) availableActions.get();
        String itemName = String.format(messages.get("LinkedPropertyTableModel.LinkedWith"), parameterName);

        // Items are matched by display text, so a name that both the listener and
        // addPreviousLinkedItemToMenu try to add appears only once.
        if (((MenuButton) availableActions.get()).getItems().stream().anyMatch(item -> item.getText().equals(itemName))) {
            return;
        }
        MenuItem linkItem = new MenuItem(itemName);
        linkItem.getStyleClass().add("parameter-action-menu-item");
        // Precondition: the name must belong to newParams, otherwise get throws
        // NoSuchElementException.
        linkItem.setUserData(newParams.stream().filter(param -> param.getName().equals(parameterName)).findFirst().get());
        addLinkListener(linkItem);
        actionButton.getItems().add(linkItem);
    }

    private void removeMenuItem(String paramName) {
        MenuButton actionButton = (MenuButton) availableActions.get();

        // Matches on the linked parameter's name; the Remove item carries no user data and is
        // skipped by the null check.
        Optional<MenuItem> paramItem = actionButton.getItems().stream().filter(item -> {
            RestRefactoringParameter currentParameter = (RestRefactoringParameter) item.getUserData();
            if (currentParameter != null && currentParameter.getName().equals(paramName)) {
                return true;
            }
            return false;
        }).findFirst();

        if (paramItem.isPresent()) {
            paramItem.get().setOnAction(null);
            actionButton.getItems().remove(paramItem.get());
        }
    }

    private boolean resolveParameters(RestRefactoringParameter linkedParam) {
        // showAndWait blocks until the modal dialog closes; a non-null result means the user
        // accepted a merged parameter, which becomes this row's outcome.
        ParametersDiffDialog diffDialog = new ParametersDiffDialog(linkedParam, property);
        diffDialog.showAndWait();
        if (diffDialog.getRefactoredParameter() != null) {
            refactoredParameter = diffDialog.getRefactoredParameter();
            changeToLinked();
            return true;
        }
        return false;
    }

    private void changeToRemoved() {
        result.setText(PARAMETER_WILL_BE_REMOVED);
        result.setTooltip(null);
    }

    private void changeToLinked() {
        result.setText(refactoredParameter.getName());
        RestManualRefactoringHelper.setTooltipForRefactoredParam(refactoredParameter, result);
    }

    public RestManualRefactoringHelper.RefactoredParameter getRefactoredParameter() {
        return refactoredParameter;
    }

    private class AvailableParametersChangeListener implements ListChangeListener {

        @Override
        public void onChanged(Change c) {
            // One notification can carry several changes, so each is visited in turn: removals
            // drop menu items and additions create them.
            while (c.next()) {
                if (c.wasRemoved()) {
                    List<String> linkedProperties = c.getRemoved();
                    for (String propertyName : linkedProperties) {
                        removeMenuItem(propertyName);
                    }
                } else if (c.wasAdded()) {
                    List<String> unlinkedProperties = c.getAddedSubList();
                    for (String propertyName : unlinkedProperties) {
                        createMenuItemForParameter(propertyName);
                    }
                }
            }
        }
    }

    public void release() {
        // the listener is only registered when there were parameters to link with
        if (availableParamsListListener != null) {
            availableForLinkParams.removeListener(availableParamsListListener);
        }
        // Clearing every item's handler detaches the lambdas, which capture this model, from the
        // menu.
        Node node = availableActions.get();
        if (node != null && node instanceof MenuButton) {
            MenuButton actionButton = (MenuButton) node;
            actionButton.setOnAction(null);
            actionButton.getItems().forEach(item -> item.setOnAction(null));
        }
    }
}
