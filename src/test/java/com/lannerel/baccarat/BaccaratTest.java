package com.lannerel.baccarat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaccaratTest {
    static final int H = Card.HEARTS_SUIT, C = Card.CLUBS_SUIT, S = Card.SPADES_SUIT, D = Card.DIAMONDS_SUIT;
    static final int TEN = 10, Q = 12, K = 13, A = 14;

    private ActivityController<Baccarat> controller;
    private Baccarat activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Baccarat.class).setup();
        activity = controller.get();
    }

    /** A card by suit and number: 2 to TEN, then 11 for a jack, Q, K and A. */
    static Card card(int suit, int number) {
        return new Card(suit, number - 2);
    }

    static void wait(int milliseconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /** Presses a bet button and lays the given cards, in dealing order, on top of the shoe. */
    static void bet(Baccarat activity, int button, Card... cards) {
        activity.findViewById(button).performClick();
        activity.tableView.unusedHand.cards = new ArrayList<>(Arrays.asList(cards));
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Plays a whole hand and returns the results dialog's lines; OK is pressed after. */
    static String play(Baccarat activity, int button, Card... cards) {
        bet(activity, button, cards);
        return results();
    }

    static String results() {
        wait(10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        String lines = text(root, R.id.dealerResult) + " | " + text(root, R.id.userResult);
        if (root.findViewById(R.id.bonusHand).getVisibility() == View.VISIBLE) {
            lines += " | " + text(root, R.id.bonusHand);
        }
        if (root.findViewById(R.id.bonusPayout).getVisibility() == View.VISIBLE) {
            lines += text(root, R.id.bonusPayout);
        }
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        return lines;
    }

    private BaccaratDbAdapter db() {
        BaccaratDbAdapter db = new BaccaratDbAdapter(activity);
        try {
            db.open();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return db;
    }

    private int stat(String column) {
        Cursor cursor = db().fetchColumnValue(column);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    private String money() {
        return text(root(activity), R.id.money);
    }

    @Test
    public void startShowsTheTable() {
        assertEquals("$1000", money());
        assertEquals("$25", text(root(activity), R.id.bet));
        assertEquals("$5", text(root(activity), R.id.bonusBet));
        for (int id : new int[] { R.id.betPlayerButton, R.id.betDealerButton, R.id.betTieButton,
                R.id.changeBetsButton }) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void eachBetIsPaidByTheRules() {
        // A player natural: 9 against 7; four cards push the bonus bet.
        assertEquals("Dealer 7 - Player 9 | You win $25 | Bonus hand pushes",
                play(activity, R.id.betPlayerButton, card(H, 4), card(C, 3), card(C, 5), card(S, 4),
                        card(D, K), card(C, K)));
        assertEquals("$1025", money());
        // Both draw; the dealer's 6 beats 5, and five hearts among six cards pay the bonus 5:1.
        assertEquals("Dealer 6 - Player 5 | You win $25 | Bonus hand: Flush (You win $30)",
                play(activity, R.id.betDealerButton, card(H, TEN), card(H, Q), card(H, 2), card(H, 4),
                        card(H, 3), card(S, 2)));
        assertEquals("$1075", money());
        Card[] sevens = { card(H, A), card(S, K), card(H, 6), card(C, 7), card(D, 2), card(D, 3) };
        assertEquals("Dealer 7 - Player 7 | You win $200 | Bonus hand pushes",
                play(activity, R.id.betTieButton, sevens));
        assertEquals("$1275", money());
        assertEquals("Dealer 7 - Player 7 | Push | Bonus hand pushes",
                play(activity, R.id.betPlayerButton, sevens));
        assertEquals("$1275", money());
        assertEquals("Dealer 9 - Player 5 | You lose | Bonus hand pushes",
                play(activity, R.id.betPlayerButton, card(H, 7), card(C, 9), card(H, 8), card(S, K),
                        card(D, 2), card(D, 3)));
        assertEquals("$1250", money());
        assertEquals(3, stat("wins"));
        assertEquals(1, stat("losses"));
        assertEquals(1, stat("pushes"));
        assertEquals(1, stat("flush6"));
    }

    @Test
    public void thirdCardsFollowTheDrawingTable() {
        // the player's two cards, the dealer's two, then how many cards each ends with
        int[][] hands = {
                { 4, 4, TEN, K, 2, 2 },   // a player natural 8: nobody draws
                { 2, 3, TEN, 8, 2, 2 },   // a dealer natural 8: nobody draws
                { 3, 3, 3, 3, 2, 2 },     // both stand on 6
                { 3, 3, 2, 3, 2, 3 },     // the player stands on 6, the dealer draws on 5
                { 2, 3, TEN, 3, 3, 2 },   // the player draws on 5; the dealer's 3 stands against 8
                { 2, 3, TEN, 3, 3, 3 },   // 3 draws against 7
                { 2, 3, TEN, 4, 3, 2 },   // 4 stands against a ten
                { 2, 3, TEN, 5, 3, 3 },   // 5 draws against 4
                { 2, 3, TEN, 5, 3, 2 },   // 5 stands against 3
                { 2, 3, TEN, 6, 3, 3 },   // 6 draws against 6
                { 2, 3, TEN, 6, 3, 2 },   // 6 stands against 5
                { 2, 3, TEN, 7, 3, 2 },   // 7 stands against 6
                { 2, 3, TEN, 2, 3, 3 },   // 2 draws against 9
        };
        int[] thirds = { 5, 5, 5, 5, 8, 7, TEN, 4, 3, 6, 5, 6, 9 };
        for (int i = 0; i < hands.length; i++) {
            int[] h = hands[i];
            play(activity, R.id.betPlayerButton, card(H, h[0]), card(C, h[2]), card(S, h[1]),
                    card(D, h[3]), card(H, thirds[i]), card(C, 9));
            assertEquals("hand " + i, h[4], activity.tableView.playerHand.size());
            assertEquals("hand " + i, h[5], activity.tableView.dealerHand.size());
        }
    }

    @Test
    public void aBetOverTheMoneyDealsNothing() {
        db().updatePlayerBet(996);
        controller.pause().resume();
        activity.findViewById(R.id.betPlayerButton).performClick();
        assertEquals(activity.getString(R.string.not_enough_money), ShadowToast.getTextOfLatestToast());
        assertEquals("$1000", money());
        assertNull(activity.tableView.playerHand);
        assertTrue(activity.findViewById(R.id.betDealerButton).isEnabled());
    }

    @Test
    public void losingTheLastMoneyRefillsIt() {
        db().updatePlayerMoney(30);
        controller.pause().resume();
        // The dealer's 6 beats 5, and five cards with no pair lose the bonus bet too.
        assertEquals("Dealer 6 - Player 5 | You lose",
                play(activity, R.id.betPlayerButton, card(H, K), card(C, Q), card(C, 2), card(S, 6),
                        card(D, 3), card(D, 9)));
        assertEquals(activity.getString(R.string.lost_all_money), ShadowToast.getTextOfLatestToast());
        assertEquals("$1000", money());
    }

    @Test
    public void pauseMidDealResumesFromTheSavedCards() {
        bet(activity, R.id.betDealerButton, card(H, TEN), card(H, Q), card(H, 2), card(H, 4), card(H, 3),
                card(S, 2));
        wait(Baccarat.DEALER_REVEAL_DELAY);
        assertEquals(1, activity.tableView.playerHand.size());
        controller.pause().resume();
        wait(Baccarat.DEALER_REVEAL_DELAY);
        assertEquals(1, activity.tableView.dealerHand.size());
        // The screen goes away mid-deal and a new one deals on from the saved cards.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Baccarat.class).setup();
        activity = controller.get();
        assertEquals("Dealer 6 - Player 5 | You win $25 | Bonus hand: Flush (You win $30)", results());
        assertEquals("$1050", money());
        assertEquals(1, stat("wins"));
        // A finished hand whose OK was not pressed shows its results again.
        bet(activity, R.id.betPlayerButton, card(H, 4), card(C, 3), card(C, 5), card(S, 4), card(D, K),
                card(C, K));
        wait(10000);
        // Results left unanswered across a pause are neither shown nor counted twice.
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().distinct().filter(Dialog::isShowing).count());
        assertEquals(2, stat("wins"));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Baccarat.class).setup();
        activity = controller.get();
        assertEquals("Dealer 7 - Player 9 | You win $25 | Bonus hand pushes", results());
        assertEquals("$1075", money());
    }
}
