/*
 * Base wizard step for entering one or more URL rows, each made of an HTTP method combo box, a URL
 * text field and a remove button. The fields and combos live in the lists urls and methods, which
 * stay index aligned because rows are always added to and removed from both together, and
 * subclasses read them by index in proceed. Readiness is recomputed after every field edit and
 * every removal, from whether any field has content. The add and remove actions are inner classes
 * that change the shared row panel and lists, then revalidate and repaint.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public abstract class URLSetupPanelBase extends WizardStepPanel {
    private static final int URL_FIELD_COLUMN_COUNT = 27;
    private static final int NO_FRAME_BUTTON_TEXT_SIZE = 14;
    /**
     * Messages are looked up by URISetupPanel's class, so every subclass shares its keys, such as
     * URISetup.StepName.
     */
    protected static final MessageSupport messages = MessageSupport.getMessages(URISetupPanel.class);
    /**
     * Accessible name given to the arrow button inside each method combo box.
     */
    private static final String HTTP_METHOD_COMBOBOX_DROPDOWN = "http method combobox dropdown";
    protected JPanel uriListPanel;
    /**
     * One-based number appended to each new row's accessible names; it grows with every added row
     * and resets to 1 only once every row is removed, so e.g. removing row 2 of 3 and adding a row
     * gives 4.
     */
    private int urlFieldCounter = 1;
    /**
     * URL fields in row order; index i pairs with methods index i.
     */
    protected List<JTextField> urls = new ArrayList<>();
    /**
     * Shared with subclasses, which use it to build REST services from the entered rows.
     */
    protected RestServiceBuilder restServiceBuilder = new RestServiceBuilder();
    protected List<JComboBox<RestRequestInterface.HttpMethod>> methods = new ArrayList<>();

    public URLSetupPanelBase() {
        setLayout(GlobalStyles.growFillLayout());
        // doBuild runs inside this constructor, after the field initializers, so the lists exist
        // but a subclass's own fields are not yet set while the first row is built.
        doBuild();
    }

    @Override
    protected Component build() {
        JPanel contentPanel = new JPanel(new MigLayout("", "16[grow,fill]16", "8[]15[]0"));
        contentPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);

        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        headerPanel.setBackground(GlobalColors.CONCRETE);

        JLabel httpMethodLabel = new JLabel("Method type");
        changeLabelFont(httpMethodLabel);
        headerPanel.add(httpMethodLabel);

        JLabel urlLabel = new JLabel("Method URL");
        changeLabelFont(urlLabel);
        // Fixed left paddings place the header labels; the header sits in a separate FlowLayout
        // panel, so the paddings do not follow the row columns.
        urlLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
        headerPanel.add(urlLabel);

        JLabel removeLabel = new JLabel("Remove");
        changeLabelFont(removeLabel);
        removeLabel.setBorder(BorderFactory.createEmptyBorder(0, 650, 0, 0));
        headerPanel.add(removeLabel);

        // Three columns per row: the combo aligned left, the URL field growing to fill, and the
        // remove button shrinking.
        uriListPanel = new JPanel(new MigLayout("", "0[left]8[grow,fill]10[shrink]5", "0[]0"));
        uriListPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);

        JLabel description = createHeaderLabel(messages.get("URISetup.Description"));
        contentPanel.add(description, "span,wrap,gapx 0,gapy 0");
        contentPanel.add(headerPanel, "span,wrap,gapx 0,gapy 0");

        // The first row must exist before the deferred focus request below reads urls.get(0).
        createUrlField();

        JButton addButton = createNoFrameButton();
        AddUriAction addUriAction = new AddUriAction();
        addButton.setAction(addUriAction);
        addButton.setRolloverIcon((ImageIcon) addUriAction.getValue("rolloverIcon"));
        addButton.addMouseListener(new URLSetupPanelBase.ActionButtonListener());
        UISupport.setFocusOnBorderLessButton(addButton);


        CommonJScrollPane scrollPane = new CommonJScrollPane(uriListPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        contentPanel.add(scrollPane, "wrap");

        JPanel buttonPanel = new JPanel(new MigLayout("wrap 2", "0[]8[shrink 0]0", "0[]8"));
        buttonPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        contentPanel.add(buttonPanel);

        buttonPanel.add(addButton);

        // Focus goes to the first URL field once pending events run, after build has returned its
        // panel.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                urls.get(0).requestFocus();
            }
        });

        return contentPanel;
    }

    private void changeLabelFont(JLabel label) {
        // Keeps the label's font face and size and only makes it bold.
        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
    }

    /**
     * A borderless, left-aligned button in wizard colors, used for the add button and for each
     * row's remove button.
     */
    protected JButton createNoFrameButton() {
        JButton button = new JButton();
        button.setFont(GlobalStyles.Fonts.createSemibold(NO_FRAME_BUTTON_TEXT_SIZE));
        button.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        button.setBorderPainted(false);
        button.setForeground(GlobalStyles.Wizard.BUTTON_FOREGROUND);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        return button;
    }

    /**
     * Swaps the foreground between the hover and normal colors; it is attached to the add button
     * and to every remove button.
     */
    private static class ActionButtonListener extends MouseAdapter {
        @Override
        public void mouseEntered(MouseEvent e) {
            if (e.getSource() instanceof JButton) {
                ((JButton) e.getSource()).setForeground(GlobalStyles.Wizard.BUTTON_HOVERED_FOREGROUND);
            }
        }

        /**
         * Casts without an instanceof check, so only buttons may register this listener.
         */
        @Override
        public void mouseExited(MouseEvent e) {
            ((JButton) e.getSource()).setForeground(GlobalStyles.Wizard.BUTTON_FOREGROUND);
        }
    }

    @Override
    public String getStepName() {
        return messages.get("URISetup.StepName");
    }

    /**
     * Each edit rechecks every field, not just this one, so clearing one field keeps the step
     * ready while another still has text.
     */
    protected void addListener(JTextField textField) {
        textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                setReadyToProceed(urlFieldsContainLeastOneValue());
            }
        });
    }

    /**
     * hasContent decides; e.g. fields "" and "x" give true, while all empty fields or an empty
     * list give false.
     */
    protected boolean urlFieldsContainLeastOneValue() {
        for (JTextField textField : urls) {
            if (StringUtils.hasContent(textField.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one row, adds its three components to uriListPanel in column order, appends the combo
     * and field to methods and urls at the same index, then attaches the readiness listener.
     */
    protected void createUrlField() {
        JTextField uri = TextFieldFactory.createTextField(URL_FIELD_COLUMN_COUNT);
        uri.setName("Url");
        uri.getAccessibleContext().setAccessibleName("method url " + urlFieldCounter);
        JTextComponentPopupMenu.add(uri);
        // The model holds every HttpMethod value, and DefaultComboBoxModel selects the first one
        // by default.
        JComboBox methodsComboBox = ComboBoxFactory.createComboBox(new DefaultComboBoxModel(RestRequestInterface.HttpMethod.values())).withXSSize();
        UISupport.setFocusLineBorder(methodsComboBox);
        methodsComboBox.getAccessibleContext().setAccessibleName("method type " + urlFieldCounter);
        methodsComboBox.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                // The super call applies the selection and focus styling; the text is then
                // replaced by the enum constant's name.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof RestRequestInterface.HttpMethod) {
                    RestRequestInterface.HttpMethod method = (RestRequestInterface.HttpMethod) value;
                    setText(method.name());
                }
                return this;
            }
        });
        // Names the combo's internal arrow button for accessibility, finding it only if the look
        // and feel adds it as a direct child.
        for (Component comp : methodsComboBox.getComponents()) {
            if (comp instanceof JButton) {
                comp.getAccessibleContext().setAccessibleName(HTTP_METHOD_COMBOBOX_DROPDOWN);
            }
        }
        JButton removeButton = createNoFrameButton();
        // The action keeps references to this row's three components, so a click removes exactly
        // this row.
        RemoveUriAction removeUriAction = new RemoveUriAction(removeButton, uri, methodsComboBox);
        removeButton.setAction(removeUriAction);
        removeButton.setBorder(new EmptyBorder(2, 2, 2, 2));
        removeButton.getAccessibleContext().setAccessibleName("remove url button " + urlFieldCounter);
        UISupport.setFocusOnBorderLessButton(removeButton);
        removeButton.setRolloverIcon((ImageIcon) removeUriAction.getValue("rolloverIcon"));
        removeButton.addMouseListener(new URLSetupPanelBase.ActionButtonListener());

        uriListPanel.add(methodsComboBox, "push,al left");
        uriListPanel.add(uri);
        // wrap ends the row so the next row starts on a new line.
        uriListPanel.add(removeButton, "wrap");

        // Both lists are appended together, so indexes stay aligned.
        methods.add(methodsComboBox);
        urls.add(uri);

        addListener(uri);

        // Incremented after use, so the next row gets the next number.
        urlFieldCounter++;
    }

    /**
     * An inner class, so it can call createUrlField and revalidate the enclosing panel.
     */
    class AddUriAction extends AbstractAction {
        private final static String ADD_URL_BUTTON_TEXT = "Add URL";

        public AddUriAction() {
            super(ADD_URL_BUTTON_TEXT,
                    SVGCollectionManager.getOrCreateImage("/wizard_add_icon.svg", SVGIconState.DEFAULT));
            // The rollover icon is stored under a custom key, and build reads it back to set the
            // button's rollover icon.
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/wizard_add_icon.svg", SVGIconState.HOVERED));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            createUrlField();
            // revalidate lays out the new row and repaint redraws it.
            URLSetupPanelBase.this.revalidate();
            URLSetupPanelBase.this.repaint();
        }
    }

    class RemoveUriAction extends AbstractAction {
        private final static String REMOVE_BUTTON_TEXT = "Remove";

        JTextField urlField;
        JComboBox<RestRequestInterface.HttpMethod> methodComboBox;
        JButton removeButton;

        public RemoveUriAction(JButton removeButton, JTextField urlField, JComboBox<RestRequestInterface.HttpMethod> methodComboBox) {
            super(REMOVE_BUTTON_TEXT,
                    SVGCollectionManager.getOrCreateImage("/wizard_remove_icon.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/wizard_remove_icon.svg", SVGIconState.HOVERED));
            this.urlField = urlField;
            this.methodComboBox = methodComboBox;
            this.removeButton = removeButton;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Removes this row's components and takes its field and combo out of both lists
            // together, so the remaining rows stay aligned.
            uriListPanel.remove(urlField);
            uriListPanel.remove(removeButton);
            urls.remove(urlField);
            methods.remove(methodComboBox);
            uriListPanel.remove(methodComboBox);
            // Recomputed because the removed field may have been the only one with content.
            setReadyToProceed(urlFieldsContainLeastOneValue());

            URLSetupPanelBase.this.revalidate();
            URLSetupPanelBase.this.repaint();

            // Numbering restarts only when no rows remain, so the next added row gets 1 again.
            if (urls.isEmpty()) {
                urlFieldCounter = 1;
            }
        }
    }
}
