package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.dnd.ModelItemDropHandler;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler;

import java.awt.dnd.DnDConstants;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractAfterModelItemDropHandler<T1 extends ModelItem, T2 extends ModelItem>
        implements ModelItemDropHandler<ModelItem> {
    private final Class<T1> sourceClass;
    private final Class<T2> targetClass;

    protected AbstractAfterModelItemDropHandler(Class<T1> sourceClass, Class<T2> targetClass) {
        this.sourceClass = sourceClass;
        this.targetClass = targetClass;
    }

    private boolean applies(Object source, ModelItem target) {
        return sourceClass.isInstance(source) && targetClass.isInstance(target);
    }

    private static boolean isCopy(int dropType) {
        return (dropType & DnDConstants.ACTION_MOVE) == 0;
    }

    @Override
    public boolean canDrop(Object source, ModelItem target, int dropType, int dropPosition) {
        if (!applies(source, target)) {
            return false;
        }
        T1 s = sourceClass.cast(source);
        T2 t = targetClass.cast(target);
        if (dropPosition == SoapUIDragAndDropHandler.BEFORE_DROP_TYPE) {
            return isCopy(dropType) ? canCopyBefore(s, t) : canMoveBefore(s, t);
        }
        if (dropPosition == SoapUIDragAndDropHandler.AFTER_DROP_TYPE) {
            return isCopy(dropType) ? canCopyAfter(s, t) : canMoveAfter(s, t);
        }
        return false;
    }

    @Override
    public boolean drop(Object source, ModelItem target, int dropType, int dropPosition) {
        if (!canDrop(source, target, dropType, dropPosition)) {
            return false;
        }
        T1 s = sourceClass.cast(source);
        T2 t = targetClass.cast(target);
        if (dropPosition == SoapUIDragAndDropHandler.BEFORE_DROP_TYPE) {
            return isCopy(dropType) ? copyBefore(s, t) : moveBefore(s, t);
        }
        return isCopy(dropType) ? copyAfter(s, t) : moveAfter(s, t);
    }

    @Override
    public String getDropInfo(Object source, ModelItem target, int dropType, int dropPosition) {
        if (!applies(source, target)) {
            return null;
        }
        T1 s = sourceClass.cast(source);
        T2 t = targetClass.cast(target);
        if (dropPosition == SoapUIDragAndDropHandler.BEFORE_DROP_TYPE) {
            return isCopy(dropType) ? getCopyBeforeInfo(s, t) : getMoveBeforeInfo(s, t);
        }
        return isCopy(dropType) ? getCopyAfterInfo(s, t) : getMoveAfterInfo(s, t);
    }

    /** The index an item at fromIndex ends up at when it goes after (or before) the item at toIndex. */
    protected int adjustTargetIndex(int fromIndex, int toIndex, boolean after) {
        if (after) {
            return fromIndex < toIndex ? toIndex : toIndex + 1;
        }
        return fromIndex < toIndex ? toIndex - 1 : toIndex;
    }

    public abstract boolean canCopyAfter(T1 source, T2 target);

    public abstract boolean canMoveAfter(T1 source, T2 target);

    public abstract boolean copyAfter(T1 source, T2 target);

    public abstract boolean moveAfter(T1 source, T2 target);

    public abstract String getCopyAfterInfo(T1 source, T2 target);

    public abstract String getMoveAfterInfo(T1 source, T2 target);

    public boolean canCopyBefore(T1 source, T2 target) {
        return false;
    }

    public boolean canMoveBefore(T1 source, T2 target) {
        return false;
    }

    public boolean copyBefore(T1 source, T2 target) {
        return false;
    }

    public boolean moveBefore(T1 source, T2 target) {
        return false;
    }

    String getCopyBeforeInfo(T1 source, T2 target) {
        return getCopyAfterInfo(source, target);
    }

    String getMoveBeforeInfo(T1 source, T2 target) {
        return getMoveAfterInfo(source, target);
    }
}
