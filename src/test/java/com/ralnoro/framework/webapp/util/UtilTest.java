/*
 * Tests TemplateFile, which reads a template from a URL and fills %NAME% placeholders from a
 * Dictionary, and Messages, which keeps error, warning and info lists apart. The read helper sets
 * or clears the nocache system property before each read, and the template test clears it again in
 * finally so no other test sees it.
 */
package com.ralnoro.framework.webapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.collection.Dictionary;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * TemplateFile (read from a URL, cached unless the nocache property is "true") and Messages.
 */
public class UtilTest {
    private static final String NOCACHE = "com.ralnoro.solutions.developer.nocache.templates";

    /** The text of a template file read from the URL under the nocache property (or none). */
    private static String read(String url, String nocache) {
        if (nocache == null) {
            System.clearProperty(NOCACHE);
        } else {
            System.setProperty(NOCACHE, nocache);
        }
        Dictionary dictionary = new Dictionary();
        dictionary.set("NAME", "Home");
        TemplateFile template = new TemplateFile(dictionary);
        template.setTemplate(url);
        return template.getText();
    }

    @Test
    public void templateFileIsReadOnceUnlessNocacheIsTrue() throws Exception {
        File file = File.createTempFile("menu", ".html");
        try {
            String url = file.toURI().toString();
            Files.write(file.toPath(), "<td>%NAME%</td>".getBytes());
            assertEquals("<td>Home</td>", read(url, null));
            Files.write(file.toPath(), "<th>%NAME%</th>".getBytes());
            // Same URL, changed file: with the property unset or false, the cached text comes
            // back.
            assertEquals("<td>Home</td>", read(url, null));
            assertEquals("<td>Home</td>", read(url, "false"));
            // Only true reads the file again.
            assertEquals("<th>Home</th>", read(url, "true"));
            // A URL that can't be read gives null text.
            assertNull("unreadable", read(url + ".missing", null));
        } finally {
            System.clearProperty(NOCACHE);
            file.delete();
        }
    }

    @Test
    public void messagesKeepEachKindApart() {
        Messages messages = new Messages();
        assertNull(messages.getErrors());
        // An empty kind gives an empty array from get but null from getErrors.
        assertArrayEquals(new String[0], messages.get(Messages.ERROR));
        messages.add(Messages.ERROR, "e");
        // Index 0 puts first before the e added earlier.
        messages.addError(0, "first");
        messages.add(Messages.WARNING, "w");
        // Kind 9 is not one Messages keeps: the entry is dropped and get(9) returns null.
        messages.add(9, "dropped");
        assertArrayEquals(new String[] {"first", "e"}, messages.getErrors());
        assertArrayEquals(new String[] {"w"}, messages.get(Messages.WARNING));
        assertNull(messages.getInfo());
        assertNull(messages.get(9));
        // Adding to the list getList returns raises the info count to 1.
        messages.getList(Messages.INFO).add("i");
        assertEquals(1, messages.getInfoCount());
    }
}
