/*
 * Base JavaFX dialog for refactoring steps. buildDialog makes it application-modal with a dialog
 * pane that uses the platform button order, the product icon and the REST refactoring stylesheet,
 * fixes its size, then adds a Refactor button and a Cancel button. buildDialog must be called
 * before the dialog is shown. Subclasses override handleOk to act on Refactor.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UIFXSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class RestRefactoringBaseDialog extends Dialog {
    private static final String PRODUCT_ICON_PATH = UISupport.getImageResourceUrl("/ready-api-icon-16.png").toString();
    private static final MessageSupport messages = MessageSupport.getMessages(RestRefactoringBaseDialog.class);

    protected void buildDialog() {
        this.initModality(Modality.APPLICATION_MODAL);
        this.setDialogPane(UIFXSupport.getDialogPaneWithPlatformButtonOrder());
        Scene scene = this.getDialogPane().getScene();
        // The cast expects the pane's scene to be in a Stage once the pane is set on the dialog.
        Stage stage = (Stage) scene.getWindow();
        stage.getIcons().add(new Image(PRODUCT_ICON_PATH));
        this.setResizable(false);
        String css = this.getClass().getResource(GlobalStyles.RefactoringDefinition.RestRefactoringCss).toExternalForm();
        scene.getStylesheets().add(css);
        createButtons();
    }

    private void createButtons() {
        // OK_DONE button data lets the platform button order place Refactor.
        ButtonType refactorButtonType = new ButtonType(messages.get("RestRefactoringBaseDialog.Refactor.Button"), ButtonBar.ButtonData.OK_DONE);
        this.getDialogPane().getButtonTypes().addAll(refactorButtonType, ButtonType.CANCEL);
        Button refactorButton = (Button) this.getDialogPane().lookupButton(refactorButtonType);
        refactorButton.getStyleClass().add("refactor-button");
        // Clicking Refactor goes through handleOk, so an overriding subclass decides what happens
        // before the dialog closes.
        refactorButton.setOnAction(event -> {
            handleOk();
        });
    }

    /**
     * The default only closes the dialog; an override must call close itself or through super to
     * dismiss it.
     */
    protected void handleOk() {
        close();
    }
}
