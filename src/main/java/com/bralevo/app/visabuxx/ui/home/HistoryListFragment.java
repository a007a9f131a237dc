/*
 * Shows one card's transaction history in a sectioned list and merges batches of transactions
 * pushed in by the host activity. onAttach registers this fragment as the activity's transaction
 * listener, reads the admin number and requests page 1; passTransaction then receives each batch,
 * applies a pending clear, skips entries whose transId is already listed and refreshes the adapter
 * on the UI thread. The "more" button asks the host for further transactions, which return through
 * the same callback, and tapping an item opens its detail screen.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.history.HistoryAdapter;
import com.bralevo.app.visabuxx.ui.history.HistoryDetailActivity;
import com.bralevo.app.visabuxx.ui.history.HistoryListAdapter;
import com.bralevo.app.visabuxx.ui.history.HistoryListView;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.Transaction;

import java.util.ArrayList;

public class HistoryListFragment extends HomefragmentBase implements HistoryAdapter.GetHistoryItemSelected, ActivityBase.TransactionUpdateListener {

    public static final String ARG_OBJECT = "object";

    private HistoryListAdapter sectionAdapter;
    private HistoryAdapter arrayAdapter;

    private HistoryListView listView;

    private String adminNumber;

    private ArrayList<Transaction> historyArray;

    /**
     * Set by clearTransaction and consumed by the next non-null batch in passTransaction, which
     * clears the list once and resets it.
     */
    private boolean doClearTransaction;

    TextView btnMore ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (homeActivity == null)
            return null;

        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        // the listview of the history
        listView = (HistoryListView) rootView.findViewById(R.id.transListView);
        // A new empty list and adapters are made on each view creation, so rows merged before the
        // view is rebuilt are not kept.
        historyArray = new ArrayList<Transaction>();
        arrayAdapter = new HistoryAdapter(getActivity(), historyArray, homeActivity.getHistoryTextColor());

        // The list view is given the section wrapper, which takes the plain transaction adapter.
        sectionAdapter = new HistoryListAdapter(getActivity().getLayoutInflater(), arrayAdapter);
        listView.setAdapter(sectionAdapter);

        arrayAdapter.setListener(this);

        btnMore = (TextView)rootView.findViewById(R.id.btnMore);
        SpannableString content = new SpannableString( getResources().getString( R.string.button_more ) );
        // Underlines the whole label by spanning from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        btnMore.setText( content );

        btnMore.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                // Further pages come back through passTransaction, not through this listener.
                homeActivity.getMoreTrans();
            } });


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((ActivityBase)activity).setTransUpdateListener(this);

        Bundle args = getArguments();
        if (args != null ) {
            // If no arguments were supplied the admin number stays null and is still passed to the
            // request.
            adminNumber = args.getString( "AdminNumberTag" );
        }
        // Needs setHomeActivity to have run before attach; otherwise no waiting indicator is shown
        // and no transactions are requested.
        if (homeActivity != null) {
            ((HomeActivity)getActivity()).showWaiting(getActivity());
            WebServiceHelper.getInstance().GetTransactions(1, adminNumber);
        }
    }
    public void onDetach() {
        super.onDetach();

        if (arrayAdapter != null) {
            // Detaches the item callback so taps reaching the adapter after detach no longer call
            // into this fragment.
            arrayAdapter.setListener(null);
        }
    }

    @Override
    public void onItemDetails(Transaction transaction) {
        Bundle data = new Bundle();
        // A null transaction opens nothing.
        if (transaction != null) {
            data.putSerializable("TransactionItemTag", transaction);
            ViewUtils.startPage(data, getActivity(), HistoryDetailActivity.class);
        }
    }
    @Override
    public void passTransaction(final ArrayList<Transaction> trArray, boolean updateNow, final boolean scrollToBottom) {
        // A null batch is ignored entirely, including any pending clear, which then waits for the
        // next batch.
        if (trArray == null)
            return;

        if (historyArray == null) {
            historyArray = new ArrayList<Transaction>();
        }

        if (doClearTransaction)
            doClear();
        doClearTransaction = false;

        // Example: with IDs 5 and 7 listed and a batch of 7 and 8, only 8 is added.
        for (Transaction tran : trArray) {
            checkDuplicateAdd(tran);
        }

        // The list is changed on the calling thread and only the notify runs on the UI thread;
        // with no activity the list changes but the view is not refreshed.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    arrayAdapter.notifyDataSetChanged();
                    if (scrollToBottom)
                        scrollMyListViewToBottom();
                }
            });
        }
    }
    private void scrollMyListViewToBottom() {
        // Posting defers the selection until the list has handled the new data, so the last row
        // exists when selected.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                if (arrayAdapter.getCount() > 0) {
                    // With 20 rows this selects index 19.
                    listView.setSelection( arrayAdapter.getCount() - 1);
                }
            }
        });
    }
    private void checkDuplicateAdd(Transaction tran) {
        if (historyArray != null) {
            boolean bDuplicate = false;
            for (Transaction existingTran : historyArray) {
                // Entries with a null transId are never treated as duplicates, so they are always
                // added; comparing the unboxed values makes separate objects with equal IDs match.
                if(tran.transId != null && existingTran.transId != null && tran.transId.longValue() == existingTran.transId.longValue()) {
                    bDuplicate = true;
                    break;
                }
            }
            if (!bDuplicate)
                historyArray.add(tran);
        }
    }
    @Override
    public void clearTransaction(boolean doClearTrans) {
        doClearTransaction = doClearTrans;
    }

    protected void doClear() {
        if (historyArray == null) {
            historyArray = new ArrayList<Transaction>();
        }
        historyArray.clear();

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    arrayAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
