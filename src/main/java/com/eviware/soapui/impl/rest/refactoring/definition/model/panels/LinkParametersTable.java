/*
 * Shows one row per removed REST parameter, letting the user keep it removed or link it with one
 * of the new parameters. The new parameters' names go into one observable list shared by every row
 * model, so linking a name in one row takes it out of the other rows' menus. getLinkedParams then
 * gathers each row's outcome, and release detaches the rows' listeners.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.support.MessageSupport;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.commons.collections.CollectionUtils;

public class LinkParametersTable extends TableView {
    private ObservableList<LinkedPropertyTableModel> tableModels = FXCollections.observableArrayList();
    private static final MessageSupport messages = MessageSupport.getMessages(LinkParametersTable.class);

    public LinkParametersTable(List<RestParamProperty> removed, List<RestRefactoringParameter> newParams) {
        // Stays null when there are no new parameters, in which case each row shows a plain remove
        // label instead of a menu.
        ObservableList<String> availableForLinkParams = null;
        if (CollectionUtils.isNotEmpty(newParams)) {
            availableForLinkParams = FXCollections.observableArrayList(newParams.stream()
                    .map(RestRefactoringParameter::getName).collect(Collectors.toList()));

        }
        for (RestParamProperty property : removed) {
            LinkedPropertyTableModel model = new LinkedPropertyTableModel(property, newParams, availableForLinkParams);
            tableModels.add(model);
        }
        configure();
    }


    private void configure() {
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY);
        getStyleClass().add("link-parameters-table");
        getStyleClass().add("default-text");
        TableColumn oldPropertyName = new TableColumn(messages.get("LinkParametersTable.Column.OldParamName"));
        // Each PropertyValueFactory calls the matching getter on the row model; the action and
        // result columns receive Node values, which the default cells show as graphics.
        oldPropertyName.setCellValueFactory(new PropertyValueFactory("name"));

        TableColumn action = new TableColumn(messages.get("LinkParametersTable.Column.Action"));
        action.setCellValueFactory(new PropertyValueFactory("availableActions"));

        TableColumn result = new TableColumn(messages.get("LinkParametersTable.Column.Result"));
        result.setCellValueFactory(new PropertyValueFactory("result"));
        setItems(tableModels);
        getColumns().addAll(oldPropertyName, action, result);

    }

    /**
     * Every row sets a refactored parameter when built and only replaces it with another non-null
     * one, so unlinked rows contribute their removal entry and null is returned only when no
     * properties were removed.
     */
    public List<RestManualRefactoringHelper.RefactoredParameter> getLinkedParams() {
        List<RestManualRefactoringHelper.RefactoredParameter> parametersSummary = new LinkedList();

        for (LinkedPropertyTableModel parameter : tableModels) {
            if (parameter.getRefactoredParameter() != null) {
                parametersSummary.add(parameter.getRefactoredParameter());
            }
        }

        if (!parametersSummary.isEmpty()) {
            return parametersSummary;
        }

        return null;
    }

    public void release() {
        tableModels.forEach(model -> model.release());
    }
}
