/*
 * Runs one baccarat hand at a time on a table view and keeps money, bets, statistics and an
 * in-progress deal in a database through BaccaratDbAdapter. A bet button takes the stakes, sets up
 * six undealt cards, and starts a chain of delayed addCards steps on the Handler. Each step moves
 * gameState forward one stage, and the last step schedules the results dialog. Pressing OK in that
 * dialog credits the winnings and re-enables betting. onPause saves gameState, the bet and all
 * three hands, and onResume rebuilds the table from them and restarts any unfinished step.
 */
package com.lannerel.baccarat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class Baccarat extends Activity implements PopupMenu.OnMenuItemClickListener {

	private AdView mAdView;

	// popup menu
	private static final int STATISTICS_ID = Menu.FIRST;
	/**
	 * The IDs count up from Menu.FIRST; showPopup adds its items with them and onMenuItemClick
	 * switches on them.
	 */
	private static final int PAYTABLE_ID = Menu.FIRST + 1;
	private static final int HELP_ID = Menu.FIRST + 2;
	private static final int OPTIONS_ID = Menu.FIRST + 3;

	// dialogs
	private static int DIALOG_RESULTS = 0;

	/**
	 * Built again for each hand by createResultsDialog; onResume reads isShowing so that it does
	 * not open a second copy over one that is still up.
	 */
	private Dialog resultsDialog;

	// other
	protected TableView tableView;
	private RelativeLayout tableLayout;
	private TableLayout infoColumn;
	private BaccaratDbAdapter mDbHelper;
	/**
	 * whichBet holds one of these three values, and it is stored in the database as an int.
	 */
	public static int BET_PLAYER = 0;
	public static int BET_DEALER = 1;
	public static int BET_TIE = 2;
	public static int DEALER_REVEAL_DELAY = 600; // in milliseconds
	/**
	 * These defaults hold only until updateMoneyAndBets reads the database row, which replaces all
	 * three values.
	 */
	private int playerMoney = PLAYER_STARTING_MONEY;
	private int playerBet = PLAYER_STARTING_BET;
	private int playerBonusBet = PLAYER_STARTING_BONUS_BET;
	/**
	 * Also written back to the database when the player's money reaches zero, either after OK in
	 * the results dialog or when a bet button is pressed.
	 */
	public static int PLAYER_STARTING_MONEY = 1000;
	public static int PLAYER_STARTING_BET = 25;
	public static int PLAYER_STARTING_BONUS_BET = 5;
	public static int RESULTS_DELAY = 750;

	/**
	 * Winnings are (int)(bet * this). A 25 bet pays 25, and a winning tie bet pays that amount
	 * times 8, which is 200.
	 */
	private float PAYOUT_PERCENTAGE = 1.00f; // 1.00 gives a 1:1 payout
	/**
	 * Stake plus winnings, set when the dialog is built and added to playerMoney only on OK, then
	 * reset to 0. A losing bet leaves amountWon at 0.
	 */
	private int amountWon = 0;
	private int amountBonusWon = 0;

	/**
	 * A hand moves through these states in order: STARTED_DEAL while the first four cards go out,
	 * HAND_DEALT, an optional DONE_HITTING_PLAYER, then DONE_HITTING_DEALER, which triggers the
	 * results.
	 */
	private int gameState = GAME_STATE_BEFORE_DEAL;
	private static final int GAME_STATE_BEFORE_DEAL = 0;
	private static final int GAME_STATE_STARTED_DEAL = 1;
	private static final int GAME_STATE_HAND_DEALT = 2;
	private static final int GAME_STATE_DONE_HITTING_PLAYER = 3;
	private static final int GAME_STATE_DONE_HITTING_DEALER = 4;
	private static final int GAME_STATE_SHOW_RESULTS = 5;
	private int whichBet = BET_PLAYER;
	// Runs the deal's steps; onPause drops the pending ones, since onResume deals on from the saved state.
	private final Handler handler = new Handler();

	/**
	 * An exception from opening the database is caught and dropped, and the table is set up either
	 * way.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mDbHelper = new BaccaratDbAdapter(this);
		try {
			mDbHelper.open();
			mDbHelper.makeSureSingleRow();
		} catch (Exception e) {
		}
		setupTable();
	}

	/**
	 * Runs from both onCreate and onResume, so each resume puts a new TableView in place. onResume
	 * then refills its hands from the database.
	 */
	protected void setupTable() {
		MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		tableLayout = (RelativeLayout) findViewById(R.id.tableLayout);
		// Without this, each resume would stack another TableView on top of the old one.
		tableLayout.removeAllViews();
		infoColumn = (TableLayout) findViewById(R.id.infoColumn);
		infoColumn.setBackgroundColor(Color.rgb(0, 102, 0));
		LinearLayout buttonsArea = (LinearLayout) findViewById(R.id.buttonsArea);
		buttonsArea.setBackgroundColor(Color.rgb(0, 102, 0));

		tableView = new TableView(getApplicationContext(), null, null, null);
		tableLayout.addView(tableView);

		// Reads money and bets before the buttons are drawn. updateTablePrefs then applies the
		// card-back style to the new view.
		updateMoneyAndBets();
		handleButtonStates();
		updateTablePrefs();
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
		// save game state
		saveState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must come before the state is read, because the restored cards go into the hands of the
		// TableView that this creates.
		setupTable();

		// Columns in order: game state, chosen bet, then the player, dealer and unused cards as
		// comma strings.
		Cursor state = mDbHelper.fetchState();
		if (state.moveToFirst()) {
			gameState = state.getInt(0);
			whichBet = state.getInt(1);
			ArrayList<Card> playerCards = getCardListFromString(state
					.getString(2));
			ArrayList<Card> dealerCards = getCardListFromString(state
					.getString(3));
			ArrayList<Card> unusedCards = getCardListFromString(state
					.getString(4));
			// The hands are replaced only if at least one list has cards. With no saved cards, the
			// fresh TableView keeps the hands its constructor made.
			if (playerCards.size() > 0 || unusedCards.size() > 0
					|| dealerCards.size() > 0) {
				tableView.playerHand = new Hand();
				tableView.dealerHand = new Hand();
				tableView.unusedHand = new Hand();
				tableView.playerHand.cards = playerCards;
				tableView.dealerHand.cards = dealerCards;
				tableView.unusedHand.cards = unusedCards;
			}
		}
		state.close();

		// // recreate the things as they were
		handleButtonStates();
		// This resumes an interrupted deal where it stopped, or shows the results of a finished
		// hand whose OK was never pressed, unless its dialog is still showing.
		if (gameState == GAME_STATE_HAND_DEALT
				|| gameState == GAME_STATE_STARTED_DEAL
				|| gameState == GAME_STATE_DONE_HITTING_PLAYER) {
			addCards();
		} else if ((gameState == GAME_STATE_SHOW_RESULTS
				|| gameState == GAME_STATE_DONE_HITTING_DEALER)
				&& (resultsDialog == null || !resultsDialog.isShowing())) {
			showHandResults();
		}
		tableView.invalidate();
	}

	// cards should be stored as xx,xx,xx,xx... where xx,xx is a card
	// the integers are made up of one suit followed by one rank
	private ArrayList<Card> getCardListFromString(String cardString) {
		ArrayList<Card> cards = new ArrayList<Card>();
		// A null string, or one of a single character, gives an empty list.
		if (cardString == null || cardString.length() <= 1)
			return cards;
		String[] cardStrings = cardString.split(",");
		// Entries are read in suit,rank pairs, e.g. "3,1,0,12" gives cards (3,1) and (0,12). An
		// odd number of entries throws on the missing rank.
		for (int i = 0; i < cardStrings.length; i += 2) {
			int suit = Integer.parseInt(cardStrings[i]);
			int rank = Integer.parseInt(cardStrings[i + 1]);
			cards.add(new Card(suit, rank));
		}
		return cards;
	}

	private void saveState() {
		// The TableView is passed whole so that the adapter can write out all three hands
		// alongside the state and bet.
		mDbHelper.saveState(gameState, whichBet, tableView);
	}

	private void updateMoneyAndBets() {
		Cursor moneyInfo = mDbHelper.fetchMoneyInfo();
		// If there is no row, the fields keep their previous values, but the labels are still
		// refreshed.
		if (moneyInfo.moveToFirst()) {
			playerMoney = moneyInfo.getInt(0);
			playerBet = moneyInfo.getInt(1);
			playerBonusBet = moneyInfo.getInt(2);
		}
		moneyInfo.close();
		TextView money = (TextView) findViewById(R.id.money);
		money.setText("$" + Integer.toString(playerMoney));
		TextView bet = (TextView) findViewById(R.id.bet);
		bet.setText("$" + Integer.toString(playerBet));
		TextView bonusBet = (TextView) findViewById(R.id.bonusBet);
		bonusBet.setText("$" + Integer.toString(playerBonusBet));
	}

	private void updateTablePrefs() {
		try {
			// Column 0 of the prefs row is the card-back style. Any failure here leaves the view's
			// default style in place.
			Cursor prefs = mDbHelper.fetchPrefs();
			if (prefs.moveToFirst()) {
				int cardBackStyle = prefs.getInt(0);
				tableView.setCardDisplayPref(cardBackStyle);
			}
			prefs.close();
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns the dialog that createResultsDialog has just built; showHandResults calls the
		// two in that order.
		if (DIALOG_RESULTS == id)
			return resultsDialog;
		return null;
	}

	/**
	 * The higher hand value wins. Each outcome bumps its statistic and sets amountWon, which
	 * includes the stake taken at bet time. Example: player 7, dealer 5, bet on player 25, so
	 * winnings are 25 and amountWon is 50. On a tie, a player or dealer bet pushes and gets its 25
	 * back, while a tie bet gets 25 + 200 = 225.
	 */
	private void createResultsDialog() {
		resultsDialog = null;
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.results,
				(ViewGroup) findViewById(R.id.layout_root));

		int dealerHandValue = tableView.dealerHand.getHandValue();
		int playerHandValue = tableView.playerHand.getHandValue();

		String resultString = "";
		String handValue = "";
		int color = Color.RED;
		if (dealerHandValue > playerHandValue) {
			handValue = getString(R.string.dealer_won);
			mDbHelper.incrementDealerWin();
			if (whichBet != BET_DEALER) {
				resultString = getString(R.string.lose);
				mDbHelper.incrementWrongBet();
			} else {
				int winnings = (int) (playerBet * PAYOUT_PERCENTAGE);
				resultString = getString(R.string.win) + " $" + winnings;
				amountWon = playerBet + winnings;
				color = Color.GREEN;
				mDbHelper.incrementCorrectBet();
			}
		} else if (playerHandValue > dealerHandValue) {
			handValue = getString(R.string.player_won);
			mDbHelper.incrementPlayerWin();
			if (whichBet != BET_PLAYER) {
				resultString = getString(R.string.lose);
				mDbHelper.incrementWrongBet();
			} else {
				int winnings = (int) (playerBet * PAYOUT_PERCENTAGE);
				resultString = getString(R.string.win) + " $" + winnings;
				amountWon = playerBet + winnings;
				color = Color.GREEN;
				mDbHelper.incrementCorrectBet();
			}
		} else {
			mDbHelper.incrementTie();
			if (whichBet != BET_TIE) {
				handValue = getString(R.string.hands_push);
				resultString = getString(R.string.push);
				mDbHelper.incrementPushBet();
				amountWon = playerBet;
				color = Color.YELLOW;
			} else {
				handValue = getString(R.string.tie);
				int winnings = ((int) (playerBet * PAYOUT_PERCENTAGE)) * 8;
				resultString = getString(R.string.win) + " $" + winnings;
				amountWon = playerBet + winnings;
				color = Color.GREEN;
				mDbHelper.incrementCorrectBet();
			}
		}

		TextView dealerHand = (TextView) layout.findViewById(R.id.dealerResult);
		dealerHand.setText(getString(R.string.dealer) + " " + dealerHandValue
				+ " - " + getString(R.string.player) + " " + playerHandValue);
		TextView userResult = (TextView) layout.findViewById(R.id.userResult);
		userResult.setText(resultString);
		userResult.setTextColor(color);

		// The bonus bet is judged on the player and dealer cards together. With only four cards
		// (no one drew), it pushes and the bonus stake is returned.
		if (playerBonusBet > 0) {
			ArrayList<Card> bonusCards = new ArrayList<Card>();
			for (Card c : tableView.playerHand.cards) {
				bonusCards.add(c);
			}
			for (Card c : tableView.dealerHand.cards) {
				bonusCards.add(c);
			}
			if (bonusCards.size() > 4) {
				// track stat in database
				HandEvaluator evaluator = new HandEvaluator();
				int bonusHandValue = evaluator.getBonusHandValue(bonusCards);
				int multiplier = evaluator.bonusMultiplier;
				// a one pair that pays nothing and isn't made with 6 cards
				// is counted as pai gow in bonus stats
				if (bonusHandValue == HandEvaluator.ONE_PAIR
						&& (multiplier != 0 || bonusCards.size() == 6)) {
					mDbHelper.incrementStat(bonusHandValue, bonusCards.size());
				} else if (bonusHandValue == HandEvaluator.ONE_PAIR) {
					mDbHelper.incrementStat(HandEvaluator.PAI_GOW,
							bonusCards.size());
				} else {
					mDbHelper.incrementStat(bonusHandValue, bonusCards.size());
				}

				if (multiplier > 0) {
					// win the correct amount
					int winnings = playerBonusBet * (multiplier + 1);

					TextView bonusHand = (TextView) layout
							.findViewById(R.id.bonusHand);
					bonusHand.setText(getString(R.string.bonus_hand) + ": "
							+ HandEvaluator.getHandValueString(bonusHandValue));
					TextView bonusPayout = (TextView) layout
							.findViewById(R.id.bonusPayout);
					bonusPayout
							.setText(" (" + getString(R.string.win) + " $" + winnings + ")");
					amountBonusWon = winnings;
				} else {
					TextView bonusHand = (TextView) layout
							.findViewById(R.id.bonusHand);
					bonusHand.setVisibility(View.GONE);
					TextView bonusPayout = (TextView) layout
							.findViewById(R.id.bonusPayout);
					bonusPayout.setVisibility(View.GONE);
				}
			} else {
				// bonus hand pushes
				TextView bonusHand = (TextView) layout
						.findViewById(R.id.bonusHand);
				bonusHand.setText(getString(R.string.bonus_hand_pushes));
				amountBonusWon = playerBonusBet;
				TextView bonusPayout = (TextView) layout
						.findViewById(R.id.bonusPayout);
				bonusPayout.setVisibility(View.GONE);
			}
		} else {
			TextView bonusHand = (TextView) layout
					.findViewById(R.id.bonusHand);
			bonusHand.setVisibility(View.GONE);
			TextView bonusPayout = (TextView) layout
					.findViewById(R.id.bonusPayout);
			bonusPayout.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		Button okButton = (Button) layout.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Credits the stake and winnings, saves the total and zeroes the pending amounts
				// so they cannot be added twice. If the total is exactly 0, the database goes back
				// to the starting money. Returning to BEFORE_DEAL re-enables the bet buttons.
				resultsDialog.dismiss();
				removeDialog(DIALOG_RESULTS);
				playerMoney += amountWon;
				playerMoney += amountBonusWon;
				mDbHelper.updatePlayerMoney(playerMoney);
				amountWon = 0;
				amountBonusWon = 0;
				updateMoneyAndBets();

				if (playerMoney == 0) {
					String msg = getString(R.string.lost_all_money);
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
					mDbHelper.updatePlayerMoney(PLAYER_STARTING_MONEY);
					updateMoneyAndBets();
				}

				gameState = GAME_STATE_BEFORE_DEAL;
				handleButtonStates();
			}
		});

		resultsDialog = builder.create();
		// Back cannot close the dialog, so OK is the only way out and the winnings are always
		// credited through it.
		resultsDialog.setCancelable(false);
		resultsDialog.show();
		WindowManager.LayoutParams params = resultsDialog.getWindow()
				.getAttributes();
		// move dialog a bit higher if free
		if (getApplicationContext().getPackageName().toLowerCase()
				.contains("free"))
			params.verticalMargin = -0.10f;
		else
			params.verticalMargin = -0.05f;
		// Without the dim, the table and dealt cards stay fully visible behind the results.
		resultsDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		resultsDialog.getWindow().setAttributes(params);
	}

	/**
	 * Listeners are set again on every call. setOnClickListener makes a view clickable again,
	 * which undoes the setClickable(false) from the previous hand. Before a deal, all four buttons
	 * are enabled. During a deal, only the chosen bet stays lit in blue, and it does not respond
	 * to clicks.
	 */
	protected void handleButtonStates() {
		final Button betPlayerButton = (Button) findViewById(R.id.betPlayerButton);
		betPlayerButton.setOnClickListener(betPlayerButtonListener);
		final Button betDealerButton = (Button) findViewById(R.id.betDealerButton);
		betDealerButton.setOnClickListener(betDealerButtonListener);
		final Button betTieButton = (Button) findViewById(R.id.betTieButton);
		betTieButton.setOnClickListener(betTieButtonListener);
		final Button changeBetsButton = (Button) findViewById(R.id.changeBetsButton);
		changeBetsButton.setOnClickListener(changeBetsButtonListener);
		
		// default state
		betPlayerButton.setTextColor(Color.BLACK);
		betDealerButton.setTextColor(Color.BLACK);
		betTieButton.setTextColor(Color.BLACK);
		changeBetsButton.setTextColor(Color.BLACK);
		
		PorterDuffColorFilter grey = new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
		PorterDuffColorFilter blue = new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

		betPlayerButton.getBackground().setColorFilter(grey);
		betDealerButton.getBackground().setColorFilter(grey);
		betTieButton.getBackground().setColorFilter(grey);
		changeBetsButton.getBackground().setColorFilter(grey);

		if (gameState == GAME_STATE_BEFORE_DEAL) {
			betPlayerButton.setEnabled(true);
			betDealerButton.setEnabled(true);
			betTieButton.setEnabled(true);
			changeBetsButton.setEnabled(true);

			betPlayerButton.setTextColor(Color.WHITE);
			betDealerButton.setTextColor(Color.WHITE);
			betTieButton.setTextColor(Color.WHITE);
			changeBetsButton.setTextColor(Color.WHITE);
		} else {
			if (whichBet == BET_PLAYER) {
				betPlayerButton.setClickable(false);
				betPlayerButton.setTextColor(Color.WHITE);
				betDealerButton.setEnabled(false);
				betTieButton.setEnabled(false);
				betPlayerButton.getBackground().setColorFilter(blue);
			} else if (whichBet == BET_DEALER) {
				betDealerButton.setClickable(false);
				betDealerButton.setTextColor(Color.WHITE);
				betPlayerButton.setEnabled(false);
				betTieButton.setEnabled(false);
				betDealerButton.getBackground().setColorFilter(blue);
			} else {
				betTieButton.setClickable(false);
				betTieButton.setTextColor(Color.WHITE);
				betPlayerButton.setEnabled(false);
				betDealerButton.setEnabled(false);
				betTieButton.getBackground().setColorFilter(blue);
			}
			changeBetsButton.setEnabled(false);
		}
	}

	/**
	 * Each listener sets whichBet before starting the deal, so the button highlighting, the saved
	 * state and the payout all use the bet that was pressed.
	 */
	private final View.OnClickListener betPlayerButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			whichBet = BET_PLAYER;
			handleBetButtonPressed();
		}

	};

	private final View.OnClickListener betDealerButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			whichBet = BET_DEALER;
			handleBetButtonPressed();
		}

	};

	private final View.OnClickListener betTieButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			whichBet = BET_TIE;
			handleBetButtonPressed();
		}

	};

	private final View.OnClickListener changeBetsButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Baccarat.this, ChangeBets.class);
			// On return, onActivityResult reloads the bets that ChangeBets may have changed.
			startActivityForResult(i, 0);
		}

	};

	private void showHandResults() {
		// A delayed post can fire after the activity starts finishing, and showing a dialog then
		// would fail.
		if (isFinishing())
			return;
		// Only the final deal state builds the dialog. Any other state returns without showing
		// anything.
		if (gameState == GAME_STATE_DONE_HITTING_DEALER) {
			createResultsDialog();
			showDialog(DIALOG_RESULTS);
		}
	}

	public void showPopup(View v) {
		// Items are ordered by insertion; each one launches its own activity through
		// onMenuItemClick.
		PopupMenu popup = new PopupMenu(this, v);
		Menu menu = popup.getMenu();
		int order = 0;
		menu.add(0, STATISTICS_ID, order++, R.string.statistics);
		menu.add(1, PAYTABLE_ID, order++, R.string.bonus_paytable);
		menu.add(2, HELP_ID, order++, R.string.instructions);
		menu.add(3, OPTIONS_ID, order++, R.string.options);
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// All four screens are started for a result so that onActivityResult refreshes money and
		// bets when they close.
		switch (item.getItemId()) {
		case STATISTICS_ID:
			Intent i = new Intent(Baccarat.this, StatsView.class);
			startActivityForResult(i, 0);
			return true;
		case PAYTABLE_ID:
			i = new Intent(Baccarat.this, PaytableView.class);
			startActivityForResult(i, 0);
			return true;
		case HELP_ID:
			i = new Intent(Baccarat.this, BaccaratInstructions.class);
			startActivityForResult(i, 0);
			return true;
		case OPTIONS_ID:
			i = new Intent(Baccarat.this, OptionsView.class);
			startActivityForResult(i, 0);
			return true;
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// disable menu during a game
		if (gameState == GAME_STATE_BEFORE_DEAL)
			menu.setGroupEnabled(4, true);
		else
			menu.setGroupEnabled(4, false);
		return true;
	}

	private void handleBetButtonPressed() {
		// The whole hand is set aside up front, so every later card comes from unused.
		Deck deck = new Deck(6);
		Hand unused = new Hand();
		Hand playerHand = new Hand();
		Hand dealerHand = new Hand();
		// Six is the most one hand can use: two cards each plus at most one draw each.
		for (int i = 0; i < 6; i++) {
			unused.addCard(deck.draw());
		}

		// A broke player is restocked before the affordability check runs.
		if (playerMoney <= 0) {
			mDbHelper.updatePlayerMoney(PLAYER_STARTING_MONEY);
			updateMoneyAndBets();
		}
		// Example: money 20 with bet 25 and bonus 5 needs 30, so a toast shows and nothing is
		// taken or dealt.
		if (playerBet + playerBonusBet > playerMoney) {
			String msg = getString(R.string.not_enough_money);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// we now know they have enough to make the bet
		playerMoney -= playerBet;
		playerMoney -= playerBonusBet;
		// The stakes are saved at once, so they stay taken even if the activity dies mid-deal.
		mDbHelper.updatePlayerMoney(playerMoney);
		updateMoneyAndBets();

		// The state changes before handleButtonStates, so the buttons lock for the whole deal.
		gameState = GAME_STATE_STARTED_DEAL;
		handleButtonStates();

		// set hands (not dealt)
		tableView.setHands(playerHand, dealerHand, unused);

		// The first card appears after one reveal delay, and from then on addCards schedules
		// itself.
		handler.postDelayed(new Runnable() {
			public void run() {
				addCards();
			}
		}, DEALER_REVEAL_DELAY);
	}

	/**
	 * Does one step per call, then posts the next one. During the initial deal, the hand sizes
	 * pick the next card (player, dealer, player, dealer), so a deal resumed from saved state
	 * picks up at the right card.
	 */
	private void addCards() {
		// needs to check for naturals after two cards are in hand
		if (gameState == GAME_STATE_STARTED_DEAL) {
			if (tableView.playerHand.size() == 0) {
				tableView.playerHand.addCard(tableView.unusedHand.cards
						.remove(0));
			} else if (tableView.dealerHand.size() == 0) {
				tableView.dealerHand.addCard(tableView.unusedHand.cards
						.remove(0));
			} else if (tableView.playerHand.size() == 1) {
				tableView.playerHand.addCard(tableView.unusedHand.cards
						.remove(0));
			} else if (tableView.dealerHand.size() == 1) {
				tableView.dealerHand.addCard(tableView.unusedHand.cards
						.remove(0));
				gameState = GAME_STATE_HAND_DEALT;
			}
		} else if (gameState == GAME_STATE_HAND_DEALT) {
			// check for naturals
			if (tableView.playerHand.getHandValue() == 8
					|| tableView.playerHand.getHandValue() == 9
					|| tableView.dealerHand.getHandValue() == 8
					|| tableView.dealerHand.getHandValue() == 9) {
				gameState = GAME_STATE_DONE_HITTING_DEALER;
			} else if (tableView.playerHand.getHandValue() <= 5) {
				tableView.playerHand.addCard(tableView.unusedHand.cards
						.remove(0));
				gameState = GAME_STATE_DONE_HITTING_PLAYER;
			} else if (tableView.dealerHand.getHandValue() <= 5) {
				tableView.dealerHand.addCard(tableView.unusedHand.cards
						.remove(0));
				gameState = GAME_STATE_DONE_HITTING_DEALER;
			} else {
				// stand
				gameState = GAME_STATE_DONE_HITTING_DEALER; 
			}
		} else if (gameState == GAME_STATE_DONE_HITTING_PLAYER) {
			// dealer hits or stays depending on their chart
			int playerCardValue = tableView.playerHand.cards.get(2).getValue();
			int dealerHand = tableView.dealerHand.getHandValue();
			
			boolean dealerShouldDraw = false;
			if (dealerHand <= 2) dealerShouldDraw = true;
			if (dealerHand == 3 && (playerCardValue != 8)) dealerShouldDraw = true;
			if (dealerHand == 4 && (playerCardValue >= 2 && playerCardValue <= 7)) dealerShouldDraw = true;
			if (dealerHand == 5 && (playerCardValue >= 4 && playerCardValue <= 7)) dealerShouldDraw = true;
			if (dealerHand == 6 && (playerCardValue == 6 || playerCardValue == 7)) dealerShouldDraw = true;
			
			if (dealerShouldDraw)
				tableView.dealerHand.addCard(tableView.unusedHand.cards
						.remove(0));
			gameState = GAME_STATE_DONE_HITTING_DEALER;
		}
		// Redraws after every step, including the steps that add no card.
		tableView.invalidate();

		// The interim states keep the chain going at the card pace. The final state waits the
		// longer RESULTS_DELAY before the results are shown.
		if (gameState == GAME_STATE_STARTED_DEAL
				|| gameState == GAME_STATE_HAND_DEALT
				|| gameState == GAME_STATE_DONE_HITTING_PLAYER) {
			handler.postDelayed(new Runnable() {
				public void run() {
					addCards();
				}
			}, DEALER_REVEAL_DELAY);
		} else if (gameState == GAME_STATE_DONE_HITTING_DEALER) {
			handler.postDelayed(new Runnable() {
				public void run() {
					showHandResults();
				}
			}, RESULTS_DELAY);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any screen started from here may have changed money or bets in the database, so the
		// labels are reloaded from it.
		updateMoneyAndBets();
	}
}
