/*
 * Builds a modal JavaFX welcome dialog whose left column shows a header, info text and up to three
 * option buttons, with a skip button at the bottom. The constructor stores the wizard and guide,
 * sets up the window, then calls buildContentPane, which reads those fields to decide which
 * buttons appear. Subclasses supply only the label of the create-test button through
 * getCreateTestText. Each button closes the dialog and then starts a tutorial, opens a web page,
 * or runs the quick-start wizard on the Swing thread.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UIFXSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.dashboard.JavaFXUtils;
import com.welvitro.ready.ui.actions.file.AbstractQuickStartAction;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

public abstract class IntroScreen extends Dialog {

    private static final MessageSupport messages = MessageSupport.getMessages(IntroScreen.class);
    private static final String PRODUCT_ICON_PATH =
            UISupport.getImageResourceUrl("/ready-api-icon-16.png").toString();

    private static final Image backgroundImage = JavaFXUtils.createFxIcon("/intro-background.png");

    private final static String BLUE_BUTTON_STYLE = "-fx-background-color: #1270AA; -fx-border-color: #1270AA;";
    private final static String GREEN_BUTTON_STYLE = "-fx-background-color: #229100; -fx-border-color: #229100;";

    private final OnBoardingGuide guide;
    private final AbstractQuickStartAction wizard;

    public IntroScreen(boolean fromOpenSource, AbstractQuickStartAction wizard, OnBoardingGuide guide) {
        // The fields must be set before buildContentPane runs below, because it checks them for
        // null.
        this.wizard = wizard;
        this.guide = guide;

        initModality(Modality.APPLICATION_MODAL);
        setDialogPane(UIFXSupport.getDialogPaneWithoutButtonBar());
        Scene scene = getDialogPane().getScene();
        scene.getStylesheets().add("/css/intro-styles.css");
        Stage stage = (Stage) scene.getWindow();
        stage.getIcons().add(new Image(PRODUCT_ICON_PATH));
        setResizable(false);

        setTitle(messages.get("IntroScreen.Title"));
        getDialogPane().setContent(buildContentPane(fromOpenSource));
    }

    private BorderPane buildContentPane(boolean fromOpenSource) {
        BorderPane content = new BorderPane();
        content.setStyle("-fx-border-width: 0px;");
        content.setBackground(new Background(new BackgroundImage( backgroundImage, BackgroundRepeat.NO_REPEAT,
                BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER, null ) ));
        content.setPrefSize(971,454);
        VBox vBox = new VBox(15);
        BorderPane detailsPane = new BorderPane();
        detailsPane.setPadding(new Insets(25,25,0,25));

        Label header = new Label(messages.get("IntroScreen.Header"));
        header.getStyleClass().add("intro-screen-text-header");
        header.setTextAlignment(TextAlignment.JUSTIFY);
        Label info = new Label(messages.get("IntroScreen.Info"));
        info.setMaxWidth(320);
        info.setWrapText(true);
        info.getStyleClass().add("intro-screen-info-text");
        info.setTextAlignment(TextAlignment.JUSTIFY);
        VBox.setMargin(info, new Insets(0, 0, 20, 0));

        vBox.getChildren().addAll(header, info);

        Button tutorialButton = null;
        if (guide != null) {
            // Shown only when a guide is given; it closes the dialog before starting the tutorial.
            tutorialButton = makeButton(messages.get("IntroScreen.TutorialButton"), BLUE_BUTTON_STYLE,
                    event -> {
                        close();
                        OnBoarding.runTutorial(guide);
                    });
            vBox.getChildren().add(tutorialButton);
        }

        Button migrationVideoButton = null;
        if (fromOpenSource) {
            migrationVideoButton = makeButton(messages.get("IntroScreen.MigrationButton"), GREEN_BUTTON_STYLE,
                    event -> {
                        SoapUITools.openURL("https://vendor.example/resources/videos/moving-from-open-source" +
                                "-to-pro/?utm_source=readyapi&utm_medium=starterpage");
                    });
            // Widths are chained so that the stacked buttons line up: the tutorial button follows
            // the migration button's width.
            if( tutorialButton != null )
            {
            	tutorialButton.prefWidthProperty().bind( migrationVideoButton.widthProperty());
            }
            vBox.getChildren().add(migrationVideoButton);
        }
        
        if (wizard != null) {
        	Button createTest = makeButton(getCreateTestText(), BLUE_BUTTON_STYLE,
        			event -> {
        				close();
        				// The wizard is a Swing action, so it runs on the Swing event thread
        				// rather than the JavaFX thread that handles this click. It receives a
        				// null event.
        				SwingUtilities.invokeLater(() -> {
        					wizard.actionPerformed(null);
        				});
        			});
        	
        	// The create-test button copies the tutorial width if that button exists, otherwise
        	// the migration width. With neither, it keeps its own size.
        	if( tutorialButton != null )
        	{
        		createTest.prefWidthProperty().bind( tutorialButton.widthProperty());
        	}
        	else if( migrationVideoButton != null )
        	{
        		createTest.prefWidthProperty().bind( migrationVideoButton.widthProperty());
        	}
        	
        	vBox.getChildren().add(createTest);
        }

        // A CANCEL_CLOSE type makes clicking this button close the dialog, and also lets the
        // window's own close control dismiss it.
        ButtonType skipButtonType = new ButtonType(messages.get("IntroScreen.SkipButton"),
                ButtonBar.ButtonData.CANCEL_CLOSE);
        getDialogPane().getButtonTypes().add(skipButtonType);

        // The button node is fetched from the dialog pane so that it can be styled and placed in
        // the column with the other options.
        Button skipButton = (Button) getDialogPane().lookupButton(skipButtonType);
        skipButton.getStyleClass().addAll("skip-button");
        skipButton.setPadding(Insets.EMPTY);
        vBox.getChildren().add(skipButton);

        detailsPane.setTop(vBox);
        content.setLeft(detailsPane);
        content.getStyleClass().addAll("intro-screen");

        return content;
    }

    /**
     * The inline style sets each button's colours on top of the shared option-button style class.
     */
    private static Button makeButton(String text, String styles, EventHandler eventHandler) {
        Button button = new Button(text);
        button.getStyleClass().add("option-button");
        button.setStyle(styles);
        button.setOnAction(eventHandler);

        return button;
    }

    /**
     * Label for the create-test button, which is shown only when a wizard action is given.
     */
    protected abstract String getCreateTestText();
}
