/*
 * Runs the Capacitor bridge activity with the TelvoBexFiles plugin registered for the web layer.
 */
package com.telvobex.studio.mobile;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate lets the bridge include this plugin when it starts.
        registerPlugin(TelvoBexFilesPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
