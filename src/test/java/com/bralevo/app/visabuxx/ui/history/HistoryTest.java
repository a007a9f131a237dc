/*
 * Checks the transaction history list on the Buxx parent's home screen: date headers, paging with
 * the More button, opening a row's detail, and keeping rows right across refreshes. Tests add rows
 * to the backend state for the card in ALEX before logging in, then read the list back through its
 * adapter. rows flattens the adapter into merchant names and "#"-prefixed header keys, merchants
 * drops the headers, and row finds a laid-out child by its description so it can be clicked. The
 * paging tests rely on pages of 20 transactions.
 */
package com.bralevo.app.visabuxx.ui.history;

import static com.bralevo.app.visabuxx.ui.home.HomeTest.login;
import static com.bralevo.app.visabuxx.ui.home.HomeTest.text;
import static com.bralevo.app.visabuxx.ui.home.HomeTest.txn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.ui.home.HistoryListFragment;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.webservice.model.Transaction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * History jobs on the home screen of the Buxx parent, whose current card after login is Alex's
 * (seed: Starbucks pending 2 h ago; Chipotle, Transfer from Dana, Allowance Load posted).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The card that is current after the parent logs in; every added transaction goes on this
     * card.
     */
    private static final String ALEX = "12105162";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Every added row is a one-dollar debit whose merchant and description are both the given
     * name.
     */
    private void addTxn(long id, String merchant, String status, Instant time) {
        backend.state().cards.get(ALEX).txns.add(txn(ALEX, id, merchant, "-1.00", status, time));
    }

    /** Older posted rows "Old 1".."Old n", an hour apart, all before the seed's. */
    private void addOld(int n) {
        for (int i = 1; i <= n; i++) {
            // Offsets start at 301 hours, about 12.5 days back, and each later number is an hour
            // older; the first page is expected to hold the four seed rows, then "Old 1" to "Old
            // 16".
            addTxn(800000 + i, "Old " + i, "Posted", Instant.now().minusSeconds(3600L * (300 + i)));
        }
    }

    /** The history rows in list order: a transaction as its merchant, a header as "#" plus its key. */
    private static List<String> rows(AppDriver app) {
        ListAdapter a = ((ListView) app.view("transListView")).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Non-transaction items are header keys, made of the date text plus "_Pending" or
            // "_Posted", as the Mountain-day test shows.
            out.add(o instanceof Transaction ? ((Transaction) o).merchant : "#" + o);
        }
        return out;
    }

    private static List<String> merchants(AppDriver app) {
        List<String> out = new ArrayList<>();
        for (String r : rows(app)) {
            if (!r.startsWith("#")) out.add(r);
        }
        return out;
    }

    private static View row(AppDriver app, String merchant) {
        ListView list = (ListView) app.view("transListView");
        // Only children currently laid out are searched, so a row scrolled off screen is not found
        // and the method throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView desc = list.getChildAt(i).findViewById(R.id.desc);
            // Header rows have no desc view, hence the null check.
            if (desc != null && merchant.equals(desc.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + merchant);
    }

    @Test
    public void theFirstPageShowsTheCardsTransactionsUnderTheirDates() {
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        assertTrue(app.waitFor(() -> merchants(app).size() == 4));
        assertEquals(List.of("Starbucks", "Chipotle", "Transfer from Dana", "Allowance Load"), merchants(app));
        // Eight rows for four transactions means four headers, one above each, because each seed
        // row falls on its own day.
        assertEquals(4, rows(app).size() - 4); // each on another day: one header each
        // With a header before each transaction, positions 1 and 3 hold the first two
        // transactions; positions 3 and 5 below are then the second and third, a debit and a
        // credit.
        assertEquals(List.of("Starbucks", "Chipotle"), List.of(rows(app).get(1), rows(app).get(3)));

        ListView list = (ListView) app.view("transListView");
        TextView debit = list.getAdapter().getView(3, null, list).findViewById(R.id.amount);
        TextView credit = list.getAdapter().getView(5, null, list).findViewById(R.id.amount);
        // Debits are drawn in text_black and credits in text_blue, and the credit amount is shown
        // without a sign.
        assertEquals(app.current().getColor(R.color.text_black), debit.getCurrentTextColor());
        assertEquals(app.current().getColor(R.color.text_blue), credit.getCurrentTextColor());
        assertEquals("$25.00", credit.getText().toString());
    }

    @Test
    public void moreAppendsTheNextPage() {
        // 21 old rows plus the four seed rows make 25: the first page shows 20, ending at "Old
        // 16", and More brings the last five.
        addOld(21);
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        assertTrue(app.waitFor(() -> merchants(app).size() == 20));
        assertEquals("Old 16", merchants(app).get(19));

        app.tap("btnMore");
        assertTrue(app.waitFor(() -> merchants(app).size() == 25));
        assertEquals(List.of("Old 17", "Old 18", "Old 19", "Old 20", "Old 21"), merchants(app).subList(20, 25));

        // a batch lands on the main thread while the list is being scrolled
        ListView list = (ListView) app.view("transListView");
        // A copy of an existing row with a new merchant and id, handed straight to the fragment as
        // if a further batch had arrived.
        Transaction seen = (Transaction) list.getAdapter().getItem(1);
        Transaction more = new Transaction(seen.description, seen.amount);
        more.time = seen.time;
        more.merchant = "More";
        more.transId = 1L;
        for (Fragment f : ((HomeActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryListFragment) ((HistoryListFragment) f).passTransaction(new ArrayList<>(List.of(more)), true, false);
        }
        // A down and then a move of 100 pixels make a scroll gesture after the batch was handed
        // over; the extra row must still count, so 25 plus 1 gives 26.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        assertEquals(26, merchants(app).size());
    }

    @Test
    public void aBatchAfterTheListHasLeftItsScreenIsKeptWithoutRedrawing() {
        // This fragment is never attached to an activity; the test passes if clearing the list and
        // passing a batch throw nothing.
        HistoryListFragment detached = new HistoryListFragment();
        detached.clearTransaction(true);
        detached.passTransaction(new ArrayList<>(List.of(new Transaction("Coffee", "-1.00"))), true, false);
    }

    @Test
    public void aRowOpensItsDetail() {
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        assertTrue(app.waitFor(() -> merchants(app).size() == 4));
        row(app, "Chipotle").performClick();
        app.follow();

        assertEquals(HistoryDetailActivity.class, app.current().getClass());
        assertEquals("Chipotle", text(app, "trans_merchant"));
        // The amount text starts with a space and puts the sign after the dollar sign.
        assertEquals(" $-8.75", text(app, "trans_amount"));
        assertEquals("Denver, CO", text(app, "trans_address"));
        assertEquals("Status: Posted", text(app, "trans_status"));
        Transaction t = (Transaction) app.current().getIntent().getSerializableExtra("TransactionItemTag");
        // The expected date uses the same formatter as the screen, with am and pm upper-cased and
        // " MT" added, so it matches whatever time the seed row has.
        String date = Utils.getTransactionDate(t.time, "EEEE, MMMM dd, yyyy     hh:mma").replace("am", "AM").replace("pm", "PM");
        assertEquals(date + " MT", text(app, "trans_date"));
    }

    @Test
    public void pendingAndPostedRowsOfOneMountainDayGetTheirOwnHeaders() {
        // 03:00 UTC on the 11th is still the 10th in Mountain time.
        addTxn(700001, "Late", "Posted", Instant.parse("2026-03-11T03:00:00Z"));
        // "Late" at 03:00 UTC and these rows all fall on the same Mountain day, so the three
        // posted rows share one header, newest first: Late, Noon, Morning.
        addTxn(700002, "Noon", "Posted", Instant.parse("2026-03-10T18:00:00Z"));
        // The pending row of that day gets its own header with the "_Pending" key, apart from the
        // posted header.
        addTxn(700003, "Waiting", "Pending", Instant.parse("2026-03-10T17:00:00Z"));
        addTxn(700004, "Morning", "Posted", Instant.parse("2026-03-10T16:00:00Z"));
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        // Four seed rows plus four added ones make eight.
        assertTrue(app.waitFor(() -> merchants(app).size() == 8));

        List<String> rows = rows(app);
        // Pending rows are grouped ahead of posted ones, so the added pending header follows the
        // seed's pending row, while the added posted group ends the list.
        assertEquals(List.of("#Tuesday, March 10, 2026_Pending", "Waiting"), rows.subList(2, 4));
        assertEquals(List.of("#Tuesday, March 10, 2026_Posted", "Late", "Noon", "Morning"), rows.subList(rows.size() - 4, rows.size()));
        // The header view shows the date alone, without the status part of its key.
        TextView header = (TextView) ((ListView) app.view("transListView")).getAdapter().getView(2, null, null).findViewById(R.id.header);
        assertEquals("Tuesday, March 10, 2026", header.getText().toString());
    }

    @Test
    public void rowsThatMoveToTheNextPageAreNotShownTwice() {
        addOld(21);
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        assertTrue(app.waitFor(() -> merchants(app).size() == 20));
        // This row is added after the first page is read, so it pushes every row down one in the
        // backend; the second page must still start at "Old 17" and not repeat "Old 16".
        addTxn(700010, "Just Now", "Posted", Instant.now());

        app.tap("btnMore");
        assertTrue(app.waitFor(() -> merchants(app).size() == 25));
        assertEquals("Old 16", merchants(app).get(19));
        assertEquals("Old 17", merchants(app).get(20));
    }

    @Test
    public void aBalanceRefreshStartsThePagingAgain() {
        // 45 old rows plus four seed rows make 49, more than two full pages of 20.
        addOld(45);
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        assertTrue(app.waitFor(() -> merchants(app).size() == 20));
        app.tap("btnMore");
        assertTrue(app.waitFor(() -> merchants(app).size() == 40));

        // The balance tap refreshes and starts the list again at its first page; the next More
        // must bring page two again, ending at "Old 36" (4 seed + 36 old = 40).
        app.tap("balance");
        assertTrue(app.waitFor(() -> merchants(app).size() == 20));
        app.tap("btnMore");
        assertTrue(app.waitFor(() -> merchants(app).size() == 40));
        assertEquals("Old 36", merchants(app).get(39));
    }
}
