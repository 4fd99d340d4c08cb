package org.japura.gui;

import org.japura.gui.event.ListCheckListener;
import org.japura.gui.event.ListEvent;
import org.japura.gui.model.ListCheckModel;
import org.japura.gui.renderer.CheckListRenderer;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: a combo box
 * whose popup is a list of check boxes. The box shows the text set for the state of the checks
 * (none, some or all checked), or the checked items when no text is set for it.
 */
public class CheckComboBox extends AbstractComboBox {
    public enum CheckState {
        NONE, MULTIPLE, ALL
    }

    public static final CheckState NONE = CheckState.NONE;
    public static final CheckState MULTIPLE = CheckState.MULTIPLE;
    public static final CheckState ALL = CheckState.ALL;

    private final Map<CheckState, String> texts = new EnumMap<>(CheckState.class);
    private final ListCheckListener modelListener = new ListCheckListener() {
        @Override
        public void addCheck(ListEvent listEvent) {
            updateComboBox();
        }

        @Override
        public void removeCheck(ListEvent listEvent) {
            updateComboBox();
        }
    };
    private ListCheckModel model;
    private CheckListRenderer renderer = new CheckListRenderer();

    public CheckComboBox() {
        setModel(new ListCheckModel());
    }

    public ListCheckModel getModel() {
        return model;
    }

    public void setModel(ListCheckModel model) {
        if (this.model != null) {
            this.model.removeListCheckListener(modelListener);
        }
        this.model = model;
        model.addListCheckListener(modelListener);
        updateComboBox();
    }

    public CheckListRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(CheckListRenderer renderer) {
        this.renderer = renderer;
    }

    public void setTextFor(CheckState checkState, String text) {
        texts.put(checkState, text);
        updateComboBox();
    }

    public String getTextFor(CheckState checkState) {
        return texts.get(checkState);
    }

    public CheckState getCheckState() {
        int checked = model.getCheckeds().size();
        if (checked == 0) {
            return NONE;
        }
        return checked == model.getSize() ? ALL : MULTIPLE;
    }

    @Override
    protected void updateComboBox() {
        if (model == null) {
            return;
        }
        getComboBox().removeAllItems();
        if (model.getSize() == 0) {
            return;
        }
        String text = getTextFor(getCheckState());
        if (text == null || text.isEmpty()) {
            List<Object> checkeds = model.getCheckeds();
            StringBuilder joined = new StringBuilder();
            for (Object checked : checkeds) {
                joined.append(joined.length() == 0 ? "" : ", ").append(checked);
            }
            text = joined.toString();
        }
        getComboBox().addItem(text);
    }

    @Override
    protected JComponent getPopupComponent() {
        JList<Object> list = new JList<>(model);
        list.setCellRenderer(renderer);
        list.setVisibleRowCount(Math.min(Math.max(model.getSize(), 1), 10));
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0) {
                    Object value = model.getElementAt(index);
                    if (model.isChecked(value)) {
                        model.removeCheck(value);
                    } else {
                        model.addCheck(value);
                    }
                    list.repaint();
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        EmbeddedComponent embedded = getEmbeddedComponent();
        if (embedded != null) {
            if (embedded.getComponent() instanceof BatchSelection batchSelection) {
                batchSelection.setModel(model);
            }
            panel.add(embedded.getComponent(), BorderLayout.NORTH);
        }
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        return panel;
    }
}
