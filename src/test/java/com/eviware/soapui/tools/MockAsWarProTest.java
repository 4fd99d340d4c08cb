package com.eviware.soapui.tools;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A project with a REST mock service is written as a WAR holding the project with that service. */
class MockAsWarProTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void warHoldsTheProjectWithItsMockService(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Pet shop");
        project.addNewRestMockService("Pets mock").addEmptyMockAction(HttpMethod.GET, "/pets")
                .addNewMockResponse("All pets").setResponseContent("[]");
        File projectFile = dir.resolve("Pet shop-project.xml").toFile();
        project.saveIn(projectFile);
        File war = dir.resolve("pets.war").toFile();

        new MockAsWarPro(projectFile.getPath(), "", dir.resolve("war").toString(), war.getPath(), false, false, false,
                "", false, null, false, project).createMockAsWarArchive();

        try (ZipFile zip = new ZipFile(war)) {
            String saved = new String(zip.getInputStream(zip.getEntry("WEB-INF/soapui/Pet shop-project.xml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(saved.contains("Pets mock") && saved.contains("All pets"), saved);
            assertTrue(zip.getEntry("WEB-INF/web.xml") != null);
        }
    }
}
