/*
 * Shows the player's accumulated baccarat and poker-hand statistics as a read-only list of
 * name/value rows. On creation the activity opens the database helper, asks it to keep a single
 * stats row, and calls fillData, which reads that row's columns through one cursor and turns each
 * count into a StatInfo entry. Bet results and winner counts get a percentage of total hands; the
 * five-card and six-card hand counts are shown as plain numbers. StatAdapter binds each StatInfo
 * to a stats_row view, and fillData runs again whenever a started activity returns a result.
 */
package com.lannerel.baccarat;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StatsView extends ListActivity {
	
	/**
	 * Opened in onCreate and closed in onDestroy; fillData relies on it being open when it
	 * queries.
	 */
	private BaccaratDbAdapter mDbHelper;
	/**
	 * The cursor from the latest fillData call, handed to startManagingCursor so the activity
	 * handles its lifecycle.
	 */
	private Cursor mStatsCursor;
	/**
	 * Display rows in the order fillData adds them; this list is also the adapter's backing list.
	 */
	private ArrayList<StatInfo> mStats;
	private StatAdapter mAdapter;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats_list);
        
        // Created before the try block so onDestroy can call close on it even if opening throws.
        mDbHelper = new BaccaratDbAdapter(this);
        
        try
        {
        	mDbHelper.open();
        	// One way or another, there's only one row in the table
        	mDbHelper.makeSureSingleRow();
        }
        catch (Exception e)
        {
        	
        }
        fillData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper created in onCreate; the managed cursor is handled by the activity
        // itself.
        mDbHelper.close();
    }
    
    /**
     * Rebuilds mStats and a new adapter from scratch on each call, so repeated calls replace the
     * list rather than append to it. Only the cursor's first row is read. If the cursor has no
     * rows, mStats stays empty and the list shows nothing.
     */
    private void fillData() {
        // Get all of the stats from the database and create the item list
        mStatsCursor = mDbHelper.fetchAllStats();
        // Ties the cursor to the activity lifecycle, so the activity deactivates and requeries it
        // rather than this code doing so by hand.
        startManagingCursor(mStatsCursor);
        mStats = new ArrayList<StatInfo>();
        
        // There's only one row in the cursor.
        if (mStatsCursor.moveToFirst())
        {
        	// Start getting all the columns we'll be using.
        	int nWinsID = mStatsCursor.getColumnIndex("wins");
        	// Column indexes are looked up by name, so each string here must match a column name
        	// returned by fetchAllStats.
        	int nLossesID = mStatsCursor.getColumnIndex("losses");
        	int nPushesID = mStatsCursor.getColumnIndex("pushes");
        	
        	int nDealersID = mStatsCursor.getColumnIndex("dealerWin");
        	int nPlayersID = mStatsCursor.getColumnIndex("playerWin");
        	int nTiesID = mStatsCursor.getColumnIndex("ties");
        	
        	// The n54 indexes feed the rows labelled five_cards; the n65 indexes below feed the
        	// rows labelled six_cards.
        	int n54BadID = mStatsCursor.getColumnIndex("paiGow");
        	int n54OnePairID = mStatsCursor.getColumnIndex("onePair");
        	int n54TwoPairID = mStatsCursor.getColumnIndex("twoPair");
        	int n54ThreeOfKindID = mStatsCursor.getColumnIndex("threeKind");
        	int n54StraightID = mStatsCursor.getColumnIndex("straight");
        	int n54FlushID = mStatsCursor.getColumnIndex("flush");
        	int n54FullHouseID = mStatsCursor.getColumnIndex("fullHouse");
        	int n54FourOfKindID = mStatsCursor.getColumnIndex("fourKind");
        	int n54StraightFlushID = mStatsCursor.getColumnIndex("straightFlush");
        	int n54RoyalFlushID = mStatsCursor.getColumnIndex("royalFlush");
        	int n54FiveOfKindID = mStatsCursor.getColumnIndex("fiveOfKind");
        	
        	int n65BadID = mStatsCursor.getColumnIndex("paiGow6");
        	int n65OnePairID = mStatsCursor.getColumnIndex("onePair6");
        	int n65TwoPairID = mStatsCursor.getColumnIndex("twoPair6");
        	int n65ThreeOfKindID = mStatsCursor.getColumnIndex("threeKind6");
        	int n65StraightID = mStatsCursor.getColumnIndex("straight6");
        	int n65FlushID = mStatsCursor.getColumnIndex("flush6");
        	int n65FullHouseID = mStatsCursor.getColumnIndex("fullHouse6");
        	int n65FourOfKindID = mStatsCursor.getColumnIndex("fourKind6");
        	int n65StraightFlushID = mStatsCursor.getColumnIndex("straightFlush6");
        	int n65RoyalFlushID = mStatsCursor.getColumnIndex("royalFlush6");
        	int n65FiveOfKindID = mStatsCursor.getColumnIndex("fiveOfKind6");
        	int n65SixOfKindID = mStatsCursor.getColumnIndex("sixOfKind");
        	
        	
        	// Calculate the totals
        	int nWins = mStatsCursor.getInt(nWinsID);
        	int nLosses = mStatsCursor.getInt(nLossesID);
        	int nPushes = mStatsCursor.getInt(nPushesID);
        	
        	// Every percentage in this method divides by this sum, including the dealer, player
        	// and tie rows further down. Example: 3 wins, 1 loss and 0 pushes give 4 hands.
        	int nTotalHands = nWins+nLosses+nPushes;
        	
        	
        	// Good, good! Now display it...
        	DecimalFormat df = new DecimalFormat("0.00");
        	
        	StatInfo stWinInfo = new StatInfo();
        	stWinInfo.statName = getString(R.string.correct_bets);
        	
        	
    		String sWinPercent;
    		// With no hands recorded the percentage is set to the literal "0"; without this check
    		// 0f/0f would yield NaN and the formatter would print that instead.
    		if (nTotalHands != 0)
    		{
    			// Float division, times 100 before dividing. With 3 wins of 4 hands: 3*100/4 =
    			// 75.0, formatted as "75.00", so the row reads "3 (75.00%)".
    			sWinPercent = df.format((float)(nWins)*100.0f/(float)(nTotalHands));
    		}
    		else
    		{
    			sWinPercent = "0";
    		}
        	// Each rate row's value has the form "count (percent%)", built by concatenation.
        	stWinInfo.statValue = Integer.toString(nWins) + " ("+sWinPercent+"%)";
			mStats.add(stWinInfo);
		
				
			StatInfo stLossInfo = new StatInfo();
        	stLossInfo.statName = getString(R.string.wrong_bets);
        	
        	
    		String sLossPercent;
    		if (nTotalHands != 0)
    		{
    			// Same calculation as for wins; 1 loss of 4 hands gives "1 (25.00%)".
    			sLossPercent = df.format((float)(nLosses)*100.0f/(float)(nTotalHands));
    		}
    		else
    		{
    			sLossPercent = "0";
    		}
    		
        	stLossInfo.statValue = Integer.toString(nLosses) + " ("+sLossPercent+"%)";
			mStats.add(stLossInfo);
			
			StatInfo stPushInfo = new StatInfo();
        	stPushInfo.statName = getString(R.string.bets_pushed);
        	
        	
    		String sPushPercent;
    		if (nTotalHands != 0)
    		{
    			// Same calculation; 0 pushes of 4 hands gives "0 (0.00%)", which differs from the
    			// bare "0" used when there are no hands at all.
    			sPushPercent = df.format((float)(nPushes)*100.0f/(float)(nTotalHands));
    		}
    		else
    		{
    			sPushPercent = "0";
    		}
    		
        	stPushInfo.statValue = Integer.toString(nPushes) + " ("+sPushPercent+"%)";
			mStats.add(stPushInfo);
			
			// One more -- total hands is nice, too.
			StatInfo stTotalHands = new StatInfo();
			stTotalHands.statName = getString(R.string.hands_played);
			// Plain count with no percentage, since it is the denominator used by the other rows.
			stTotalHands.statValue = Integer.toString(nTotalHands);
			mStats.add(stTotalHands);
			
			
			
 
			// And now for "winning stats"
			int nDealers = mStatsCursor.getInt(nDealersID);
        	// These three columns are read separately from wins, losses and pushes; their sum is
        	// not used as a denominator.
        	int nPlayers = mStatsCursor.getInt(nPlayersID);
        	int nTies = mStatsCursor.getInt(nTiesID);
			
        	StatInfo stDealerWins = new StatInfo();
        	stDealerWins.statName = getString(R.string.dealer_won);
        	
    		String sDealerPercent;
    		if (nTotalHands != 0)
    		{
    			// Divides by nTotalHands, not by dealers plus players plus ties. With 4 hands and
    			// 2 dealer wins the row reads "2 (50.00%)".
    			sDealerPercent = df.format((float)(nDealers)*100.0f/(float)(nTotalHands));
    		}
    		else
    		{
    			sDealerPercent = "0";
    		}
        	
        	stDealerWins.statValue = Integer.toString(nDealers) + " ("+sDealerPercent+"%)";
			mStats.add(stDealerWins);
			
			StatInfo stPlayerWins = new StatInfo();
        	stPlayerWins.statName = getString(R.string.player_won);
        	
    		String sPlayerPercent;
    		if (nTotalHands != 0)
    		{
    			// Same denominator as the dealer row; 1 player win of 4 hands gives "1 (25.00%)".
    			sPlayerPercent = df.format((float)(nPlayers)*100.0f/(float)(nTotalHands));
    		}
    		else
    		{
    			sPlayerPercent = "0";
    		}
    		
        	stPlayerWins.statValue = Integer.toString(nPlayers) + " ("+sPlayerPercent+"%)";
			mStats.add(stPlayerWins);
			
			StatInfo stTies = new StatInfo();
			stTies.statName = getString(R.string.hands_tied);

    		String sTiePercent;
    		if (nTotalHands != 0)
    		{
    			// Same denominator; 1 tie of 4 hands gives "1 (25.00%)".
    			sTiePercent = df.format((float)(nTies)*100.0f/(float)(nTotalHands));
    		}
    		else
    		{
    			sTiePercent = "0";
    		}
			
    		// Tie rows use the same "count (percent%)" format as the other rate rows.
    		stTies.statValue = Integer.toString(nTies) + " ("+sTiePercent+"%)";
			mStats.add(stTies);
			
			
			
			// Now put in the nice, detailed stats.
			StatInfo stTensOrBetter = new StatInfo();
			// Each hand row's label is two string resources joined by a space, the hand name
			// followed by the card-count label. This row shows the onePair column under the
			// tens_or_better label.
			stTensOrBetter.statName = getString(R.string.tens_or_better)+" "+
											getString(R.string.five_cards);
        	int n54OnePair = mStatsCursor.getInt(n54OnePairID);
        	// Hand rows show the raw count only, with no percentage.
        	stTensOrBetter.statValue = Integer.toString(n54OnePair);
        	mStats.add(stTensOrBetter);
        	
        	
        	StatInfo stTwoPair = new StatInfo();
        	stTwoPair.statName = getString(R.string.two_pair)+" "+getString(R.string.five_cards);
        	int n54TwoPair = mStatsCursor.getInt(n54TwoPairID);
        	stTwoPair.statValue = Integer.toString(n54TwoPair);
        	mStats.add(stTwoPair);
        	
        	
        	StatInfo stThreeOfKind = new StatInfo();
        	stThreeOfKind.statName = getString(R.string.three_of_kind)+" "+
        										getString(R.string.five_cards);
        	int n54ThreeOfKind = mStatsCursor.getInt(n54ThreeOfKindID);
        	stThreeOfKind.statValue = Integer.toString(n54ThreeOfKind);
        	mStats.add(stThreeOfKind);
        	
        	
        	StatInfo stStraight = new StatInfo();
        	stStraight.statName = getString(R.string.straight)+" "+
        									getString(R.string.five_cards);
        	int n54Straight = mStatsCursor.getInt(n54StraightID);
        	stStraight.statValue = Integer.toString(n54Straight);
        	mStats.add(stStraight);
        	
        	
        	StatInfo stFlush = new StatInfo();
        	stFlush.statName = getString(R.string.flush)+" "+
        								getString(R.string.five_cards);
        	int n54Flush = mStatsCursor.getInt(n54FlushID);
        	stFlush.statValue = Integer.toString(n54Flush);
        	mStats.add(stFlush);
        	
        	
        	StatInfo stFullHouse = new StatInfo();
        	stFullHouse.statName = getString(R.string.full_house)+" "+
        									getString(R.string.five_cards);
        	int n54FullHouse = mStatsCursor.getInt(n54FullHouseID);
        	stFullHouse.statValue = Integer.toString(n54FullHouse);
        	mStats.add(stFullHouse);
        	
        	
        	StatInfo stFourOfKind = new StatInfo();
        	stFourOfKind.statName = getString(R.string.four_of_kind)+" "+
        										getString(R.string.five_cards);
        	int n54FourOfKind = mStatsCursor.getInt(n54FourOfKindID);
        	stFourOfKind.statValue = Integer.toString(n54FourOfKind);
        	mStats.add(stFourOfKind);
        	
        	
        	StatInfo stStraightFlush = new StatInfo();
        	stStraightFlush.statName = getString(R.string.straight_flush)+" "+
        										getString(R.string.five_cards);
        	int n54StraightFlush = mStatsCursor.getInt(n54StraightFlushID);
        	stStraightFlush.statValue = Integer.toString(n54StraightFlush);
        	mStats.add(stStraightFlush);
        	
        	
        	StatInfo stRoyalFlush = new StatInfo();
        	stRoyalFlush.statName = getString(R.string.royal_flush)+" "+
        										getString(R.string.five_cards);
        	int n54RoyalFlush = mStatsCursor.getInt(n54RoyalFlushID);
        	stRoyalFlush.statValue = Integer.toString(n54RoyalFlush);
        	mStats.add(stRoyalFlush);
        	
        	
        	StatInfo stFiveOfKind = new StatInfo();
        	stFiveOfKind.statName = getString(R.string.five_of_kind)+" "+
        									getString(R.string.five_cards);
        	int n54FiveOfKind = mStatsCursor.getInt(n54FiveOfKindID);
        	stFiveOfKind.statValue = Integer.toString(n54FiveOfKind);
        	mStats.add(stFiveOfKind);

        	
        	StatInfo stCrappy = new StatInfo();
        	stCrappy.statName = getString(R.string.other_hands)+" "+
        									getString(R.string.five_cards);
        	// The paiGow column is shown under the other_hands label and added after the named
        	// five-card hands, so it appears last in that group.
        	int n54Other = mStatsCursor.getInt(n54BadID);
        	stCrappy.statValue= Integer.toString(n54Other);
        	mStats.add(stCrappy);  
        	
        	
        	StatInfo stOnePairSix = new StatInfo();
        	// The six-card group starts here; unlike the five-card group, its one-pair row uses
        	// the one_pair label.
        	stOnePairSix.statName = getString(R.string.one_pair)+" "+
        								getString(R.string.six_cards);
        	int n65OnePair = mStatsCursor.getInt(n65OnePairID);
        	stOnePairSix.statValue = Integer.toString(n65OnePair);
        	mStats.add(stOnePairSix);
        	
        	
        	StatInfo stTwoPairSix = new StatInfo();
        	stTwoPairSix.statName = getString(R.string.two_pair)+" "+
        									getString(R.string.six_cards);
        	int n65TwoPair = mStatsCursor.getInt(n65TwoPairID);
        	stTwoPairSix.statValue = Integer.toString(n65TwoPair);
        	mStats.add(stTwoPairSix);
        	
        	
        	StatInfo stTrip = new StatInfo();
        	stTrip.statName = getString(R.string.three_of_kind)+" "+
        									getString(R.string.six_cards);
        	int n65ThreeOfKind = mStatsCursor.getInt(n65ThreeOfKindID);
        	stTrip.statValue = Integer.toString(n65ThreeOfKind);
        	mStats.add(stTrip);
        	
        	
        	StatInfo stStraightSix = new StatInfo();
        	stStraightSix.statName = getString(R.string.straight)+" "+
        										getString(R.string.six_cards);
        	int n65Straight = mStatsCursor.getInt(n65StraightID); 
        	stStraightSix.statValue = Integer.toString(n65Straight);
        	mStats.add(stStraightSix);
        	
        	
        	StatInfo stFlushSix = new StatInfo();
        	stFlushSix.statName = getString(R.string.flush)+" "+
        									getString(R.string.six_cards);
        	int n65Flush = mStatsCursor.getInt(n65FlushID); 
        	stFlushSix.statValue = Integer.toString(n65Flush);
        	mStats.add(stFlushSix);
        	
        	
        	StatInfo stFullHouseSix = new StatInfo();
        	stFullHouseSix.statName = getString(R.string.full_house)+" "+
        									getString(R.string.six_cards);
        	int n65FullHouse = mStatsCursor.getInt(n65FullHouseID);
        	stFullHouseSix.statValue = Integer.toString(n65FullHouse);
        	mStats.add(stFullHouseSix);
        	
        	
        	StatInfo stFourSix = new StatInfo();
        	stFourSix.statName = getString(R.string.four_of_kind)+" "+
        									getString(R.string.six_cards);
        	int n65FourOfKind = mStatsCursor.getInt(n65FourOfKindID);
        	stFourSix.statValue = Integer.toString(n65FourOfKind);
        	mStats.add(stFourSix);
        	
        	
        	StatInfo stStraightFlushSix = new StatInfo();
        	stStraightFlushSix.statName = getString(R.string.straight_flush)+" "+
        										getString(R.string.six_cards);
        	int n65StraightFlush = mStatsCursor.getInt(n65StraightFlushID);
        	stStraightFlushSix.statValue = Integer.toString(n65StraightFlush);
        	mStats.add(stStraightFlushSix);
        	
        	
        	StatInfo stRoyalFlushSix = new StatInfo();
        	stRoyalFlushSix.statName = getString(R.string.royal_flush)+" "+
        										getString(R.string.six_cards);
        	int n65RoyalFlush = mStatsCursor.getInt(n65RoyalFlushID);
        	stRoyalFlushSix.statValue = Integer.toString(n65RoyalFlush);
        	mStats.add(stRoyalFlushSix);
        	
        	
        	StatInfo stFiveOfKindSix = new StatInfo();
        	stFiveOfKindSix.statName = getString(R.string.five_of_kind)+" "+
        										getString(R.string.six_cards);
        	int n65FiveOfKind = mStatsCursor.getInt(n65FiveOfKindID);
        	stFiveOfKindSix.statValue = Integer.toString(n65FiveOfKind);
        	mStats.add(stFiveOfKindSix);
        	
        	
        	StatInfo stSixOfKindSix = new StatInfo();
        	stSixOfKindSix.statName = getString(R.string.six_of_kind)+" "+
        										getString(R.string.six_cards);
        	// sixOfKind has no five-card counterpart, so this row exists only in the six-card
        	// group.
        	int n65SixOfKind = mStatsCursor.getInt(n65SixOfKindID);
        	stSixOfKindSix.statValue = Integer.toString(n65SixOfKind);
        	mStats.add(stSixOfKindSix);
        	       	
        	
        	StatInfo stCrappySix = new StatInfo();
        	stCrappySix.statName = getString(R.string.other_hands)+" "+
        									getString(R.string.six_cards);
        	// The paiGow6 column closes the six-card group under the other_hands label, mirroring
        	// the five-card group.
        	int n65Other = mStatsCursor.getInt(n65BadID);
        	stCrappySix.statValue = Integer.toString(n65Other);
        	mStats.add(stCrappySix);     	
        	
        }
        
        // The adapter is built even when the cursor had no row, giving an empty list instead of no
        // adapter.
        mAdapter = new StatAdapter(this,
                R.layout.stats_row, mStats);
        setListAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the database whenever a started activity returns, whatever the request or
        // result code, so changes made there appear here.
        fillData();
    }
    
    /**
     * Plain holder for one display row. As a non-static inner class, instances need an enclosing
     * StatsView, which fillData supplies. The defaults "" and "0" apply to any field left unset.
     */
    public class StatInfo
    {
    	public String statName = "";
    	public String statValue = "0";
    }

    /**
     * Binds StatInfo rows to the stats_row layout; it is inner so getView can call the activity's
     * getSystemService.
     */
    private class StatAdapter extends ArrayAdapter<StatInfo> {

        /**
         * The same list instance passed to the superclass, kept so getView can read rows by
         * position.
         */
        private ArrayList<StatInfo> items;

        public StatAdapter(Context context, int textViewResourceId, ArrayList<StatInfo> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Recycles convertView when the list supplies one and inflates a new stats_row
                // only when it is null.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, so the row is not attached here; the list attaches
                    // the returned view itself.
                    v = vi.inflate(R.layout.stats_row, null);
                }
                StatInfo o = items.get(position);
                // Either TextView may be missing from the layout; the checks below let the row
                // show whichever one is present.
                if (o != null) {
                        TextView nameText = (TextView) v.findViewById(R.id.statName);
                        TextView valueText = (TextView) v.findViewById(R.id.statValue);
                        if (nameText != null) {
                        	nameText.setText(o.statName);
                        }
                        if(valueText != null) {
                              valueText.setText(o.statValue);
                        }
                }
                return v;
        }
        
        @Override
        public boolean isEnabled(int index)
        {
        	// Returning false for every index makes all rows non-selectable and non-clickable, so
        	// the list is display-only.
        	return false;
        }
}
}
