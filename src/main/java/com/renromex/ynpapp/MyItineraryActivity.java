/*
 * Shows the saved itinerary as one of three lists (sites, programs or hikes) in frameContent,
 * chosen with a segmented radio group. The string radio_selected records which list is showing.
 * Select all, unselect all, edit mode and delete all use it to cast the fragment in frameContent,
 * and that fragment's list adapter, to the matching type. Edit mode shows the edit bar with the
 * delete and select-all controls and tells the adapter to show its checkboxes. Deleting asks for
 * confirmation first, and the OK listener calls deleteItems on the current fragment.
 */
package com.renromex.ynpapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renromex.ynpapp.adapters.HikesItinAdapter;
import com.renromex.ynpapp.adapters.ProgramsItinAdapter;
import com.renromex.ynpapp.adapters.SitesItinAdapter;
import com.renromex.ynpapp.fragment.HikeItinFragment;
import com.renromex.ynpapp.fragment.ProgramsItinFragment;
import com.renromex.ynpapp.fragment.SitesItinFragment;

public class MyItineraryActivity extends FragmentActivity {

	RadioGroup sortOptn;
	ImageView delButton;
	CheckBox selcAll;
	Button editButton;
	LinearLayout sortBar;
	LinearLayout editBar;
	/**
	 * Key of the list now in frameContent: "sites", "programs" or "hikes". It must name the type
	 * of fragment actually in the container, or the casts in the bulk actions throw
	 * ClassCastException.
	 */
	String radio_selected;
	/**
	 * True while the edit bar is visible and the button reads Done. It is flipped by
	 * toggleEditMode and cleared by onRadioButtonClicked.
	 */
	Boolean edit_mode = false; 
	AlertDialog alertDia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView adds content,
		// so this check comes first.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_my_itinerary);
		// getActionBar only exists from Honeycomb on, hence the version guard.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { 
				getActionBar().hide();
		}
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		
		sortBar = (LinearLayout)findViewById(R.id.sortBar);
		editBar = (LinearLayout)findViewById(R.id.editBar);
		
		delButton = (ImageView)findViewById(R.id.delete);
		// Nothing is removed on this tap. The OK button's listener deletes from whichever list
		// radio_selected names when OK is pressed.
		delButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyItineraryActivity.this);
				builder.setTitle("Delete");
				builder.setMessage("Selected items will be deleted");
				builder.setPositiveButton("OK", new OkOnClickListener());
				builder.setNegativeButton("Cancel", new CancelOnClickListener());
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			
		});
		
		selcAll = (CheckBox)findViewById(R.id.selectAll);
		selcAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // By the time the click listener runs, the box has already toggled, so isChecked
			    // gives the new state.
			    if (selcAll.isChecked()) {
			    	selectAll();
			    }else {
			    	unSelectAll();
			    } 
			}			
		});
		
		editButton = (Button)findViewById(R.id.edit_btn);
		editButton.setTypeface(font);
		editButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					toggleEditMode();
				}
		});
		
		sortOptn = (RadioGroup) findViewById(R.id.sort_options);
		RadioButton rdSites = (RadioButton) findViewById(R.id.sites);
		RadioButton rdPrograms = (RadioButton) findViewById(R.id.programs);
		RadioButton rdHikes = (RadioButton) findViewById(R.id.hikes);
		rdSites.setTypeface(font);
		rdPrograms.setTypeface(font);
		rdHikes.setTypeface(font);	
		
		// Only the two end segments get the alternate backgrounds on these older releases; the
		// middle button keeps its layout background.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			rdSites.setBackgroundResource(R.drawable.gradient_segment_left_button_gingerfix);
			rdHikes.setBackgroundResource(R.drawable.gradient_segment_right_button_gingerfix);
		}
		
		TextView siteTitle = (TextView) findViewById(R.id.siteDetailTitle1);
		siteTitle.setTypeface(font);
		
		// The initial list is sites, so radio_selected is set to match the fragment just
		// committed.
		gotoSitesItinFragment();
		radio_selected = "sites";
	}
	
	/**
	 * The list fragments replace one another without a back stack entry, so Back never steps
	 * between lists.
	 */
	public void gotoSitesItinFragment() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContent, new SitesItinFragment());
			ft.commit();	
		}	
	}
	
	public void gotoProgramsItinFragment() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContent, new ProgramsItinFragment());
			ft.commit();	
		}		
	}
	
	public void gotoHikesItinFragment() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContent, new HikeItinFragment());
			ft.commit();	
		}			
	}
	
	/**
	 * radio_selected is updated even when the button reports unchecked, but the fragment is
	 * swapped only when it is checked. Example: tapping Programs while editing sites sets
	 * radio_selected to "programs", puts a ProgramsItinFragment in frameContent, turns Done back
	 * into Edit and hides the edit bar.
	 */
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    if(view.getId() == R.id.sites) {
	    		radio_selected = "sites";
	        if (checked)
	            gotoSitesItinFragment();
	    }
	    if(view.getId() == R.id.programs){
	    		radio_selected = "programs";
	    		if (checked)	
	    			gotoProgramsItinFragment();
	    }
	    if(view.getId() == R.id.hikes) {
	    		radio_selected = "hikes";
	        if (checked)
	            gotoHikesItinFragment();
	    }
	    edit_mode = false;
		editButton.setText("Edit");
		editBar.setVisibility(View.GONE);
		// setChecked does not fire the select-all click listener, so only the box itself is reset
		// here.
		selcAll.setChecked(false);
	}
	
	/**
	 * Back always closes this screen.
	 */
	public void onBackPressed(){
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Looks up the fragment by container id rather than keeping a reference, so it acts on
	 * whatever list was committed last. The branch taken must agree with that fragment's type.
	 */
	public void selectAll() {
		if (radio_selected.equals("sites")) {
			SitesItinFragment frag = (SitesItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
			SitesItinAdapter adapter = (SitesItinAdapter)frag.getListAdapter();
			adapter.selectAll();
	    }else if (radio_selected.equals("programs")) {
	    		ProgramsItinFragment frag = (ProgramsItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
	    		ProgramsItinAdapter adapter = (ProgramsItinAdapter)frag.getListAdapter();
	    		adapter.selectAll();
	    }else if (radio_selected.equals("hikes")) {
	    		HikeItinFragment frag = (HikeItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
	    		HikesItinAdapter adapter = (HikesItinAdapter)frag.getListAdapter();
	    		adapter.selectAll();
	    }
	}	
	
	public void unSelectAll() {
		if (radio_selected.equals("sites")) {
			SitesItinFragment frag = (SitesItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
			SitesItinAdapter adapter = (SitesItinAdapter)frag.getListAdapter();
			adapter.unSelectAll();
	    }else if (radio_selected.equals("programs")) {
	    		ProgramsItinFragment frag = (ProgramsItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
	    		ProgramsItinAdapter adapter = (ProgramsItinAdapter)frag.getListAdapter();
	    		adapter.unSelectAll();
	    }else if (radio_selected.equals("hikes")) {
	    		HikeItinFragment frag = (HikeItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
	    		HikesItinAdapter adapter = (HikesItinAdapter)frag.getListAdapter();
	    		adapter.unSelectAll();
	    }
	}
	
	/**
	 * Example: from Edit, one call sets edit_mode to true, shows the bar, relabels the button Done
	 * and tells the current adapter to show its checkboxes. A second call reverses each of those
	 * steps and unchecks the select-all box.
	 */
	void toggleEditMode(){
			if(edit_mode){
				edit_mode = false;
				editButton.setText("Edit");
				editBar.setVisibility(View.GONE);
				// Like onRadioButtonClicked, this only clears the box; the adapter's unSelectAll
				// is not called.
				selcAll.setChecked(false);
				if (radio_selected.equals("sites")) {
					SitesItinFragment frag = (SitesItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
					SitesItinAdapter adapter = (SitesItinAdapter)frag.getListAdapter();
					adapter.hideCheckboxes();
			    }else if (radio_selected.equals("programs")) {
		    			ProgramsItinFragment frag = (ProgramsItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
		    			ProgramsItinAdapter adapter = (ProgramsItinAdapter)frag.getListAdapter();
		    			adapter.hideCheckboxes();
			    }else if (radio_selected.equals("hikes")) {
			    		HikeItinFragment frag = (HikeItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
			    		HikesItinAdapter adapter = (HikesItinAdapter)frag.getListAdapter();
			    		adapter.hideCheckboxes();
			    }
			}else{
				edit_mode = true; 
				editButton.setText("Done");
				editBar.setVisibility(View.VISIBLE);
				if (radio_selected.equals("sites")) {
					SitesItinFragment frag = (SitesItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
					SitesItinAdapter adapter = (SitesItinAdapter)frag.getListAdapter();
					adapter.showCheckboxes();
			    }else if (radio_selected.equals("programs")) {
		    			ProgramsItinFragment frag = (ProgramsItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
		    			ProgramsItinAdapter adapter = (ProgramsItinAdapter)frag.getListAdapter();
		    			adapter.showCheckboxes();
			    }else if (radio_selected.equals("hikes")) {
			    		HikeItinFragment frag = (HikeItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
			    		HikesItinAdapter adapter = (HikesItinAdapter)frag.getListAdapter();
			    		adapter.showCheckboxes();
			    }
			}
	}

	/**
	 * AlertDialog dismisses itself on either button, so Cancel needs no code.
	 */
	private final class CancelOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {		
			//Do nothing
		}
	}

	// Deletes the selected items of the current list
	private final class OkOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Edit mode stays on after deleting, so the bar and button keep their state.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (radio_selected.equals("sites")) {
				SitesItinFragment frag = (SitesItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
				frag.deleteItems();
		    }else if (radio_selected.equals("programs")) {
	    			ProgramsItinFragment frag = (ProgramsItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
	    			frag.deleteItems();
		    }else if (radio_selected.equals("hikes")) {
		    		HikeItinFragment frag = (HikeItinFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);
		    		frag.deleteItems();
		    }
		}
	}

	/**
	 * Accessors for the select-all box. setSelcAll swaps the field only, so the listener set in
	 * onCreate stays on the original box.
	 */
	public CheckBox getSelcAll() {
		return selcAll;
	}

	public void setSelcAll(CheckBox selcAll) {
		this.selcAll = selcAll;
	}
}
