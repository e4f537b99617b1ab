/*
 * Options screen that shows a stored card-display preference as two radio buttons and saves the
 * user's choice through the database adapter. onCreate opens the adapter before setupPrefs and
 * setupButtons run, because both read or write through it. The adapter is closed again in
 * onDestroy.
 */
package com.lannerel.baccarat;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class OptionsView extends Activity {

    private BaccaratDbAdapter mDbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.options);
		mDbHelper = new BaccaratDbAdapter(this);
        // Any exception from open or makeSureSingleRow is discarded, and setup still continues to
        // setupPrefs and setupButtons.
        try {
			mDbHelper.open();
			mDbHelper.makeSureSingleRow();	
		} catch (Exception e) {
			
		}
        
        setupPrefs();
        setupButtons();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	protected void setupButtons() {
		Button okButton = (Button)findViewById(R.id.optionsOkButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// save preferences and exit
				RadioButton simple = ((RadioButton)findViewById(R.id.radio_simple));
				// A stored 1 means the simple display and 0 the standard display, which is the
				// same encoding setupPrefs reads back.
				if(simple.isChecked()) {
					mDbHelper.saveCardDisplayPref(1);
				} else {
					mDbHelper.saveCardDisplayPref(0);
				}
				finish();
			}
		});
		
		Button cancelButton = (Button)findViewById(R.id.optionsCancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// just exit
				finish();
			}
		});
		
		
	}
	
	protected void setupPrefs() {
		Cursor prefs = mDbHelper.fetchPrefs();
		// When the cursor has no row, the code checks neither radio button.
		if(prefs.moveToFirst()) {
			if(prefs.getInt(0) == 1) {
				// simple
	            ((RadioButton)findViewById(R.id.radio_simple)).setChecked(true);
			} else {
	            ((RadioButton)findViewById(R.id.radio_standard)).setChecked(true);				
			}
		}
		prefs.close();
	}
}
