/*
 * Shows a web page whose URL and title come from the intent extras "URL" and "Title", with
 * JavaScript and DOM storage turned on. Links open inside the same WebView. Each page load is
 * covered by a modal progress dialog held in pd: onPageStarted creates it, while onPageFinished,
 * onReceivedError and onDestroy dismiss it.
 */
package com.renromex.ynpapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class TwitterBlogActivity extends Activity {

	/**
	 * Null until the first page starts loading; replaced by each later onPageStarted.
	 */
	private ProgressDialog pd = null;   
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_twitter_blog);
		
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/frutigerltstdbold.ttf");
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getActionBar().hide();
		}
				
		String url = (String) getIntent().getSerializableExtra("URL");
		String title = (String) getIntent().getSerializableExtra("Title");
		
		TextView title1 = (TextView) findViewById(R.id.siteDetailTitle1);
		title1.setText(title);
		title1.setTypeface(font);

		WebView detailInfo = (WebView) findViewById(R.id.siteDetailWebView1);
		detailInfo.loadUrl(url); 
		
		detailInfo.getSettings().setJavaScriptEnabled(true);
		detailInfo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		detailInfo.getSettings().setDomStorageEnabled(true);
		detailInfo.getSettings().setLoadWithOverviewMode(true);
		// With overview mode the page is laid out at its own viewport width and then zoomed out to
		// fit the screen.
		detailInfo.getSettings().setUseWideViewPort(true);
		detailInfo.setWebViewClient( new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	// pd was set by onPageStarted, which WebView calls before this.
		    	pd.dismiss();
		    }
		    @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A redirect starts a new page before the last one finished, so the earlier dialog
				// is dismissed before a new one takes its place.
				if (pd != null) {
					pd.dismiss();
				}
				// Indeterminate and not cancelable, so the user cannot close it with the back key
				// while the page loads.
				pd =  ProgressDialog.show(view.getContext(), "Please Wait", "Loading...", true, false);
			}
		   
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Loading the URL here and returning true keeps each link inside this WebView
		        // instead of handing it to another app.
		        view.loadUrl(url);
		        return true;
		    }

		    @Override
		    public void onReceivedError(WebView view, int errorCode, 
                    String description, String failingUrl) {
			    super.onReceivedError(view, errorCode, description, failingUrl);
		        pd.dismiss();
		    }
		} );
	
		Button backbtn = (Button) findViewById(R.id.back_btn);
		backbtn.setTypeface(font);
		
		backbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TwitterBlogActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A page still loading leaves its dialog showing; it goes with the screen.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

}
