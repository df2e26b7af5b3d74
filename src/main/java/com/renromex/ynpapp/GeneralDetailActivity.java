/*
 * Shows one general item passed in the launching intent under "ListObject". Its title goes into
 * two text views in a bold font loaded from assets, and its HTML body goes into a WebView styled
 * by an inline CSS block of asset fonts. The title bar is removed in the way that fits the
 * device's API level, and a back button closes the screen.
 */
package com.renromex.ynpapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renromex.ynpapp.model.GeneralItem;

public class GeneralDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this check has to stay ahead
        // of it; on API 10 and below the title bar is dropped this way.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_general_detail);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");

        // From API 11 the action bar exists and is hidden instead; the two version checks never
        // both apply.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().hide();
        }

        // Grab the general item
        GeneralItem item = (GeneralItem) getIntent().getSerializableExtra("ListObject");

        TextView title1 = (TextView) findViewById(R.id.siteDetailTitle1);
        title1.setText(item.getTitle());
        title1.setTypeface(font);

        TextView title2 = (TextView) findViewById(R.id.siteDetailTitle2);
        title2.setText(item.getTitle());
        title2.setTypeface(font);

        // The style block is built first and placed before the item's body, so its rules apply to
        // all the HTML that follows.
        String cssFontString = "";

        // Populate font CSS string
        cssFontString += "<style> @font-face { font-family: 'frutigerItalic'; src: url('file:///android_asset/fonts/FrutigerLTStd-Italic.ttf'); }";
        cssFontString += " @font-face { font-family: 'frutigerRoman'; src: url('file:///android_asset/fonts/FrutigerLTStd-Roman.ttf'); }";
        cssFontString += " @font-face { font-family: 'frutigerBold'; src: url('file:///android_asset/fonts/frutigerltstdbold.ttf'); } ";
        cssFontString += "body { font-family: 'frutigerRoman'; background-color:#E0DFDA; font-size: 15px;  }";
        cssFontString += "h2{ font-family: 'frutigerRoman'; font-weight: bold; font-size: 17px; color: rgb(43, 80, 38); }";
        cssFontString += "dt{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px }";
        cssFontString += "strong , b {font-family: 'frutigerBold'; font-weight: bold; }";
        cssFontString += "em, i {font-family: 'frutigerItalic'; } </style>";

        WebView detailInfo = (WebView) findViewById(R.id.siteDetailWebView1);
        // The body is the item's HTML, loaded as UTF-8 text/html with an empty base URL and an
        // empty history URL.
        detailInfo.loadDataWithBaseURL("", cssFontString + " " + item.getBody()
                , "text/html", "UTF-8", "");

        Button backbtn = (Button) findViewById(R.id.back_btn);
        backbtn.setTypeface(font);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
