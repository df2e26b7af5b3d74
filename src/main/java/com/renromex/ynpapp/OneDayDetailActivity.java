/*
 * Shows one site's details from two intent extras: a serialized ListItemObj under "ListObject" and
 * a Boolean under "isMapBtnVisible". onCreate puts the item's title in two title views in the
 * bundled bold font and sizes the site photo to the screen width. It then renders the item's
 * overview HTML, followed by a photo-credit line, in a WebView styled by an inline style block.
 * The map button, when shown, hands the same item to SiteMapActivity through showMapofSite.
 */
package com.renromex.ynpapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.ynpapp.model.ListItemObj;

public class OneDayDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//remove title bar
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} 
		
		setContentView(R.layout.activity_one_day_detail);
		
		
		Typeface typeFace1 = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf"); 
		
	    //hide the action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
	        getActionBar().hide();
        }
        
	    ListItemObj obj = (ListItemObj)this.getIntent().getSerializableExtra("ListObject");
 	   
	   Boolean isMapBtnVisible = (Boolean)this.getIntent().getSerializableExtra("isMapBtnVisible");
        
        //set text and style for Site Name
        TextView t1 = (TextView) findViewById(R.id.siteDetailTitle1);
        t1.setText(obj.getTitle());
        t1.setTypeface(typeFace1);
        
        //set text and style for Site Name
        TextView t2 = (TextView) findViewById(R.id.siteDetailTitle2);
        t2.setText(obj.getTitle());
        t2.setTypeface(typeFace1);
        
        
        //set the image for the place 55:64 ratio
        ImageView siteImageView = (ImageView) findViewById(R.id.siteDetailImageView1);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int w = displaymetrics.widthPixels;
        // Keeps a 55:64 height-to-width ratio with integer division, which rounds down: a 1080 px
        // wide screen gives 55*1080/64 = 928 px.
        int h = (55*w)/64;
        
        siteImageView.getLayoutParams().height = h;
    	siteImageView.getLayoutParams().width = w;
    	   
    	// The image file name becomes a drawable name by dropping ".jpg", e.g. "falls.jpg" becomes
    	// "falls"; getIdentifier returns 0 when no drawable has that name.
    	String drawbleImageName = obj.getImage().replace(".jpg", "");
        
        int resId = this.getResources().getIdentifier(drawbleImageName, "drawable", this.getPackageName());
        siteImageView.setImageResource(resId);
		
    	
		// Inline CSS is prepended to the HTML so the WebView uses the bundled asset fonts, with
		// b/strong and i/em mapped to separate bold and italic font files.
		String cssFontString = "";
        cssFontString += "<style> @font-face { font-family: 'frutigerItalic'; src: url('file:///android_asset/fonts/FrutigerLTStd-Italic.ttf'); }";
		cssFontString += " @font-face { font-family: 'frutigerRoman'; src: url('file:///android_asset/fonts/FrutigerLTStd-Roman.ttf'); }";
		cssFontString += " @font-face { font-family: 'frutigerBold'; src: url('file:///android_asset/fonts/frutigerltstdbold.ttf'); } ";
		cssFontString +="body { font-family: 'frutigerRoman'; background-color:#E0DFDA; font-size: 15px;  }";
		cssFontString +="h2{ font-family: 'frutigerRoman'; font-weight: bold;  }";
		cssFontString +="dt{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px }";
		cssFontString +="strong , b {font-family: 'frutigerBold'; font-weight: bold; }";
		cssFontString +="em, i {font-family: 'frutigerItalic'; } </style>";
   
        String credit = obj.getPhotocredit();
        // A blank or whitespace-only credit is shown as "-" so the photo line is never empty.
        if(credit.trim().isEmpty())
        	credit = "-";
        
        WebView webView = (WebView) this.findViewById(R.id.siteDetailWebView1);
		webView.loadDataWithBaseURL("", cssFontString + " " + obj.getOverview()+
		"<p><i> Photo: " + credit +"</i></p>" , "text/html", "UTF-8", "");
 	   
		Button button = (Button) findViewById(R.id.site_map_btn);
		// The button is made visible first and hidden only when the extra is false; INVISIBLE
		// keeps its space in the layout.
		button.setVisibility(View.VISIBLE);
		
		if (!isMapBtnVisible ){
		
		button.setVisibility(View.INVISIBLE);	
			
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Reads the item from the intent again rather than capturing obj; both come from
				// the same extra.
				ListItemObj mObj = (ListItemObj)getIntent().getSerializableExtra("ListObject");
				showMapofSite(mObj);
				
			}
		});
		
		
	}
	

	// show map of site
	public void showMapofSite(ListItemObj obj) {

		// Passes the item on under the same "ListObject" key this screen received it by.
		Intent myIntent = new Intent(this, SiteMapActivity.class);
	    myIntent.putExtra("ListObject", obj);
		this.startActivity(myIntent);
	
		
	}
	

	
	@Override
    public void onBackPressed(){
		this.finish();
		super.onBackPressed();
	}
	
}
