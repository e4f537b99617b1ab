/*
 * Lets the player change the main bet digit by digit and the bonus bet, then stores both in stats
 * row 1. onCreate opens the adapter, seeds the rows and reads money, bet and bonusBet. It then
 * builds the screen in code, with one NumberPicker per digit of the money amount, each preset from
 * the zero-padded bet, and one bonus picker with id bonus_bet_id. The OK listener rebuilds the bet
 * from those pickers, saves only if bet plus bonus fits the money, and then finishes. onDestroy
 * closes the adapter.
 */
package com.lannerel.baccarat;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ChangeBets extends Activity {
    private BaccaratDbAdapter mDbHelper;

    /**
     * Set in onCreate. Its digit count decides how many bet pickers are built, and the OK listener
     * loops over that same count.
     */
    private int playerMoney = 0;

    
    private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Finds the picker row by the id 0 given in onCreate and joins the picker digits into a
     * string. Example: money 250 with pickers 0, 7, 5 gives "075", which is a bet of 75; with a
     * bonus of 10 the total of 85 ≤ 250, so both values are saved.
     */
    View.OnClickListener okButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            LinearLayout linear = (LinearLayout) findViewById(0);
            String moneyString = Integer.toString(playerMoney);
            String newBetString = "";
            NumberPicker picker;
            for (int i = 0; i < moneyString.length(); i++) {
                picker = (NumberPicker) linear.getChildAt(i);
                newBetString += picker.getValue();
            }
            // parseInt drops the leading zeros that the padding added.
            int newBet = Integer.parseInt(newBetString);

	    NumberPicker bonusPicker = (NumberPicker) findViewById(R.id.bonus_bet_id);
	    int newBonusBet = bonusPicker.getValue();

	    // Bet and bonus together must not exceed the available money; otherwise a toast is shown
	    // and the screen stays open.
	    if (newBet + newBonusBet <= playerMoney) {
            	mDbHelper.updatePlayerBet(newBet);
            	mDbHelper.updatePlayerBonusBet(newBonusBet);
            	finish();
	    } else {
      		Toast t = Toast.makeText(getApplicationContext(), getString(R.string.not_enough_money), Toast.LENGTH_LONG);
      		t.show();
	    }
        }
    };

    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mDbHelper = new BaccaratDbAdapter(this);
        // Any exception from open or the row check is caught and ignored, and the code below runs
        // regardless.
        try {
            mDbHelper.open();
            mDbHelper.makeSureSingleRow();
        } catch (Exception e) {
        }
        
        playerMoney = 0;
        int newBet = 0;
	int newBonusBet = 0;
        // Indexes 0, 1 and 2 are money, bet and bonusBet, the column order of fetchMoneyInfo.
        Cursor moneyCursor = mDbHelper.fetchMoneyInfo();
        if (moneyCursor.moveToFirst()) {
            playerMoney = moneyCursor.getInt(0);
            newBet = moneyCursor.getInt(1);
	    newBonusBet = moneyCursor.getInt(2);
        }
        moneyCursor.close();
        
        String moneyString = Integer.toString(playerMoney);
        String betString = Integer.toString(newBet);
        // Pad the bet with leading zeros so it has one digit per picker
        if (betString.length() < moneyString.length()) {
            // Example: money 1000 and bet 25 give a diff of 2, so betString becomes "0025", one
            // digit for each of the four pickers.
            int diff = moneyString.length() - betString.length();
            for (int i = 0; i < diff; i++) {
                betString = "0" + betString;
            }
        }
        
        LinearLayout linear;
        TextView text;
        linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setBackgroundColor(Color.rgb(0, 102, 0));
        LinearLayout horiz;
        horiz = new LinearLayout(this);
        horiz.setOrientation(LinearLayout.HORIZONTAL);
        horiz.setGravity(Gravity.CENTER_HORIZONTAL);
        text = new TextView(this);
        text.setText(getString(R.string.available_money) + ": $" + playerMoney);
        text.setTextSize(20);
        text.setTextColor(Color.WHITE);
        horiz.addView(text);
        linear.addView(horiz);
        horiz = new LinearLayout(this);
        horiz.setOrientation(LinearLayout.HORIZONTAL);
        horiz.setGravity(Gravity.LEFT);
        text = new TextView(this);
        text.setText(R.string.bet);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        horiz.addView(text);
        linear.addView(horiz);
        horiz = new LinearLayout(this);
        horiz.setOrientation(LinearLayout.HORIZONTAL);
        horiz.setGravity(Gravity.LEFT);
	// Id 0 is what okButtonListener passes to findViewById to get this row back.
	horiz.setId(0);
	int length = moneyString.length();
	for (int i = 0; i < length; i++) {
        	NumberPicker picker = new NumberPicker(this, null);
		// Amounts of six or more digits use small pickers so the row can fit.
		if (length >= 6 ) {
            		picker.setSizes(NumberPicker.SIZE_SMALL, this);
		} else {
            		picker.setSizes(NumberPicker.SIZE_MEDIUM, this);
		}
            	picker.setOrientation(LinearLayout.VERTICAL);
            	// Each picker starts at the matching digit of the padded bet.
            	picker.setValue(Integer.parseInt(Character.toString(betString.charAt(i))));
            	horiz.addView(picker);
	}
        linear.addView(horiz);

        text = new TextView(this);
        text.setText(R.string.bonus_bet);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
	text.setPadding(0, 0, 0, 0);
        linear.addView(text);
        NumberPicker picker = new NumberPicker(this, null);
        picker.setOrientation(LinearLayout.VERTICAL);
	// The bonus picker's maximum is set to 100, and its id lets the OK listener look it up.
	picker.setMax(100);
        picker.setValue(newBonusBet);
	picker.setId(R.id.bonus_bet_id);
	linear.addView(picker);

        horiz = new LinearLayout(this);
        horiz.setOrientation(LinearLayout.HORIZONTAL);
        horiz.setGravity(Gravity.CENTER_VERTICAL);

        Button okButton = new Button(this);
        okButton.setText(R.string.ok);
        okButton.setTextSize(20);
        okButton.setOnClickListener(okButtonListener);
	
        horiz.addView(okButton);

        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setTextSize(20);
        cancelButton.setOnClickListener(cancelButtonListener);
        horiz.addView(cancelButton);
        
        linear.addView(horiz);
        
        setContentView(linear);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        mDbHelper.close();
    }
}
