package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemTransferable implements Transferable {
    public static final DataFlavor MODELITEM_DATAFLAVOR = new DataFlavor(ModelItem.class, "SoapUIModelItem");

    private final ModelItem modelItem;

    public ModelItemTransferable(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{MODELITEM_DATAFLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return MODELITEM_DATAFLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return modelItem;
    }
}
