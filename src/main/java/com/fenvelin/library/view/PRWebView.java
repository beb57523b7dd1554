package com.fenvelin.library.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import java.nio.charset.StandardCharsets;

/**
 * A WebView with JavaScript on that reports page start and finish to its Listener, hands links
 * that leave the web to the system, posts the data given with setmData with the next loadUrl and
 * takes a page's file chooser result through showImage.
 */
public class PRWebView extends WebView {
	public static final int REQUEST_FILE_CHOOSER = 0x5057;

	public interface Listener {
		void onPageStartedLogic(WebView view, String url, Bitmap favicon);

		void onPageFinishedLogic(WebView view, String url);

		void onRedirect(String toUrl, boolean isWarningHide);
	}

	private Listener mListener;
	private String mData;
	private ValueCallback<Uri[]> mFilePathCallback;

	public PRWebView(Context context) {
		super(context);
		init();
	}

	public PRWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mListener != null) mListener.onPageStartedLogic(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mListener != null) mListener.onPageFinishedLogic(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String scheme = Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) return false;
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				if (mListener != null) mListener.onRedirect(url, false);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				mFilePathCallback = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					// Inside a fragment the result comes back to that fragment's onActivityResult.
					FragmentManager.findFragment(view).startActivityForResult(intent, REQUEST_FILE_CHOOSER);
				} catch (IllegalStateException notInFragment) {
					((Activity) getContext()).startActivityForResult(intent, REQUEST_FILE_CHOOSER);
				}
				return true;
			}
		});
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/** Data to post with the next loadUrl; null loads with GET. */
	public void setmData(String data) {
		mData = data;
	}

	@Override
	public void loadUrl(String url) {
		if (mData != null) {
			postUrl(url, mData.getBytes(StandardCharsets.UTF_8));
			mData = null;
		} else {
			super.loadUrl(url);
		}
	}

	/** Hands the file chooser's result to the page; the screens call it from onActivityResult. */
	public void showImage(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) return;
		mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
		mFilePathCallback = null;
	}
}
