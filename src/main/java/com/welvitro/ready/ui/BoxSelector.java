/*
 * A fixed-size selectable card holding a value of type T. Its inner button either toggles
 * selection or, for a Pro feature without a valid license, starts a trial or license acquisition.
 * Every constructor funnels into the six-argument one, which reads license state, builds the card
 * through GlobalStyles.makeSelectorButton with the button from makeSelectButton, and registers on
 * the EventBus. A mouse press followed by a release on the button drives setSelected, which fires
 * a "selected" property change, and updateButtonText keeps text and colors in step with the
 * selected flag. License update messages for the same module refresh the button and drop the
 * upgrade hint.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * Marked as an event handler so the EventBus registration in the constructor delivers
 * LicenseUpdatedMessage to handleLicenseUpdated.
 */
@ReadyApiEventHandler
public class BoxSelector<T> extends JPanel {
    public static final Color BACKGROUND_COLOR = Color.WHITE;
    public static final Color FOREGROUND_COLOR = ReadyApiStyles.Colors.ENABLED_BUTTON;
    private static final int SELECTOR_WIDTH = 220;
    private static final int SELECTOR_HEIGHT = 190;
    /**
     * Scaled once at class load; the card reports this as its preferred, minimum and maximum size,
     * and the inner button takes a third of its height.
     */
    private final static Dimension FIXED_SIZE = ScreenHelper.getScaledDimension(SELECTOR_WIDTH, SELECTOR_HEIGHT);
    public static final float STANDARD_FONT = 16.f;
    public static final float SMALL_FONT = 14.f;
    public static final String DEFAULT_BUTTON_TEXT = "Select";
    public static final String SELECTED_BUTTON_TEXT = "Selected";
    /**
     * Property name fired from false to true when a click starts a Pro trial, so listeners can
     * react to the license change.
     */
    public static final String LICENSE_CHAGE_PROPERTY = "license";
    private static final String SELECTED_PROPERTY = "selected";
    final T value;
    boolean selected;
    private JLabel label;
    private JLabel descriptionLabel;
    private JPanel button;
    /**
     * Set on press and cleared when the pointer leaves the button, so a release counts as a click
     * only if the press happened and the pointer stayed inside.
     */
    private boolean mousePressed;
    private LicenseManagerService licenseManagerService;
    private boolean isProFeature;
    /**
     * Only set when a license service is given; while null, unlicensed clicks do nothing and
     * license updates are ignored.
     */
    private LicensedModule module;
    private String buttonText;
    private JDialog parentDialog;

    public BoxSelector(T value, String description) {
        this(value, description, false, null, null);
    }

    public BoxSelector(T value, String description, String buttonText) {
        this(value, description,buttonText, false, null, null);
    }

    public BoxSelector(T value, String description, boolean isProFeature, @Nullable LicenseManagerService licenseManagerService, JDialog parentDialog) {
        this(value, description, DEFAULT_BUTTON_TEXT, isProFeature,licenseManagerService, parentDialog);
    }

    public BoxSelector(T value, String description, BoxSelectorStyle style) {
        this(value, description, DEFAULT_BUTTON_TEXT, style);
    }

    public BoxSelector(T value, String description, String buttonText, BoxSelectorStyle style) {
        this(value, description, buttonText, false, null, null, style);
    }

    /**
     * Applies the style after the main constructor has run, replacing the white background it
     * sets.
     */
    public BoxSelector(T value, String description, String buttonText, boolean isProFeature, @Nullable LicenseManagerService licenseManagerService, JDialog parentDialog, BoxSelectorStyle style) {
        this(value, description, buttonText, isProFeature, licenseManagerService, parentDialog);
        setBackground(style.getBackgroundColor());
    }

    /**
     * Derives the button's component name from the value's text with spaces and exclamation marks
     * removed, e.g. "Run Now!" becomes "RunNow".
     */
    private String getComponentName(T value) {
        return value.toString().replace(" ", "").replace("!", "");
    }

    public BoxSelector(T value, String description, String buttonText, boolean isProFeature, @Nullable LicenseManagerService licenseManagerService, JDialog parentDialog) {
        super(new BorderLayout());

        // These fields must be assigned before makeSelectButton runs below, since it reads
        // buttonText, module and isProFeature to pick the label.
        this.parentDialog = parentDialog;
        this.buttonText = buttonText;
        this.licenseManagerService = licenseManagerService;
        if (this.licenseManagerService != null) {
            this.module = this.licenseManagerService.getLicensedModule();
        }
        this.isProFeature = isProFeature;

        this.value = value;
        setBackground(BACKGROUND_COLOR);

        add(GlobalStyles.makeSelectorButton(this, value.toString(), description, makeSelectButton(value)));


        // Registration lets handleLicenseUpdated receive license update messages for this card.
        EventBus.getEventBus().register(this);
    }

    public void setLabelText(String txt) {
        label.setText(txt);
    }

    public T getValue() {
        return value;
    }

    public void setSelected(boolean selected) {
        // Selection changes are ignored while a Pro feature lacks a valid license; an unchanged
        // value returns early so no duplicate property change is fired.
        if (hasOrDoesntNeedLicense()) {
            if (this.selected == selected) {
                return;
            }

            boolean oldValue = this.selected;
            this.selected = selected;

            updateButtonText();

            firePropertyChange(SELECTED_PROPERTY, oldValue, this.selected);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    private Component makeSelectButton(T itemValue) {
        // Centers its children in a growing cell; the label is added first, and an optional
        // description label second.
        button = new JPanel(new MigLayout("wrap", "0[grow, center]0", "0[grow, center]0"));

        button.setName(getComponentName(itemValue));

        EmptyBorder innerBorder = new EmptyBorder(8, 8, 8, 8);

        // Licensed or non-Pro cards show the configured button text; otherwise the text offers a
        // trial when the module allows one, else license acquisition.
        if (hasOrDoesntNeedLicense()) {
            this.label = new JLabel(buttonText);

        } else {
            this.label = new JLabel(module != null && LicenseUtil.isTrialActivationAvailable(module) ?
                    "Start Pro Trial" :
                    "Acquire License");
        }

        button.setBackground(BACKGROUND_COLOR);
        label.setForeground(FOREGROUND_COLOR);
        button.setBorder(new CompoundBorder(new MatteBorder(1, 1, 1, 1, FOREGROUND_COLOR), innerBorder));

        label.setFont(button.getFont().deriveFont(STANDARD_FONT));
        label.setOpaque(false);

        button.add(label);

        // The description label gives the button two children, which updateButtonText later treats
        // as the sign to strip it.
        if (!hasOrDoesntNeedLicense()) {
            label.setFont(button.getFont().deriveFont(STANDARD_FONT));
            descriptionLabel = new JLabel(module != null && LicenseUtil.isTrialActivationAvailable(module) ? "14 Days Trial Period" : "Upgrade to access PRO features");
            descriptionLabel.setFont(button.getFont().deriveFont(SMALL_FONT));
            descriptionLabel.setForeground(GlobalStyles.headerColor());
            button.add(descriptionLabel);
        }

        // Width matches the card and height is a third of it, e.g. 220 by 190 unscaled gives 220
        // by 63 after int truncation.
        button.setPreferredSize(new Dimension((int) FIXED_SIZE.getWidth(), (int) (FIXED_SIZE.getHeight() / 3.)));

        button.addMouseListener(new MouseAdapter() {
            // Hover inverts the colors to show the button as active.
            public void mouseEntered(MouseEvent mouseEvent) {
                button.setBackground(FOREGROUND_COLOR);
                label.setForeground(BACKGROUND_COLOR);
                if (descriptionLabel != null) {
                    descriptionLabel.setForeground(BACKGROUND_COLOR);
                }
                button.repaint();
            }

            public void mouseExited(MouseEvent mouseEvent) {
                Object obj = mouseEvent.getSource();
                if (!(obj instanceof Component)) {
                    return;
                }
                Component component = (Component) obj;
                // An exit event whose point still lies inside the component is ignored; a real
                // exit resets the pressed flag and, for an unselected card, the colors, while a
                // selected card keeps its inverted colors.
                if (!component.contains(mouseEvent.getPoint())) {
                    mousePressed = false;
                    if (selected) {
                        return;
                    }
                    button.setBackground(BACKGROUND_COLOR);
                    label.setForeground(FOREGROUND_COLOR);
                    if (descriptionLabel != null) {
                        descriptionLabel.setForeground(GlobalStyles.headerColor());
                    }
                    button.repaint();
                }
            }

            public void mousePressed(MouseEvent mouseEvent) {
                mousePressed = true;
            }

            public void mouseReleased(MouseEvent mouseEvent) {
                // Licensed clicks toggle selection; unlicensed clicks ask for a license only when
                // a module is known.
                if (mousePressed) {
                    if (hasOrDoesntNeedLicense()) {
                        setSelected(!isSelected());
                        updateButtonText();
                    } else {
                        if (module != null) {
                            // Trial availability is read before tryToGetLicense runs, so the
                            // branch below follows the action the label offered.
                            boolean tryingToStartTrial = LicenseUtil.isTrialActivationAvailable(module);
                            LicenseUtil.tryToGetLicense(module, BoxSelector.class.getName());
                            // Without a trial the parent dialog is closed; when a trial was
                            // offered, the license property change is fired instead.
                            if (!tryingToStartTrial) {
                                if (parentDialog != null) {
                                    parentDialog.dispose();
                                }
                            } else {
                                firePropertyChange(LICENSE_CHAGE_PROPERTY, false, true);
                            }
                        }
                    }
                }
            }
        });

        return button;
    }


    @Handler
    public void handleLicenseUpdated(LicenseUpdatedMessage event) {
        // Cards built without a license service have no module and ignore all license updates.
        if (module == null) {
            return;
        }

        if (LicenseUtil.nameMatchesModule(event.getLicensedModuleName(), module)) {
            updateButtonText();
        }
    }

    /**
     * Returns false only when the card is a Pro feature, a license service is present and its
     * license is invalid; the license is queried on each call, so a newly valid license takes
     * effect without rebuilding the card.
     */
    private Boolean hasOrDoesntNeedLicense() {
        // if the production doesn't have a pro feature it can be used independent of the PRO version
        if (isProFeature && licenseManagerService != null && !licenseManagerService.isLicenseValid()) {
            return false;
        }
        return true;
    }

    @Override
    public Dimension getPreferredSize() {
        return FIXED_SIZE;
    }

    @Override
    public Dimension getMinimumSize() {
        return FIXED_SIZE;
    }

    @Override
    public Dimension getMaximumSize() {
        return FIXED_SIZE;
    }

    private void updateButtonText() {
        // More than one child means the upgrade description is still shown; it is removed so only
        // the label remains.
        if (button.getComponentCount() > 1) {
            button.removeAll();
            button.add(label);
            button.revalidate();
        }
        // Selected cards show "Selected" with inverted colors, matching the hover look.
        label.setText(selected ? SELECTED_BUTTON_TEXT : buttonText);
        button.setBackground(selected ? FOREGROUND_COLOR : BACKGROUND_COLOR);
        label.setForeground(selected ? BACKGROUND_COLOR : FOREGROUND_COLOR);
        repaint();
    }
}
