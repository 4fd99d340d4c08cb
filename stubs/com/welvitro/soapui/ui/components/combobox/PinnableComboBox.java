package com.welvitro.soapui.ui.components.combobox;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PinnableComboBox extends ComboBox<PinnableItem> {
    @Override
    public PinnableItem getSelectedItem() {
        Object item = super.getSelectedItem();
        return item instanceof PinnableItem ? (PinnableItem) item : item == null ? null : new PinnableItem(item.toString());
    }

    /** Selects by item or by the item's name. */
    @Override
    public void setSelectedItem(Object item) {
        if (item instanceof String) {
            for (int i = 0; i < getItemCount(); i++) {
                if (item.equals(getItemAt(i).getName())) {
                    super.setSelectedItem(getItemAt(i));
                    return;
                }
            }
        }
        super.setSelectedItem(item);
    }
}
