/*
 * Drives the table's side screens under Robolectric. Each test reaches a screen through a button
 * or the popup menu and builds it from the very intent the table launched. Coming back means
 * finishing the screen, handing the table a result and restarting it, after which the table's
 * labels or drawing show whether the choice was kept. The stats and paytable screens are read row
 * by row through their list adapters, and the card style is checked by sampling one drawn pixel.
 */
package com.lannerel.baccarat;

import static com.lannerel.baccarat.BaccaratTest.A;
import static com.lannerel.baccarat.BaccaratTest.C;
import static com.lannerel.baccarat.BaccaratTest.D;
import static com.lannerel.baccarat.BaccaratTest.H;
import static com.lannerel.baccarat.BaccaratTest.K;
import static com.lannerel.baccarat.BaccaratTest.Q;
import static com.lannerel.baccarat.BaccaratTest.S;
import static com.lannerel.baccarat.BaccaratTest.TEN;
import static com.lannerel.baccarat.BaccaratTest.card;
import static com.lannerel.baccarat.BaccaratTest.play;
import static com.lannerel.baccarat.BaccaratTest.root;
import static com.lannerel.baccarat.BaccaratTest.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ActivityController<Baccarat> controller;
    private Baccarat table;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Baccarat.class).setup();
        table = controller.get();
    }

    /** Opens the screen that the table has just started, with the table stopped behind it. */
    private <T extends Activity> T opened(Class<T> type) {
        // This is the intent the table passed to startActivity, so any extras it carries reach the
        // screen built below.
        Intent intent = shadowOf(table).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The table is stopped first so it sits behind the new screen, which is why callers bring
        // it back with restart().resume().
        controller.pause().stop();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Leaves a screen by one of its buttons and comes back to the table. */
    private void leave(Activity screen, View button) {
        button.performClick();
        assertTrue(screen.isFinishing());
        // The result is always RESULT_CANCELED, even after an OK button, so what the table shows
        // afterwards comes from its own restart and resume, not from this result.
        shadowOf(table).receiveResult(new Intent(table, screen.getClass()), Activity.RESULT_CANCELED, null);
        controller.restart().resume();
    }

    private <T extends Activity> T fromMenu(int item, Class<T> type) {
        ViewGroup info = (ViewGroup) table.findViewById(R.id.infoColumn);
        // The menu opener is taken as the last child of the info column, so a view added after it
        // would break this lookup.
        info.getChildAt(info.getChildCount() - 1).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(4, menu.size());
        // Items are picked by position: 0 to 3 open the stats, paytable, instructions and options
        // screens, as the menu test checks.
        menu.performIdentifierAction(menu.getItem(item).getItemId(), 0);
        return opened(type);
    }

    private static Map<String, String> rows(ListActivity screen) {
        Map<String, String> rows = new HashMap<>();
        ListAdapter adapter = screen.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, screen.getListView());
            String value = text(row, R.id.statValue);
            // Only rows with a six-card column get its value appended after a space, giving values
            // such as "10 5". A repeated name keeps the last row.
            if (row.findViewById(R.id.sixCardValue) != null) {
                value += " " + text(row, R.id.sixCardValue);
            }
            rows.put(text(row, R.id.statName), value);
        }
        return rows;
    }

    @Test
    public void changeBetsSavesBetsThatFit() {
        table.findViewById(R.id.changeBetsButton).performClick();
        ChangeBets bets = opened(ChangeBets.class);
        // The bet digit pickers sit in a row whose id is 0, thousands first. So child 2 is the
        // tens picker, and one press of its + button turns $25 into $35.
        ViewGroup digits = (ViewGroup) bets.findViewById(0);
        assertEquals(4, digits.getChildCount());
        ((ViewGroup) digits.getChildAt(2)).getChildAt(0).performClick();
        ViewGroup bonus = (ViewGroup) bets.findViewById(R.id.bonus_bet_id);
        for (int i = 0; i < 5; i++) {
            // Five presses take the bonus from 5 to 10, and the - button brings it to 9. This only
            // works if this picker's max is above the default 9.
            bonus.getChildAt(0).performClick();
        }
        bonus.getChildAt(2).performClick();
        ViewGroup page = (ViewGroup) digits.getParent();
        // The page's last child is the button row, and its first button saves.
        leave(bets, ((ViewGroup) page.getChildAt(page.getChildCount() - 1)).getChildAt(0));
        assertEquals("$35", text(root(table), R.id.bet));
        assertEquals("$9", text(root(table), R.id.bonusBet));
    }

    @Test
    public void changeBetsOverTheMoneyOrCancelledSavesNothing() {
        table.findViewById(R.id.changeBetsButton).performClick();
        ChangeBets bets = opened(ChangeBets.class);
        ViewGroup digits = (ViewGroup) bets.findViewById(0);
        NumberPicker thousands = (NumberPicker) digits.getChildAt(0);
        // Twelve presses stop at 9 because setValue clamps to the max. That makes the bet $9025,
        // more than the starting $1000, so saving is refused and the screen stays open.
        for (int i = 0; i < 12; i++) {
            thousands.getChildAt(0).performClick();
        }
        assertEquals(9, thousands.getValue());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) digits.getParent()).getChildAt(5);
        buttons.getChildAt(0).performClick();
        assertEquals(bets.getString(R.string.not_enough_money), ShadowToast.getTextOfLatestToast());
        assertFalse(bets.isFinishing());
        leave(bets, buttons.getChildAt(1));
        assertEquals("$25", text(root(table), R.id.bet));
        assertEquals("$5", text(root(table), R.id.bonusBet));
    }

    @Test
    public void theMenuOpensEachScreen() {
        fromMenu(0, StatsView.class);
        // Each screen opened through the menu stops the table, so the table is restarted before
        // the next menu press.
        controller.restart().resume();
        fromMenu(1, PaytableView.class);
        controller.restart().resume();
        BaccaratInstructions instructions = fromMenu(2, BaccaratInstructions.class);
        assertTrue(text(root(instructions), R.id.instructionsView).contains("8:1"));
        controller.restart().resume();
        fromMenu(3, OptionsView.class);
    }

    @Test
    public void statisticsCountThePlayedHands() {
        // Both hands are won by the dealer, the first a six-heart flush at 6 to 5, hence "2
        // (100.00%)" below.
        play(table, R.id.betDealerButton, card(H, TEN), card(H, Q), card(H, 2), card(H, 4), card(H, 3),
                card(S, 2));
        // A pair below tens in five cards pays nothing and counts among the other hands.
        play(table, R.id.betPlayerButton, card(H, K), card(C, Q), card(C, 2), card(S, 6), card(D, 2),
                card(D, 9));
        Map<String, String> rows = rows(Robolectric.buildActivity(StatsView.class).setup().get());
        assertEquals(30, rows.size());
        assertEquals("1 (50.00%)", rows.get("Bets won"));
        assertEquals("1 (50.00%)", rows.get("Bets lost"));
        assertEquals("2", rows.get("Hands played"));
        assertEquals("2 (100.00%)", rows.get("Dealer wins"));
        assertEquals("1", rows.get("Flush (6 cards)"));
        assertEquals("1", rows.get("Other hands (5 cards)"));
        assertEquals("0", rows.get("10s or Better (5 cards)"));
    }

    @Test
    public void thePaytableListsTheMultipliers() {
        Map<String, String> rows = rows(Robolectric.buildActivity(PaytableView.class).setup().get());
        // The first row is the header, with columns "5 cards" and "6 cards". Six of a kind cannot
        // be made from five cards, so it shows N/A.
        assertEquals(13, rows.size());
        assertEquals("5 cards 6 cards", rows.get("Bonus hand"));
        assertEquals("N/A 2000", rows.get("Six of a Kind"));
        assertEquals("10 5", rows.get("Flush"));
    }

    /** Whether the dealer's first card covers its top left corner, as a standard card does. */
    private boolean cornerCovered() {
        shadowOf(getMainLooper()).idle();
        TableView view = table.tableView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        float scale = view.getScale();
        Rect card = view.getDealerCardBounds(0, scale);
        // Card bounds are unscaled, so they are multiplied by the view's scale, one unit in from
        // the corner. Any colour there other than the background rgb(0, 102, 0) counts as covered.
        return bitmap.getPixel((int) ((card.left + 1) * scale), (int) ((card.top + 1) * scale))
                != Color.rgb(0, 102, 0);
    }

    /**
     * Native graphics mode makes the canvas really paint pixels, which cornerCovered reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChosenCardStyleIsDrawn() {
        play(table, R.id.betPlayerButton, card(H, 4), card(C, 3), card(C, 5), card(S, 4), card(D, K),
                card(C, A));
        assertTrue(cornerCovered());
        OptionsView options = fromMenu(3, OptionsView.class);
        assertTrue(((RadioButton) options.findViewById(R.id.radio_standard)).isChecked());
        ((RadioButton) options.findViewById(R.id.radio_simple)).setChecked(true);
        // Cancel keeps the standard style. Only OK switches to the simple style, which leaves the
        // corner bare, and the reopened options show that the choice was kept.
        leave(options, options.findViewById(R.id.optionsCancelButton));
        assertTrue(cornerCovered());
        options = fromMenu(3, OptionsView.class);
        ((RadioButton) options.findViewById(R.id.radio_simple)).setChecked(true);
        leave(options, options.findViewById(R.id.optionsOkButton));
        assertFalse(cornerCovered());
        options = fromMenu(3, OptionsView.class);
        assertTrue(((RadioButton) options.findViewById(R.id.radio_simple)).isChecked());
    }
}
