package com.welvitro.ready.dashboard;

import javafx.embed.swing.JFXPanel;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Icons are blank
 * placeholders: the tree ships no art.
 */
public final class JavaFXUtils {
    private static final int ICON_SIZE = 16;

    private JavaFXUtils() {
    }

    public static Image createFxIcon(String path) {
        return new WritableImage(ICON_SIZE, ICON_SIZE);
    }

    /** A Swing container for JavaFX content. */
    public static JFXPanel createStyledContainer() {
        return new JFXPanel();
    }
}
