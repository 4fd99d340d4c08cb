package com.welvitro.ready.ui;

import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BoxSelectorGroup<T> extends JPanel {
    public static final String SELECTED_VALUE_PROPERTY = "selectedValue";

    private final List<BoxSelector<T>> selectors;
    private T selectedValue;

    public BoxSelectorGroup(List<BoxSelector<T>> selectors) {
        super(new FlowLayout(FlowLayout.CENTER, 30, 0));
        setOpaque(false);
        this.selectors = new ArrayList<>(selectors);
        for (BoxSelector<T> selector : this.selectors) {
            add(selector);
            selector.addPropertyChangeListener("selected", evt -> {
                if (Boolean.TRUE.equals(evt.getNewValue())) {
                    select(selector);
                }
            });
        }
    }

    private void select(BoxSelector<T> chosen) {
        for (BoxSelector<T> selector : selectors) {
            if (selector != chosen && selector.isSelected()) {
                selector.setSelected(false);
            }
        }
        T oldValue = selectedValue;
        selectedValue = chosen.getValue();
        firePropertyChange(SELECTED_VALUE_PROPERTY, oldValue, selectedValue);
    }

    public T getSelectedValue() {
        return selectedValue;
    }

    public List<BoxSelector<T>> getSelectors() {
        return selectors;
    }

    public void addSelectedValueChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(SELECTED_VALUE_PROPERTY, listener);
    }

    public void removeSelectedValueChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(SELECTED_VALUE_PROPERTY, listener);
    }
}
