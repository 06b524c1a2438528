/*
 * Test helpers build a MainActivity under Robolectric and call the TelvoBexFiles plugin as the
 * page would. They post a JSON message to the androidBridge interface and wait for the reply that
 * is evaluated in the WebView. run feeds them system properties and prints the result.
 */
package com.telvobex.studio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Stands in for the web layer: saves -DfileName and -Dcontents and prints the answer.
@RunWith(RobolectricTestRunner.class)
public class SaveTextFileExample {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Posts the web layer's message (a null option left out) and returns the answer.
    static JSObject saveTextFile(MainActivity activity, String fileName, String contents) throws Exception {
        WebView webView = activity.getBridge().getWebView();
        // The nanosecond suffix keeps each callbackId distinct, so the loop can tell this call's
        // reply from an earlier one still recorded as the last evaluated script.
        String id = "call" + System.nanoTime();
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(new JSObject()
            .put("type", "message").put("callbackId", id).put("pluginId", "TelvoBexFiles")
            .put("methodName", "saveTextFile")
            .put("options", new JSObject().put("fileName", fileName).put("contents", contents)).toString());
        String answer = "";
        // It polls up to 1000 times, 5 ms apart, idling the main looper so the plugin's reply gets
        // evaluated. If the id never appears, the substring below throws.
        for (int i = 0; i < 1000 && !answer.contains(id); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            answer = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        // The reply is a JavaScript call with the JSON result as its argument, so the text between
        // the first '(' and the last ')' is parsed.
        return new JSObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')));
    }

    @Test
    public void run() throws Exception {
        JSObject answer = saveTextFile(start(), System.getProperty("fileName"), System.getProperty("contents"));
        JSObject data = answer.getJSObject("data");
        System.out.println(data == null ? "rejected: " + answer.getJSObject("error").getString("message")
            : "uri: " + data.getString("uri") + "\npath: " + data.getString("path"));
    }
}
