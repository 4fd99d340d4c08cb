package com.eviware.x.form.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public @interface AForm {
}
