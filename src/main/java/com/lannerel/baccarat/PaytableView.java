/*
 * Read-only paytable screen. fillData builds a fixed list of rows, each pairing a hand name with
 * its multiplier for five-card and six-card hands. It passes that list to a private adapter, which
 * inflates the row layout and fills three text views per row. The figures are literal strings that
 * match the multipliers in the evaluator's bonus table, so changing a payout means editing both
 * places. Every row reports itself disabled, so the list only displays and never responds to taps.
 */
package com.lannerel.baccarat;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PaytableView extends ListActivity {

	
	/**
	 * Backing list for the adapter; each call to fillData replaces it with a freshly built list.
	 */
	private ArrayList<StatInfo> mStats;
    private StatAdapter mAdapter;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.stats_list);
        
        fillData();
    }
    
	/**
	 * Keeps its own reference to the row list so getView can fetch the entry for a position
	 * directly.
	 */
	private class StatAdapter extends ArrayAdapter<StatInfo> {

        private ArrayList<StatInfo> items;

        public StatAdapter(Context context, int textViewResourceId, ArrayList<StatInfo> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses the recycled row view when the list supplies one and inflates
                // paytable_row only when none is given.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.paytable_row, null);
                }
                StatInfo stat = items.get(position);
                if (stat != null) {
                		TextView statNameView = (TextView) v.findViewById(R.id.statName);
                		TextView statValueView = (TextView) v.findViewById(R.id.statValue);
                		TextView sixCardView = (TextView) v.findViewById(R.id.sixCardValue);
                		// Each text view is null-checked, so a row layout missing one of these ids
                		// still shows the remaining fields.
                		if (statNameView != null) {
                			statNameView.setText(stat.statName);                            
                		}
                		if(statValueView != null) {
                			statValueView.setText(stat.statValue);                            
                		}
                		if(sixCardView != null) {
                			sixCardView.setText(stat.sixCardValue);
                		}
                }
                return v;
        }

        /**
         * Returning false for every position makes all rows, including the header row,
         * non-clickable and non-selectable.
         */
        @Override
        public boolean isEnabled(int position) {
        	return false;
        }
	}

	
	
    private void fillData() {
		mStats = new ArrayList<PaytableView.StatInfo>();
		// The first entry is the column header; its hand label and the two multiplier column
		// titles come from string resources rather than numbers.
		StatInfo stat = new StatInfo();
		stat.statName = getString(R.string.bonus_hand);
		stat.statValue = getString(R.string.multiplier_five);
		stat.sixCardValue = getString(R.string.multiplier_six);
		mStats.add(stat);
		StatInfo stat1 = new StatInfo();
		stat1.statName = getString(R.string.six_of_kind);
		// Six of a kind needs six cards, so the five-card column shows N/A and only the six-card
		// column pays.
		stat1.statValue = "N/A";
		stat1.sixCardValue = "2000";
		mStats.add(stat1);
		StatInfo stat2 = new StatInfo();
		stat2.statName = getString(R.string.five_of_kind);
		stat2.statValue = "1500";
		stat2.sixCardValue = "350";
		mStats.add(stat2);
		StatInfo stat3 = new StatInfo();
		stat3.statName = getString(R.string.royal_flush);
		stat3.statValue = "1000";
		stat3.sixCardValue = "300";
		mStats.add(stat3);		
		StatInfo stat4 = new StatInfo();
		stat4.statName = getString(R.string.straight_flush);
		stat4.statValue = "750";
		stat4.sixCardValue = "250";
		mStats.add(stat4);
		StatInfo stat5 = new StatInfo();
		stat5.statName = getString(R.string.four_of_kind);
		stat5.statValue = "50";
		stat5.sixCardValue = "15";
		mStats.add(stat5);

		StatInfo stat6 = new StatInfo();
		stat6.statName = getString(R.string.full_house);
		stat6.statValue = "20";
		stat6.sixCardValue = "8";
		mStats.add(stat6);

		StatInfo stat7 = new StatInfo();
		stat7.statName = getString(R.string.flush);
		stat7.statValue = "10";
		stat7.sixCardValue = "5";
		mStats.add(stat7);
		
		StatInfo stat8 = new StatInfo();
		stat8.statName = getString(R.string.straight);
		stat8.statValue = "6";
		stat8.sixCardValue = "4";
		mStats.add(stat8);
		
		StatInfo stat9 = new StatInfo();
		stat9.statName = getString(R.string.three_of_kind);
		stat9.statValue = "3";
		stat9.sixCardValue = "2";
		mStats.add(stat9);

		StatInfo stat10 = new StatInfo();
		stat10.statName = getString(R.string.two_pair);
		stat10.statValue = "2";
		stat10.sixCardValue = "1";
		mStats.add(stat10);
		
		// A five-card pair pays 1 only when it is tens or higher, because the evaluator zeroes
		// lower pairs. The six-card table has no one-pair payout, so that column shows 0.
		StatInfo stat11 = new StatInfo();
		stat11.statName = getString(R.string.tens_or_better);
		stat11.statValue = "1";
		stat11.sixCardValue = "0";
		mStats.add(stat11);
		
		StatInfo stat12 = new StatInfo();
		stat12.statName = getString(R.string.other_hands);
		stat12.statValue = "0";
		stat12.sixCardValue = "0";
		mStats.add(stat12);
		
		// A new adapter is created on every call, so a rebuild swaps out the whole list rather
		// than updating rows in place.
		mAdapter = new StatAdapter(PaytableView.this, R.layout.paytable_row, mStats);
        setListAdapter(mAdapter);
    }
    
	/**
	 * Every returning child activity triggers a full rebuild through fillData, whatever the
	 * request or result code.
	 */
	@Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);

         // rebuild the list
         fillData();
         
    }	
	/**
	 * Holder for one row's three display strings. Unset fields show an empty name and zeros.
	 */
	public class StatInfo {
		public String statName = "";
		public String statValue = "0";
		public String sixCardValue = "0";
		public StatInfo() {
			
		}
	}
	
	
}
