/*
 * Guice type listener that, for each type Guice encounters, registers one
 * InjectActionMembersInjector per declared field typed SoapUIAction that carries InjectAction.
 */
package com.welvitro.ready.actions.annotations;

import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.reflect.Field;

public class InjectActionTypeListener implements TypeListener {
    @Inject
    SoapUIActionRegistry actionRegistry;

    @Override
    public <I> void hear( TypeLiteral<I> typeLiteral, TypeEncounter<I> typeEncounter ) {
        for( Field field : typeLiteral.getRawType().getDeclaredFields() ) {
            // getDeclaredFields skips inherited fields, and the == test means fields typed as a
            // subclass or supertype of SoapUIAction are not injected.
            if( field.getType() == SoapUIAction.class && field.isAnnotationPresent( InjectAction.class ) ) {
                typeEncounter.register( new InjectActionMembersInjector<I>( field, field.getAnnotation( InjectAction.class ).value() ) );
            }
        }
    }
}
