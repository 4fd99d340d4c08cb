package org.japura.gui.model;

import org.japura.gui.event.ListCheckListener;
import org.japura.gui.event.ListEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractListModel;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: the items of
 * a check list in their order, and which of them are checked. Check listeners hear every change of
 * the checks.
 */
public class ListCheckModel extends AbstractListModel<Object> {
    private final List<Object> elements = new ArrayList<>();
    private final Set<Object> checkeds = new LinkedHashSet<>();
    private final List<ListCheckListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public int getSize() {
        return elements.size();
    }

    @Override
    public Object getElementAt(int index) {
        return elements.get(index);
    }

    public List<Object> getElements() {
        return new ArrayList<>(elements);
    }

    public boolean contains(Object value) {
        return elements.contains(value);
    }

    public void addElement(Object... values) {
        if (values.length == 0) {
            return;
        }
        int first = elements.size();
        elements.addAll(Arrays.asList(values));
        fireIntervalAdded(this, first, elements.size() - 1);
    }

    public void removeElement(Object... values) {
        List<Object> unchecked = new ArrayList<>();
        for (Object value : values) {
            int index = elements.indexOf(value);
            if (index >= 0) {
                elements.remove(index);
                fireIntervalRemoved(this, index, index);
                if (checkeds.remove(value)) {
                    unchecked.add(value);
                }
            }
        }
        fireRemoveCheck(unchecked);
    }

    public void clear() {
        int size = elements.size();
        List<Object> unchecked = new ArrayList<>(checkeds);
        elements.clear();
        checkeds.clear();
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
        fireRemoveCheck(unchecked);
    }

    public boolean isChecked(Object value) {
        return checkeds.contains(value);
    }

    public List<Object> getCheckeds() {
        List<Object> result = new ArrayList<>();
        for (Object element : elements) {
            if (checkeds.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public int getCheckedsCount() {
        return getCheckeds().size();
    }

    /** Checks the given items that the model holds. */
    public void addCheck(Object... values) {
        List<Object> checked = new ArrayList<>();
        for (Object value : values) {
            if (elements.contains(value) && checkeds.add(value)) {
                checked.add(value);
            }
        }
        if (!checked.isEmpty()) {
            fireContentsChanged(this, 0, elements.size() - 1);
            ListEvent event = new ListEvent(this, checked);
            for (ListCheckListener listener : listeners) {
                listener.addCheck(event);
            }
        }
    }

    public void removeCheck(Object... values) {
        List<Object> unchecked = new ArrayList<>();
        for (Object value : values) {
            if (checkeds.remove(value)) {
                unchecked.add(value);
            }
        }
        if (!unchecked.isEmpty()) {
            fireContentsChanged(this, 0, elements.size() - 1);
        }
        fireRemoveCheck(unchecked);
    }

    public void checkAll() {
        addCheck(elements.toArray());
    }

    public void removeChecks() {
        removeCheck(checkeds.toArray());
    }

    public void addListCheckListener(ListCheckListener listener) {
        listeners.add(listener);
    }

    public void removeListCheckListener(ListCheckListener listener) {
        listeners.remove(listener);
    }

    private void fireRemoveCheck(List<Object> unchecked) {
        if (unchecked.isEmpty()) {
            return;
        }
        ListEvent event = new ListEvent(this, unchecked);
        for (ListCheckListener listener : listeners) {
            listener.removeCheck(event);
        }
    }
}
