/*
 * Activity whose layout pairs a WebView, filled from a bundled asset page, with a close button
 * handled by PolicyCloseListener.
 */
package com.game.minecraft.path.two;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Displays privacy policy data in the WebView.
 */
public class PolicyViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById lookups below, or they return null.
		setContentView(R.layout.policy_activity);
		
		((WebView)findViewById(R.id.policyWebView)).loadUrl("file:///android_asset/privacy_policy.html");
		((Button)findViewById(R.id.btnClosePolicy)).setOnClickListener(new PolicyCloseListener(this));
	}
}
