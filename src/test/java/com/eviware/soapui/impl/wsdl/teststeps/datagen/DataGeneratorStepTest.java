/*
 * Covers two cases for a data generator step built from a TestStepConfig of the data generator
 * type. The first test adds two number properties, moves one, changes the mode of the property now
 * first, saves the project to a temp directory and reloads it through the wsdl project factory.
 * That shows both the new order and each property's mode are kept. The second test makes a number
 * property with start 0, end 100 and a step given as a property expansion, and reads two
 * successive values.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataGeneratorStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A data generator step keeps what is changed in its properties after they were moved, and a number property
 * expands the property expansions in its settings.
 */
class DataGeneratorStepTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aPropertyChangedAfterAMoveIsKeptWithTheProject(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Each order");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(DataGeneratorStepFactory.DATAGENERATOR_TYPE);
        config.setName("Order data");
        WsdlDataGeneratorTestStep step = (WsdlDataGeneratorTestStep) testCase.addTestStep(config);
        // Properties are added in order, giving [orderId, amount].
        step.addProperty("orderId", NumberProperty.TYPE);
        step.addProperty("amount", NumberProperty.TYPE);

        // After moveProperty(0, 1) amount is first, as the reloaded project confirms.
        step.moveProperty(0, 1);
        // The mode is changed after the move, so it applies to amount; orderId keeps STEP, as the
        // last assert shows.
        step.getPropertyAt(0).setMode(DataGeneratorProperty.GenerateMode.READ);
        File file = dir.resolve("Shop-project.xml").toFile();
        project.saveIn(file);

        // The project is reloaded through the factory registry, so the step comes from the saved
        // file.
        WsdlProject saved = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());
        WsdlDataGeneratorTestStep savedStep = (WsdlDataGeneratorTestStep) saved.getTestSuiteByName("Orders")
                .getTestCaseByName("Each order").getTestStepByName("Order data");
        assertEquals("amount", savedStep.getPropertyAt(0).getName());
        assertEquals(DataGeneratorProperty.GenerateMode.READ, savedStep.getPropertyAt(0).getMode());
        assertEquals(DataGeneratorProperty.GenerateMode.STEP, savedStep.getPropertyAt(1).getMode());
    }

    @Test
    void aNumberPropertyStepsByAnExpandedStepValue() throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Orders").addNewTestCase("Each order");
        // The expansion below reads this value, 5, from the test case.
        testCase.addProperty("step").setValue("5");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(DataGeneratorStepFactory.DATAGENERATOR_TYPE);
        config.setName("Order data");
        WsdlDataGeneratorTestStep step = (WsdlDataGeneratorTestStep) testCase.addTestStep(config);
        NumberProperty number = (NumberProperty) DataGeneratorPropertyRegistry.get().create(NumberProperty.TYPE, step);
        number.setStartValue("0");
        number.setEndValue("100");
        // The step value stays an expansion, resolved through the step's test case when a value is
        // produced.
        number.setStepValue("${#TestCase#step}");

        // Each getValue advances the number by the expanded step, so from start 0 the first two
        // calls give 5 and then 10.
        assertEquals("5", number.getValue());
        assertEquals("10", number.getValue());
    }
}
