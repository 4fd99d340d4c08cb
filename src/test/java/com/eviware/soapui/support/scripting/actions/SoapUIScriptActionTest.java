/*
 * Checks that the action registered as SoapUIScriptAction reads a parameter made of a class name,
 * a comma and a value, and performs that class with the value. Greet and Wave each record their
 * own name and the parameter they receive in the shared PERFORMED list. The test compares that
 * list with the expected entries in call order.
 */
package com.eviware.soapui.support.scripting.actions;

import com.eviware.soapui.Program;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The script action runs the action class its parameter names, with the value after the comma. */
class SoapUIScriptActionTest {
    /**
     * A thread-safe list shared by both actions. It is never cleared, so the final assertion
     * expects no other test to add to it.
     */
    static final List<String> PERFORMED = new CopyOnWriteArrayList<>();

    /**
     * Reaches the script action only by its class name, so it is public and static with a public
     * no-argument constructor.
     */
    public static class Greet extends AbstractSoapUIAction<ModelItem> {
        public Greet() {
            super("Greet", "");
        }

        @Override
        public void perform(ModelItem target, Object param) {
            PERFORMED.add("Greet " + param);
        }
    }

    public static class Wave extends AbstractSoapUIAction<ModelItem> {
        public Wave() {
            super("Wave", "");
        }

        @Override
        public void perform(ModelItem target, Object param) {
            PERFORMED.add("Wave " + param);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void eachCallRunsTheActionItNames() {
        SoapUIProCore.getSoapUIGroovyClassLoader().syncExternalClasses(false);
        SoapUIAction<ModelItem> action = SoapUIProCore.getInstance().getActionRegistry().getAction("SoapUIScriptAction");

        // getName gives the binary name of the nested class, ending in
        // SoapUIScriptActionTest$Greet. The text after the comma, Ann, is the value that should
        // reach perform.
        action.perform(ApplicationEnvironment.getWorkspace(), Greet.class.getName() + ",Ann");
        action.perform(ApplicationEnvironment.getWorkspace(), Wave.class.getName() + ",Bob");

        // Order matters: Greet runs before Wave, and each receives only the text after its comma.
        assertEquals(List.of("Greet Ann", "Wave Bob"), PERFORMED);
    }
}
