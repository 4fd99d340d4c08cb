/*
 * Marks a field to receive, at injection time, the action registered under the id given as value.
 */
package com.welvitro.ready.actions.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( ElementType.FIELD )
@Retention( RetentionPolicy.RUNTIME )
@Inherited
public @interface InjectAction {
    String value();
}
