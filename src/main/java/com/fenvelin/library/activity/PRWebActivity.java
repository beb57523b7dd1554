/*
 * Hosts a PRWebView under a title bar with a left button, plus a full-screen progress panel laid
 * over the content root. Intent extras supply the theme, URL, extra data, title, title font and an
 * optional embedded-ad parameter. A page start puts the panel in its loading state and may start
 * the embedded ad. A page finish switches the panel to its complete state, and complete(true) is
 * what makes the panel visible. Back presses, the left button and redirects all go through back():
 * it closes the panel first, then walks web history, then finishes.
 */
package com.fenvelin.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvelin.library.R;
import com.fenvelin.library.models.EmbeddedParam;
import com.fenvelin.library.util.Util;
import com.fenvelin.library.view.PREmbeddedAdvertisementView;
import com.fenvelin.library.view.PRWebView;

public class PRWebActivity extends Activity implements PRWebView.Listener, PREmbeddedAdvertisementView.AdClickListener, PREmbeddedAdvertisementView.AdLoadListener {
	protected PRWebView webView = null;
	protected View ProgressDialog = null;

	protected PREmbeddedAdvertisementView embeddedView;

	public static final String INTENT_THEME = "theme";
	public static final String INTENT_URL = "url";
	public static final String INTENT_DATA = "data";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_FONT = "font";
	public static final String INTENT_EMBEDDED = "embedded";

	protected String title = "";
	private TextView titleView = null;
	EmbeddedParam param;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme comes from the intent, defaulting to the PRWebActivity style. It is applied
		// before setContentView so that the layout and the theme attributes read later
		// (webLeftType, webMode) resolve against it.
		setTheme(getIntent().getIntExtra(INTENT_THEME, R.style.PRWebActivity));
		setContentView(R.layout.activity_web);

		webView = findViewById(R.id.pr_web);

		// This must follow setContentView, because the panel is added to the content root. It must
		// also come before setListener, so page callbacks find ProgressDialog non-null.
		initProgress();

		titleView = findViewById(R.id.pr_title);
		final TextView leftView = findViewById(R.id.pr_left);
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The theme attribute webLeftType names a boolean resource: true makes the left
				// button close the activity, false makes it act like the back key.
				if (getResources().getBoolean(Util.getResourseIdFromTheme(PRWebActivity.this, R.attr.webLeftType)))
					finish();
				else
					back();
			}
		});

		webView.setListener(this);

		final String title = getIntent().getStringExtra(INTENT_TITLE);
		if (title != null) {
			titleView.setText(title);
			this.title = title;
		}

		webView.setmData(getIntent().getStringExtra(INTENT_DATA));
		webView.loadUrl(getIntent().getStringExtra(INTENT_URL));

		final String font = getIntent().getStringExtra(INTENT_FONT);
		if (font != null) {
			titleView.setTypeface(Typeface.createFromAsset(getAssets(), font));
			leftView.setTypeface(Typeface.createFromAsset(getAssets(), font));
		}

		param = (EmbeddedParam) getIntent().getSerializableExtra(INTENT_EMBEDDED);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		webView.showImage(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// The down event is swallowed and back() runs on the up event, so each press calls back()
		// once and the default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			} else {
				back();
				return true;
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * A visible progress panel is dismissed first, removing the embedded ad with it. Only when the
	 * panel is not visible does back step through web history, finishing once there is none left.
	 */
	protected void back() {
		if (ProgressDialog.getVisibility() == View.VISIBLE) {
			ProgressDialog.setVisibility(View.INVISIBLE);
			if (embeddedView != null) {
				embeddedView.remove();
			}
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else finish();
		}
	}

	@Override
	public void complete(final boolean is_close) {
		// The panel starts GONE, and the page callbacks only change its contents, so this is the
		// path that shows it.
		if (is_close) {
			ProgressDialog.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void close() {

	}

	@Override
	public void showQuestion() {

	}

	@Override
	public void showStore() {

	}

	@Override
	public void onPageStartedLogic(final WebView view, final String url, final Bitmap favicon) {
		findViewById(R.id.pr_right).setVisibility(View.VISIBLE);
		((TextView) ProgressDialog.findViewById(R.id.progress_title)).setText(R.string.web_progress_title);
		ProgressDialog.findViewById(R.id.progress_progress).setVisibility(View.VISIBLE);
		ProgressDialog.findViewById(R.id.progress_complete).setVisibility(View.GONE);
		ProgressDialog.findViewById(R.id.progress_close).setVisibility(View.GONE);
		embeddedView = ProgressDialog.findViewById(R.id.pr_embedded);
		if (param != null) {
			// The ad view is looked up again on each page start. The isShowing check keeps later
			// page loads from restarting an ad that is already shown, and no ad starts without an
			// embedded param.
			if (embeddedView != null && !embeddedView.isShowing()) {
				embeddedView.setAdClickListener(this);
				embeddedView.setAdLoadListener(this);
				embeddedView.showWithParamter(param.app, param.days, param.eventId);
			}
		}
	}

	@Override
	public void clickAd() {
		ProgressDialog.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageFinishedLogic(final WebView view, final String url) {
		findViewById(R.id.pr_right).setVisibility(View.GONE);
		((TextView) ProgressDialog.findViewById(R.id.progress_title)).setText(R.string.web_progress_complete_title);
		ProgressDialog.findViewById(R.id.progress_progress).setVisibility(View.GONE);
		ProgressDialog.findViewById(R.id.progress_complete).setVisibility(View.VISIBLE);
		ProgressDialog.findViewById(R.id.progress_close).setVisibility(View.VISIBLE);
	}

	private void initProgress() {
		// Inflated without a parent and then given MATCH_PARENT params, so it covers the whole
		// content root as an overlay.
		ProgressDialog = getLayoutInflater().inflate(R.layout.dialog_progress, null);
		ProgressDialog.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		ProgressDialog.findViewById(R.id.progress_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				ProgressDialog.setVisibility(View.INVISIBLE);
			}
		});
		((ViewGroup) findViewById(android.R.id.content)).addView(ProgressDialog);
		ProgressDialog.setVisibility(View.GONE);
	}

	@Override
	public void onRedirect(final String toUrl, final boolean isWarningHide) {
		// When the theme's webMode flag is true, every redirect the web view reports is handled
		// like a back press.
		if (getResources().getBoolean(Util.getResourseIdFromTheme(this, R.attr.webMode))) {
			back();
		}
	}

	public void setTitle(final String title) {
		titleView.setText(title);
		this.title = title;
	}
}
