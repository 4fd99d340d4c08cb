/*
 * Shows the project's description next to a pencil icon and lets the user open an edit dialog from
 * it. The description component receives all input. A mouse click, or Enter or Space while it has
 * focus, opens the dialog. Mouse enter and exit, and focus gain and loss, flip a shared hover flag
 * that picks the hovered or default pencil icon. update() re-reads the description from the
 * project; it runs once at the end of build and again whenever the owning info panel is updated.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.DescriptionComponent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class ProjectDescriptionPanel extends JPanel {
    /**
     * Both icons load the same SVG in two states, and updateLabelOnHovered swaps them on the one
     * label.
     */
    private static final Icon HOVERED_ICON = SVGCollectionManager.getOrCreateImage("/pencil_icon.svg", SVGIconState.HOVERED);
    private static final Icon INVISIBLE_ICON = SVGCollectionManager.getOrCreateImage("/pencil_icon.svg", SVGIconState.DEFAULT);
    private static final int GAP_LEFT_SIZE = 5;
    private static final String DEFAULT_LAYOUT_CONSTRAINTS = "";
    /**
     * In MigLayout terms this gives two columns (description, then icon) with no insets or gaps;
     * the visible space between them comes from the gapleft on the icon.
     */
    private static final String DEFAULT_COLUMN_CONSTRAINTS = "0[]0[]0";
    private static final String DEFAULT_ROW_CONSTRAINTS = "0[]0";
    private static final String EDIT_PROJECT_DESCRIPTION = "Edit project description";
    private final WsdlProjectPro project;
    /**
     * The click and key listeners both go to openEditForm; from the keyboard only Enter and Space
     * trigger it, and other keys are ignored.
     */
    private final MouseListener clickListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evt) {
            openEditForm();
        }
    };
    private final KeyListener keyListener = new KeyAdapter() {

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                openEditForm();
            }
        }
    };
    /**
     * Mouse and focus listeners both set this flag, so a mouse exit clears it even while the
     * component still has focus, and a focus loss clears it while the mouse is still over it.
     */
    private boolean isHovered;
    private JLabel labelHovered;

    ProjectDescriptionPanel(WsdlProjectPro project) {
        super(new MigLayout(DEFAULT_LAYOUT_CONSTRAINTS, DEFAULT_COLUMN_CONSTRAINTS, DEFAULT_ROW_CONSTRAINTS));
        this.project = project;
        build();
    }

    private void openEditForm() {
        // The description text is not refreshed here; new text shows only when update() is next
        // called.
        EditProjectNameDialog editProjectNameDialog = new EditProjectNameDialog(project, true);
        editProjectNameDialog.show();
    }

    /**
     * These listener fields are declared after the constructor, but Java runs all field
     * initializers before the constructor body, so build() already sees them non-null.
     */
    private final MouseListener hoverListener = new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent evt) {
            setHovered(true);
        }

        @Override
        public void mouseExited(MouseEvent evt) {
            setHovered(false);
        }
    };
    private final FocusListener focusListener = new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
            setHovered(true);
        }

        @Override
        public void focusLost(FocusEvent e) {
            setHovered(false);
        }
    };
    private DescriptionComponent descriptionComponent;

    /**
     * Runs once from the constructor and creates the children that setBounds and the update
     * methods rely on.
     */
    private void build() {
        descriptionComponent = new DescriptionComponent();
        descriptionComponent.addMouseListener(hoverListener);
        descriptionComponent.addFocusListener(focusListener);
        descriptionComponent.addMouseListener(clickListener);
        descriptionComponent.addKeyListener(keyListener);
        UISupport.setFocusLineBorder(descriptionComponent);

        labelHovered = new JLabel();
        labelHovered.getAccessibleContext().setAccessibleName(EDIT_PROJECT_DESCRIPTION);
        // wmin 0% lets the description shrink down to zero width, and wmax 100% caps it at the
        // panel width, so long text does not force the row wider.
        add(descriptionComponent, "wmin 0%, wmax 100%");
        add(labelHovered, "gapleft " + GAP_LEFT_SIZE);
        // Sets text, color and icon immediately, before any model change arrives.
        update();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Example: with a panel width of 300 and a label width of 16, the description is limited
        // to 300 - 16 - 5 = 279.
        super.setBounds(x, y, width, height);
        // Limit the description to the width left beside the edit icon
        descriptionComponent.setMaxWidth(width - labelHovered.getWidth() - GAP_LEFT_SIZE);
    }

    private boolean isHovered() {
        return isHovered;
    }

    private void setHovered(boolean hovered) {
        isHovered = hovered;
        onHoverStateChange();
    }

    private void onHoverStateChange() {
        updateLabelOnHovered();
    }

    void update() {
        updateLabelDescription();
        updateLabelOnHovered();
    }

     private void updateLabelDescription() {
        String originalDescription = project.getDescription();
        final String resultDescription;
        // Null and empty descriptions both show the placeholder in the empty-description color;
        // any other text is shown as is in the normal color.
        if (StringUtils.isNullOrEmpty(originalDescription)) {
            resultDescription = "Add a description";
            descriptionComponent.setForeground(GlobalStyles.ProjectInfoPanel.EMPTY_DESCRTPTION_LABEL_FONT_COLOR);
        } else {
            resultDescription = originalDescription;
            descriptionComponent.setForeground(GlobalStyles.ProjectInfoPanel.DESCRTPTION_LABEL_FONT_COLOR);
        }
        descriptionComponent.setText(resultDescription);
    }

    private void updateLabelOnHovered() {
        // The flag only chooses which icon state to show; the label itself stays in the layout
        // either way.
        if (isHovered()) {
            labelHovered.setIcon(HOVERED_ICON);
        } else {
            labelHovered.setIcon(INVISIBLE_ICON);
        }
    }
}
