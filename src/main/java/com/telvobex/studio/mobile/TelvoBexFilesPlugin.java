/*
 * Exposes one Capacitor method that writes a text string from the web layer to a UTF-8 file in an
 * export folder under the app cache, then resolves with its file URI and absolute path. The
 * requested name passes through safeFileName first.
 */
package com.telvobex.studio.mobile;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@CapacitorPlugin(name = "TelvoBexFiles")
public class TelvoBexFilesPlugin extends Plugin {
    @PluginMethod
    public void saveTextFile(PluginCall call) {
        String fileName = call.getString("fileName");
        String contents = call.getString("contents");
        // Empty strings pass this check; an empty name later falls back to the default.
        if (fileName == null || contents == null) {
            call.reject("fileName and contents are required");
            return;
        }

        try {
            File exportDir = new File(getContext().getCacheDir(), "ProjectCraft Pro");
            // A failed mkdirs rejects the call without writing anything.
            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    call.reject("Unable to create export directory");
                    return;
                }
            }

            File outputFile = new File(exportDir, safeFileName(fileName));
            // Append is false, so a file with the same cleaned name is overwritten.
            try (FileOutputStream outputStream = new FileOutputStream(outputFile, false)) {
                outputStream.write(contents.getBytes(StandardCharsets.UTF_8));
            }

            JSObject result = new JSObject();
            result.put("uri", outputFile.toURI().toString());
            result.put("path", outputFile.getAbsolutePath());
            call.resolve(result);
        } catch (Exception error) {
            // Any failure while opening or writing rejects the call with the exception attached.
            call.reject("Unable to save export file", error);
        }
    }

    // Replaces path separators and control whitespace, strips leading/trailing dots, dashes and spaces,
    // and caps the name at 120 characters.
    private String safeFileName(String value) {
        // For example, " my/report:v1.txt " trims and becomes "my-report-v1.txt", and "..notes.."
        // becomes "notes".
        String cleaned = value.trim()
            .replaceAll("[\\\\/:\\n\\r\\t]+", "-")
            .replaceAll("^[.\\- ]+|[.\\- ]+$", "");
        // A name such as "../" becomes "..-" and then empty, so it gets this default.
        if (cleaned.isEmpty()) return "projectcraft-pro-export.txt";
        // Truncation comes after stripping, so a long name can lose its extension.
        return cleaned.length() > 120 ? cleaned.substring(0, 120) : cleaned;
    }
}
