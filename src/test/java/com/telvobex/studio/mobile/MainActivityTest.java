/*
 * Robolectric tests call the TelvoBexFiles plugin's saveTextFile through the activity's JavaScript
 * bridge, using the helpers in SaveTextFileExample. They check the written file, the returned path
 * and uri, and the error messages. save and error each post one call and read the answer's data or
 * error object, against the activity built with the test instance.
 */
package com.telvobex.studio.mobile;

import static com.telvobex.studio.mobile.SaveTextFileExample.saveTextFile;
import static org.junit.Assert.*;

import com.getcapacitor.JSObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = SaveTextFileExample.start();
    /**
     * The answer's path is made relative to exportDir, so a file written outside it would show up
     * with a leading .. part.
     */
    private final File exportDir = new File(activity.getCacheDir(), "ProjectCraft Pro");

    // Checks the answer and the contents, and returns the path in exportDir.
    private String save(String fileName, String contents) throws Exception {
        JSObject data = saveTextFile(activity, fileName, contents).getJSObject("data");
        File file = new File(data.getString("path"));
        assertEquals(file.toURI().toString(), data.getString("uri"));
        assertEquals(contents, Files.readString(file.toPath()));
        return exportDir.toPath().relativize(file.toPath()).toString();
    }

    private String error(String fileName, String contents) throws Exception {
        return saveTextFile(activity, fileName, contents).getJSObject("error").getString("message");
    }

    @Test
    public void startRegistersTelvoBexFiles() {
        assertTrue(activity.getBridge().getPlugin("TelvoBexFiles").getInstance() instanceof TelvoBexFilesPlugin);
    }

    @Test
    public void savesUtf8AndOverwrites() throws Exception {
        assertEquals("notes.txt", save("notes.txt", "\u00fcber"));
        assertEquals("notes.txt", save("notes.txt", "x"));
    }

    @Test
    public void rejectsAMissingOptionAndWritesNothing() throws Exception {
        // Leaving out either option gives the same message.
        assertEquals(error(null, "x"), error("a.txt", null));
        assertEquals("fileName and contents are required", error(null, "x"));
        // Rejected calls create no export directory.
        assertFalse(exportDir.exists());
    }

    @Test
    public void cleansTheFileName() throws Exception {
        // Path separators end up as dashes, a name with nothing usable falls back to a default,
        // and 130 characters are cut to 120.
        assertEquals("a-b.txt", save("../a/b.txt", "x"));
        assertEquals("projectcraft-pro-export.txt", save(" ..- ", "x"));
        assertEquals("n".repeat(120), save("n".repeat(130), "x"));
    }

    @Test
    public void rejectsAFailedWrite() throws Exception {
        // A directory at the target name makes the write fail.
        new File(exportDir, "a.txt").mkdirs();
        assertEquals("Unable to save export file", error("a.txt", "x"));
    }
}
