/*
 * Parses each XML file in src/main/res/values and fails if any type and name pair is declared more
 * than once, in one file or across files. Each repeat is listed together with the file it is in.
 */
package com.solvilio;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each resource of res/values stands once: aapt keeps the last of a name given twice (the others never show), and
 * Android's own resource merge refuses it.
 */
public class ResourceNamesTest {
    @Test public void eachNameStandsOnce() throws Exception {
        Set<String> seen = new HashSet<>();
        List<String> twice = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module's
        // directory.
        for (File file : new File("src/main/res/values").listFiles((dir, name) -> name.endsWith(".xml"))) {
            for (Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getFirstChild();
                    node != null; node = node.getNextSibling()) {
                // Only the direct children of the resources element are checked; text, comments
                // and elements with no name are skipped.
                if (!(node instanceof Element) || ((Element) node).getAttribute("name").isEmpty()) continue;
                Element resource = (Element) node;
                // An item element counts under its type attribute, so item type="string" name="x"
                // and string name="x" give the same key, string/x, and clash.
                String type = resource.getTagName().equals("item") ? resource.getAttribute("type") : resource.getTagName();
                // Set.add returns false on a repeat, so the first declaration is never listed,
                // only the later ones.
                if (!seen.add(type + "/" + resource.getAttribute("name"))) twice.add(type + "/" + resource.getAttribute("name") + " in " + file.getName());
            }
        }
        // Comparing to an empty list puts every repeat in the failure message.
        assertEquals(List.of(), twice);
    }
}
