/*
 * Shows one service item received as the serializable "ListObject" extra: an optional header image
 * from drawable resources, the title twice, category, area, and an HTML description rendered in a
 * WebView with fonts bundled in assets. The map button reads the same extra again and passes it on
 * to ServiceMapActivity.
 */
package com.renromex.ynpapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.ynpapp.model.ServiceItem;

public class ServiceDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//platform check
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		setContentView(R.layout.activity_service_detail);
		
		final Typeface font=Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		final Typeface romanFont=Typeface.createFromAsset(getAssets(), "fonts/FrutigerLTStd-Roman.ttf");
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
			}
		
		// The launching intent must carry the item under "ListObject"; its fields are read below
		// without a null check on the item.
		ServiceItem item=(ServiceItem) getIntent().getSerializableExtra("ListObject");
		//Setting image
		if(item.getImage()!=null && !item.getImage().trim().isEmpty()){
			// The image name carries a .jpg suffix; removing it gives the drawable name, so
			// "lodge.jpg" becomes "lodge".
			String imageName=item.getImage().replace(".jpg", "");
			
			// getIdentifier returns 0 when no drawable has that name.
			int imgRes=getResources().getIdentifier(imageName, "drawable", getPackageName());
			if(imgRes!=0){	//if resource was not found, keep the default image
				ImageView imageBig=(ImageView)findViewById(R.id.serviceDetailImage);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				// Integer arithmetic: a 1080-pixel-wide screen gives 1080*55/64 = 928 pixels of
				// height, the fraction dropped.
				int height = (width*55)/64;		//fixed 64:55 aspect ratio
				imageBig.getLayoutParams().height = height ;
				imageBig.getLayoutParams().width =  width ;
				imageBig.setImageResource(imgRes);
				
			}	
		}
		
		TextView title1=(TextView) findViewById(R.id.siteDetailTitle1);
		title1.setText(item.getTitle());
		title1.setTypeface(font);
		TextView title2=(TextView)findViewById(R.id.siteDetailTitle2);
		// The title is shown in two text views.
		title2.setText(item.getTitle());
		title2.setTypeface(font);
		
		TextView category=(TextView) findViewById(R.id.serv_category);
		category.setText(item.getCategory());
		category.setTypeface(romanFont);
		
		TextView area=(TextView) findViewById(R.id.serv_area);
		area.setText(item.getArea());
		area.setTypeface(romanFont);
		
		// The style block declares three asset fonts with @font-face and styles body, h2, p1, p2,
		// dt, bold and italic text; it is placed before the description HTML.
		String cssFontString="";
        cssFontString+="<style> @font-face { font-family: 'frutigerItalic'; src: url('file:///android_asset/fonts/FrutigerLTStd-Italic.ttf'); }";
        cssFontString+=" @font-face { font-family: 'frutigerRoman'; src: url('file:///android_asset/fonts/FrutigerLTStd-Roman.ttf'); }";
        cssFontString+=" @font-face { font-family: 'frutigerBold'; src: url('file:///android_asset/fonts/frutigerltstdbold.ttf'); } ";
        cssFontString+="body { font-family: 'frutigerRoman'; background-color:#E0DFDA; font-size: 15px; } ";
        cssFontString+="h2{ font-family: 'frutigerRoman'; font-weight: bold;  } ";
        cssFontString+="p1{ font-family: 'frutigerRoman'; font-weight: bold; font-style: normal; font-size: 17px; color: rgb(43, 80, 38); padding-top: 5px; line-height:21px} p2{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px } ";
        cssFontString+="dt{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px }";
        cssFontString+="strong , b {font-family: 'frutigerBold'; font-weight: bold; }";
        cssFontString+="em, i {font-family: 'frutigerItalic'; } </style>";
        
        WebView detailInfo=(WebView)findViewById(R.id.servDesc);
		// Static and dynamic description text are joined with a <br> after the style block and
		// loaded as UTF-8 HTML.
		detailInfo.loadDataWithBaseURL("", cssFontString+" "+item.getDescStat()+"<br>"+item.getDescDyn(), "text/html", "UTF-8", "");
        
        Button mapbtn=(Button)findViewById(R.id.site_map_btn);
		mapbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// The item is read again from the intent instead of reusing the local item.
				showMapofService((ServiceItem) getIntent().getSerializableExtra("ListObject"));
			}
		});
	}
	public void showMapofService(ServiceItem obj)
	{
		Intent intent=new Intent(this, ServiceMapActivity.class);
		
        intent.putExtra("ListObject", obj);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// finish is called first, then the default back handling runs.
		finish();
		super.onBackPressed();
		}
	

}
