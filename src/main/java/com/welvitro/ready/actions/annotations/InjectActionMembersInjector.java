/*
 * Writes into one field of each injected instance the action the global action registry returns
 * for the stored id; the lookup runs again on every injection.
 */
package com.welvitro.ready.actions.annotations;

import com.google.inject.MembersInjector;
import com.welvitro.ready.core.Registries;

import java.lang.reflect.Field;

public class InjectActionMembersInjector<T> implements MembersInjector<T> {
    private final Field field;
    private final String actionId;

    public InjectActionMembersInjector( Field field, String actionId ) {
        this.field = field;
        this.actionId = actionId;

        // Lets the write in injectMembers reach private fields.
        field.setAccessible( true );
    }

    @Override
    public void injectMembers( T instance ) {
        try {
            field.set( instance, Registries.getActionRegistry().getAction( actionId ) );
        } catch( IllegalAccessException e ) {
            throw new RuntimeException( e );
        }
    }

}
