package com.eviware.soapui.support.components;

import java.awt.LayoutManager;

import com.jgoodies.forms.layout.FormLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A form laid out as a list; it keeps its components by name like {@link SimpleForm}.
 */
public class ListStyleForm extends SimpleForm {
    public ListStyleForm() {
        super(new FormLayout("0px:none,left:pref,10px,left:default,5px:grow(1.0)"));
    }

    /** The given layout manager is taken as a hint only; the rows are laid out as a form. */
    public ListStyleForm(LayoutManager layoutManager) {
        this();
    }
}
