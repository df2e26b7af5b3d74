/*
 * Shows a partner's details from a serialized GeneralItem passed under "ListObject". The title
 * appears in the bundled bold font, the logo as a drawable, and the HTML body in a WebView with an
 * inline style block. The back button simply finishes the activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.ynpapp.model.GeneralItem;

public class PartnerDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//remove title bar
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} 
		
		setContentView(R.layout.activity_partner_detail);
		
		
		Typeface typeFace1 = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf"); 
		
	    //hide the action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
	        getActionBar().hide();
        }
        
	    GeneralItem obj = (GeneralItem)this.getIntent().getSerializableExtra("ListObject");
        
        //set text and style for Site Name
        TextView t1 = (TextView) findViewById(R.id.siteDetailTitle1);
        t1.setText(obj.getTitle());
        t1.setTypeface(typeFace1);
        
      //set the partner logo
        ImageView siteImageView = (ImageView) findViewById(R.id.siteDetailImageView1);
      
        // Logo file names map to drawables by stripping ".png", e.g. "logo1.png" becomes "logo1";
        // getIdentifier returns 0 when no drawable matches.
        String drawbleImageName = obj.getLogo().replace(".png", "");
        
        int resId = this.getResources().getIdentifier(drawbleImageName, "drawable", this.getPackageName());
        siteImageView.setImageResource(resId);
		
        // Uses the same font-face rules as the site detail screen but with a white body
        // background; it is prepended to the body HTML so the bundled fonts apply.
        String cssFontString = "";
        cssFontString += "<style> @font-face { font-family: 'frutigerItalic'; src: url('file:///android_asset/fonts/FrutigerLTStd-Italic.ttf'); }";
		cssFontString += " @font-face { font-family: 'frutigerRoman'; src: url('file:///android_asset/fonts/FrutigerLTStd-Roman.ttf'); }";
		cssFontString += " @font-face { font-family: 'frutigerBold'; src: url('file:///android_asset/fonts/frutigerltstdbold.ttf'); } ";
		cssFontString +="body { font-family: 'frutigerRoman'; background-color:#ffffff; font-size: 15px;  }";
		cssFontString +="h2{ font-family: 'frutigerRoman'; font-weight: bold;  }";
		cssFontString +="dt{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px }";
		cssFontString +="strong , b {font-family: 'frutigerBold'; font-weight: bold; }";
		cssFontString +="em, i {font-family: 'frutigerItalic'; } </style>";
        
        WebView webView = (WebView) this.findViewById(R.id.siteDetailWebView1);
        webView.loadDataWithBaseURL("", cssFontString + " " + obj.getBody(), "text/html", "UTF-8", ""); 
	
		
		Button backbtn = (Button) findViewById(R.id.back_btn);
		backbtn.setTypeface(typeFace1);
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closes this screen, returning to the activity that launched it.
				finish();
				
			}
		});
	}
		
	
	
}
