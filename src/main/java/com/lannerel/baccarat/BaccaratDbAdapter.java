/*
 * Keeps the player's money, bets, hand counters, saved game and preferences in a SQLite database
 * of three tables (stats, state, prefs), each holding one row with _id 1. A caller builds the
 * adapter with a Context and calls open() first, then makeSureSingleRow() to seed any empty table.
 * Every query and update filters on _id=1, so until that row exists updates change nothing and
 * return false. Hand ids from HandEvaluator reach a stats column through getColumnForStatId, and
 * incrementColumn does a read followed by a write on that column. close() releases the helper
 * opened by open().
 */
package com.lannerel.baccarat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;

public class BaccaratDbAdapter {
    
    /**
     * Row key; every where clause in this class is built as KEY_ROWID + "=1".
     */
    public static final String KEY_ROWID = "_id";
    private static final String STATS_TABLE = "stats";
    private static final String STATE_TABLE = "state";
    private static final String PREFS_TABLE = "prefs";
    
    /**
     * Stats column names. The plain names are used when getColumnForStatId gets any card count but
     * 6, and the names ending in 6 are used when it gets 6. SIX_OF_KIND has only the one column.
     * Each string must match a column in STATS_CREATE exactly.
     */
    public static final String MONEY = "money";
    public static final String BET = "bet";
    public static final String BONUS_BET = "bonusBet";
    public static final String PAI_GOW = "paiGow";
    public static final String PAI_GOW6 = "paiGow6";
    public static final String ONE_PAIR = "onePair";
    public static final String ONE_PAIR6 = "onePair6";
    public static final String TWO_PAIR = "twoPair";
    public static final String TWO_PAIR6 = "twoPair6";
    public static final String THREE_OF_KIND = "threeKind";
    public static final String THREE_OF_KIND6 = "threeKind6";
    public static final String STRAIGHT = "straight";
    public static final String STRAIGHT6 = "straight6";
    public static final String FLUSH = "flush";
    public static final String FLUSH6 = "flush6";
    public static final String FULL_HOUSE = "fullHouse";
    public static final String FULL_HOUSE6 = "fullHouse6";
    public static final String FOUR_OF_KIND = "fourKind";
    public static final String FOUR_OF_KIND6 = "fourKind6";
    public static final String STRAIGHT_FLUSH = "straightFlush";
    public static final String STRAIGHT_FLUSH6 = "straightFlush6";
    public static final String ROYAL_FLUSH = "royalFlush";
    public static final String ROYAL_FLUSH6 = "royalFlush6";
    public static final String FIVE_OF_KIND = "fiveOfKind";
    public static final String FIVE_OF_KIND6 = "fiveOfKind6";
    public static final String SIX_OF_KIND = "sixOfKind";
    /**
     * The constant names differ from the stored names: CORRECT_BETS is "wins", WRONG_BETS is
     * "losses" and PUSH_BET is "pushes".
     */
    public static final String CORRECT_BETS = "wins";
    public static final String WRONG_BETS = "losses";
    public static final String PUSH_BET = "pushes";
    public static final String DEALER_WINS = "dealerWin";
    public static final String PLAYER_WINS = "playerWin";
    public static final String TIES = "ties";
    
    /**
     * State and prefs column names, kept private. They must match STATE_CREATE and PREFS_CREATE
     * character for character, as in "dealerHighCards" and "undealthCards".
     */
    private static final String GAME_STATE = "gameState";
    private static final String WHICH_BET = "whichBet";
    private static final String PLAYER_CARDS = "playerCards";
    private static final String DEALER_CARDS = "dealerHighCards";
    private static final String UNDEALT_CARDS = "undealthCards";
    /**
     * The only prefs column this class reads or writes through a constant. makeSureSingleRowPrefs
     * fills every prefs column by literal name.
     */
    private static final String CARD_DISPLAY_PREF = "prefInt1";
    
    /**
     * Turns a HandEvaluator rank id into a stats column name. playerCards == 6 selects the
     * 6-suffixed columns and any other value selects the plain ones. Wheel and ordinary straight
     * flushes share one column, and straight, wheel and broadway share another. Example: statId
     * WHEEL with playerCards 5 returns "straight", and with playerCards 6 it returns "straight6".
     */
    public static String getColumnForStatId (int statId, int playerCards) {
    	if (playerCards == 6) {
    		if (statId == HandEvaluator.FIVE_OF_KIND) {
    			return FIVE_OF_KIND6;
    		} else if (statId == HandEvaluator.SIX_OF_KIND) {
    			return SIX_OF_KIND;
    		} else if (statId == HandEvaluator.ROYAL_FLUSH) {
    			return ROYAL_FLUSH6;
    		} else if (statId == HandEvaluator.STRAIGHT_FLUSH || statId == HandEvaluator.WHEEL_STRAIGHT_FLUSH) {
    			return STRAIGHT_FLUSH6;
    		} else if (statId == HandEvaluator.FOUR_OF_KIND) {
    			return FOUR_OF_KIND6;
    		} else if (statId == HandEvaluator.FULL_HOUSE) {
    			return FULL_HOUSE6;
    		} else if (statId == HandEvaluator.FLUSH) {
    			return FLUSH6;
    		} else if (statId == HandEvaluator.STRAIGHT || statId == HandEvaluator.WHEEL || statId == HandEvaluator.BROADWAY) {
    			return STRAIGHT6;
    		} else if (statId == HandEvaluator.THREE_OF_KIND) {
    			return THREE_OF_KIND6;
    		} else if (statId == HandEvaluator.TWO_PAIR) {
    			return TWO_PAIR6;
    		} else if (statId == HandEvaluator.ONE_PAIR) {
    			return ONE_PAIR6;
    		} else if (statId == HandEvaluator.PAI_GOW) {
    			return PAI_GOW6;
    		} else {
    			return PAI_GOW6;
    		}
    	} else {
    		// This branch has no SIX_OF_KIND case, so that id reaches the final else and returns
    		// paiGow.
    		if (statId == HandEvaluator.FIVE_OF_KIND) {
    			return FIVE_OF_KIND;
    		} else if (statId == HandEvaluator.ROYAL_FLUSH) {
    			return ROYAL_FLUSH;
    		} else if (statId == HandEvaluator.STRAIGHT_FLUSH || statId == HandEvaluator.WHEEL_STRAIGHT_FLUSH) {
    			return STRAIGHT_FLUSH;
    		} else if (statId == HandEvaluator.FOUR_OF_KIND) {
    			return FOUR_OF_KIND;
    		} else if (statId == HandEvaluator.FULL_HOUSE) {
    			return FULL_HOUSE;
    		} else if (statId == HandEvaluator.FLUSH) {
    			return FLUSH;
    		} else if (statId == HandEvaluator.STRAIGHT || statId == HandEvaluator.WHEEL || statId == HandEvaluator.BROADWAY) {
    			return STRAIGHT;
    		} else if (statId == HandEvaluator.THREE_OF_KIND) {
    			return THREE_OF_KIND;
    		} else if (statId == HandEvaluator.TWO_PAIR) {
    			return TWO_PAIR;
    		} else if (statId == HandEvaluator.ONE_PAIR) {
    			return ONE_PAIR;
    		} else if (statId == HandEvaluator.PAI_GOW) {
    			return PAI_GOW;
    		} else {
    			return PAI_GOW;
    		}
    	}
    }
    
    /**
     * onUpgrade is empty, so raising DATABASE_VERSION leaves existing tables exactly as they were.
     */
    private static final String DATABASE_NAME = "data";
    private static final int DATABASE_VERSION = 1;
    
    private static final String STATE_CREATE =
        "create table state (_id integer primary key autoincrement, "
                + "gameState int default 0, whichBet int default 0, playerCards string, "
                + "dealerHighCards string, undealthCards string);";
    
    /**
     * The money, bet and bonusBet defaults are taken from Baccarat's starting constants when this
     * string is built during class initialisation. Every other column defaults to 0.
     */
    private static final String STATS_CREATE =
        "create table stats (_id integer primary key autoincrement, " + "money int default "
                + Baccarat.PLAYER_STARTING_MONEY + ", bet int default " + Baccarat.PLAYER_STARTING_BET 
		+ ", bonusBet int default " + Baccarat.PLAYER_STARTING_BONUS_BET
                + ", paiGow int default 0, onePair int default 0, twoPair int default 0, "
                + "threeKind int default 0, straight int default 0, flush int default 0, "
                + "fullHouse int default 0, fourKind int default 0, straightFlush int default 0, "
                + "royalFlush int default 0, fiveOfKind int default 0, sixOfKind int default 0, "
                + "paiGow6 int default 0, onePair6 int default 0, twoPair6 int default 0, "
                + "threeKind6 int default 0, straight6 int default 0, flush6 int default 0, "
                + "fullHouse6 int default 0, fourKind6 int default 0, straightFlush6 int default 0, "
                + "royalFlush6 int default 0, fiveOfKind6 int default 0, wins int default 0, "
                + "losses int default 0, pushes int default 0, dealerWin int default 0, "
                + "playerWin int default 0, ties int default 0" + ");";
    
    /**
     * Generic slots: seven int and seven string columns. Only prefInt1 is used by name elsewhere
     * in this class.
     */
    private static final String PREFS_CREATE =
        "create table prefs (_id integer primary key autoincrement, "
                + "prefInt1 int default 0, prefInt2 int default 0, prefInt3 int default 0, "
                + "prefInt4 int default 0, prefInt5 int default 0, prefInt6 int default 0, "
                + "prefInt7 int default 0, prefString1 string, prefString2 string, prefString3 string, "
                + "prefString4 string, prefString5 string, prefString6 string, prefString7 string);";
    
    /**
     * Both fields are set only by open(). Any query, update or close() made before open()
     * dereferences null and throws NullPointerException.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    /**
     * SQLiteOpenHelper calls onCreate only when the database file does not yet exist, and that
     * call builds all three tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(STATS_CREATE);
            db.execSQL(STATE_CREATE);
            db.execSQL(PREFS_CREATE);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    
    private final Context mCtx;
    
    public BaccaratDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * getWritableDatabase creates the file and runs onCreate on first use. The method returns this
     * so construction and opening can be chained.
     */
    public BaccaratDbAdapter open() throws SQLException, IOException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Returns an unpositioned cursor over one column of stats row 1. The caller must move the
     * cursor and close it, as incrementColumn does.
     */
    public Cursor fetchColumnValue(String column) {
        
        Cursor mCursor =
                mDb.query(STATS_TABLE, new String[] { column }, KEY_ROWID + "=1", null, null, null,
                        null);
        return mCursor;
        
    }
    
    /**
     * Maps the rank to its column through getColumnForStatId, then bumps that counter. The result
     * is true only if row 1 was updated.
     */
    public boolean incrementStat(int statId, int playerCards) {
    	String column = getColumnForStatId(statId, playerCards);
        
        return incrementColumn(column);
    }
    
    /**
     * The cursor is already moved to the first row, with money at index 0, bet at 1 and bonusBet
     * at 2. ChangeBets reads those indexes and closes the cursor.
     */
    public Cursor fetchMoneyInfo() {
        
        Cursor mCursor =
                
                mDb.query(true, STATS_TABLE, new String[] { MONEY, BET, BONUS_BET }, KEY_ROWID + "=1",
                        null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Each update* method returns true only when at least one row with _id 1 was changed.
     */
    public boolean updatePlayerMoney(int money) {
        ContentValues args = new ContentValues();
        args.put(MONEY, money);
        
        return mDb.update(STATS_TABLE, args, KEY_ROWID + "=1", null) > 0;
    }
    
    public boolean updatePlayerBet(int bet) {
        ContentValues args = new ContentValues();
        args.put(BET, bet);
        
        return mDb.update(STATS_TABLE, args, KEY_ROWID + "=1", null) > 0;
    }

    public boolean updatePlayerBonusBet(int bonusBet) {
        ContentValues args = new ContentValues();
        args.put(BONUS_BET, bonusBet);
        
        return mDb.update(STATS_TABLE, args, KEY_ROWID + "=1", null) > 0;
    }
    
    public boolean incrementCorrectBet() {
        return incrementColumn(CORRECT_BETS);
    }
    
    public boolean incrementWrongBet() {
        return incrementColumn(WRONG_BETS);
    }
    
    public boolean incrementPushBet() {
        return incrementColumn(PUSH_BET);
    }
    
    public boolean incrementPlayerWin() {
        return incrementColumn(PLAYER_WINS);
    }
    
    public boolean incrementDealerWin() {
        return incrementColumn(DEALER_WINS);
    }
    
    public boolean incrementTie() {
        return incrementColumn(TIES);
    }
    
    /**
     * Reads the current value, adds one and writes it back as two separate statements. If row 1 is
     * missing, score stays 0 and the update writes 1 into no rows, returning false. Example: a
     * stored value of 4 becomes 5.
     */
    public boolean incrementColumn(String column) {
        ContentValues args = new ContentValues();
        
        Cursor mCursor = fetchColumnValue(column);
        int score = 0;
        if (mCursor.moveToFirst()) {
            score = mCursor.getInt(0);
        }
        // The cursor is closed before the update so it is not left open.
        mCursor.close();
        args.put(column, ++score);
        return mDb.update(STATS_TABLE, args, KEY_ROWID + "=1", null) > 0;
    }
    
    /**
     * Callers read this cursor by position. Indexes 0–10 hold the plain hand counters from
     * fiveOfKind to paiGow, 11–22 hold sixOfKind then the 6-suffixed counters, and 23–28 hold
     * wins, losses, pushes, dealerWin, playerWin and ties. The trailing comma in the array is
     * legal Java.
     */
    public Cursor fetchAllStats() {
        Cursor mCursor =
                mDb.query(STATS_TABLE, new String[] {
                		FIVE_OF_KIND, ROYAL_FLUSH,
                		STRAIGHT_FLUSH, FOUR_OF_KIND,
                		FULL_HOUSE, FLUSH, STRAIGHT, THREE_OF_KIND, TWO_PAIR, ONE_PAIR, PAI_GOW,
                		SIX_OF_KIND, FIVE_OF_KIND6, ROYAL_FLUSH6,
                		STRAIGHT_FLUSH6, FOUR_OF_KIND6, FULL_HOUSE6, FLUSH6, STRAIGHT6, THREE_OF_KIND6,
                		TWO_PAIR6, ONE_PAIR6, PAI_GOW6,
                		CORRECT_BETS, WRONG_BETS, PUSH_BET, DEALER_WINS, PLAYER_WINS, TIES,
                    }, KEY_ROWID + "=1", null, null, null, null);
        return mCursor;
    }
    
    /**
     * Column order is gameState, whichBet, playerCards, dealerHighCards, undealthCards. The three
     * card columns hold strings built by cardListToString.
     */
    public Cursor fetchState() {
        Cursor mCursor =
                mDb.query(STATE_TABLE, new String[] { GAME_STATE, WHICH_BET, PLAYER_CARDS,
                        DEALER_CARDS, UNDEALT_CARDS, }, KEY_ROWID + "=1", null, null, null, null);
        return mCursor;
    }
    
    public Cursor fetchPrefs() {
        Cursor mCursor =
                mDb.query(PREFS_TABLE, new String[] { CARD_DISPLAY_PREF }, KEY_ROWID + "=1", null,
                        null, null, null);
        return mCursor;
    }
    
    /**
     * Stores the card display choice in prefInt1 of prefs row 1.
     */
    public boolean saveCardDisplayPref(int pref) {
        ContentValues args = new ContentValues();
        args.put(CARD_DISPLAY_PREF, new Integer(pref));
        
        return mDb.update(PREFS_TABLE, args, KEY_ROWID + "=1", null) > 0;
    }

    /**
     * gameState and whichBet are always written. The card columns are written only when the table
     * and both the player and dealer hands are non-null; otherwise the stored card strings keep
     * their earlier values.
     */
    public boolean saveState(int state, int whichBet, TableView table) {
        ContentValues args = new ContentValues();
        args.put(GAME_STATE, new Integer(state));
        args.put(WHICH_BET, new Integer(whichBet));
        
        if (table != null && table.playerHand != null && table.dealerHand != null) {
            String playerHand = cardListToString(table.playerHand.cards);
            args.put(PLAYER_CARDS, playerHand);
            
            String dealerHand = cardListToString(table.dealerHand.cards);
            args.put(DEALER_CARDS, dealerHand);
            
            String unusedHand = cardListToString(table.unusedHand.cards);
            args.put(UNDEALT_CARDS, unusedHand);
        }
        
        return mDb.update(STATE_TABLE, args, KEY_ROWID + "=1", null) > 0;
    }
    
    /**
     * Flattens cards into one comma-separated list that alternates suit and rank. Example: two
     * cards whose getSuit/getRank give 2,11 and then 0,3 produce "2,11,0,3". An empty list gives
     * "".
     */
    public String cardListToString(ArrayList<Card> cards) {
        StringBuffer ret = new StringBuffer();
        
        Card card;
        for (int i = 0; i < cards.size(); i++) {
            card = cards.get(i);
            // The comma goes before every card except the first, so the string has no leading
            // separator.
            if (i != 0) {
                ret.append(",");
            }
            ret.append(card.getSuit());
            ret.append(",");
            ret.append(card.getRank());
        }
        
        return ret.toString();
    }
    
    /**
     * Counts state rows and inserts a default row only when the count is exactly 0. If the count
     * query returns no row, count stays -1 and nothing is inserted. Card columns are seeded with a
     * single space, and any insert exception is caught and ignored.
     */
    public void makeSureSingleRowState() {
        Cursor cursor = mDb.rawQuery("select count(*) from " + STATE_TABLE, null);
        int count = -1;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        
        if (count == 0) {
            ContentValues args = new ContentValues();
            args.put(GAME_STATE, new Integer(0));
            args.put(WHICH_BET, new Integer(0));
            args.put(PLAYER_CARDS, " ");
            args.put(DEALER_CARDS, " ");
            args.put(UNDEALT_CARDS, " ");
            
            try {
                mDb.insertOrThrow(STATE_TABLE, null, args);
            } catch (Exception e) {
                
            }
            
        }
    }
    
    /**
     * Same pattern as makeSureSingleRowState for prefs: ints seeded with 0 and strings with a
     * single space, inserted only into an empty table.
     */
    public void makeSureSingleRowPrefs() {
        Cursor cursor = mDb.rawQuery("select count(*) from " + PREFS_TABLE, null);
        int count = -1;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        
        if (count == 0) {
            ContentValues args = new ContentValues();
            args.put("prefInt1", new Integer(0));
            args.put("prefInt2", new Integer(0));
            args.put("prefInt3", new Integer(0));
            args.put("prefInt4", new Integer(0));
            args.put("prefInt5", new Integer(0));
            args.put("prefInt6", new Integer(0));
            args.put("prefInt7", new Integer(0));
            args.put("prefString1", " ");
            args.put("prefString2", " ");
            args.put("prefString3", " ");
            args.put("prefString4", " ");
            args.put("prefString5", " ");
            args.put("prefString6", " ");
            args.put("prefString7", " ");
            
            try {
                mDb.insertOrThrow(PREFS_TABLE, null, args);
            } catch (Exception e) {
                
            }
            
        }
    }

    
    /**
     * Seeds state and prefs first, then stats with Baccarat's starting money and bets and every
     * counter at 0. Each check looks only for zero rows; a table that already has rows, even
     * several, is left unchanged.
     */
    public void makeSureSingleRow() {
        makeSureSingleRowState();
        makeSureSingleRowPrefs();
        
        Cursor cursor = mDb.rawQuery("select count(*) from " + STATS_TABLE, null);
        int count = -1;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        
        if (count == 0) {
            ContentValues args = new ContentValues();
            args.put(MONEY, new Integer(Baccarat.PLAYER_STARTING_MONEY));
            args.put(BET, new Integer(Baccarat.PLAYER_STARTING_BET));
	    args.put(BONUS_BET, new Integer(Baccarat.PLAYER_STARTING_BONUS_BET));
            args.put(PAI_GOW, new Integer(0));
            args.put(ONE_PAIR, new Integer(0));
            args.put(TWO_PAIR, new Integer(0));
            args.put(THREE_OF_KIND, new Integer(0));
            args.put(STRAIGHT, new Integer(0));
            args.put(FLUSH, new Integer(0));
            args.put(FULL_HOUSE, new Integer(0));
            args.put(FOUR_OF_KIND, new Integer(0));
            args.put(STRAIGHT_FLUSH, new Integer(0));
            args.put(ROYAL_FLUSH, new Integer(0));
            args.put(FIVE_OF_KIND, new Integer(0));
            args.put(PAI_GOW6, new Integer(0));
            args.put(ONE_PAIR6, new Integer(0));
            args.put(TWO_PAIR6, new Integer(0));
            args.put(THREE_OF_KIND6, new Integer(0));
            args.put(STRAIGHT6, new Integer(0));
            args.put(FLUSH6, new Integer(0));
            args.put(FULL_HOUSE6, new Integer(0));
            args.put(FOUR_OF_KIND6, new Integer(0));
            args.put(STRAIGHT_FLUSH6, new Integer(0));
            args.put(ROYAL_FLUSH6, new Integer(0));
            args.put(FIVE_OF_KIND6, new Integer(0));
            args.put(SIX_OF_KIND, new Integer(0));
            
            args.put(CORRECT_BETS, new Integer(0));
            args.put(WRONG_BETS, new Integer(0));
            args.put(PUSH_BET, new Integer(0));
            args.put(DEALER_WINS, new Integer(0));
            args.put(PLAYER_WINS, new Integer(0));
            args.put(TIES, new Integer(0));
            
            try {
                mDb.insertOrThrow(STATS_TABLE, null, args);
            } catch (Exception e) {
                
            }
            
        }
    }

    
}
