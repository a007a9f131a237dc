package com.bralevo.app.visabuxx.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.history.HistoryAdapter;
import com.bralevo.app.visabuxx.webservice.model.Transaction;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.util.ArrayList;

/**
 * Plain history list; the hosting activity must implement OnItemSelectedListener or attaching
 * fails.
 */
public class HistoryFragment extends HomefragmentBase implements HistoryAdapter.GetHistoryItemSelected {


    private HistoryAdapter adapter;

    public static final String ARG_OBJECT = "object";

    // boolean in order not to process scroll if moving to the bottom of the list
    private boolean isRefreshing;

    // the listview of the history
    private ListView listView;

    // interface to set a listener to handle the user clicking on a history item
    private OnItemSelectedListener listener;



    /*
     * the listener is notified if a history item has been clicked
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(Transaction transaction);
    }

    /*
     * Called when a history item has been clicked
     */
    @Override
    public void onItemDetails(Transaction transaction) {
        // listener is null after onDetach, so item clicks arriving then are ignored.
        if(listener != null)
            listener.onItemSelected(transaction);
    }

    /*
     * Handler if the user checks one of the History records
     */
    private AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            //check if the user's logged in
            if (WebUtils.getToken() == null)
                return;

            // the last element of the list is the "load more" view if infinite
            // scrolling is enabled - the id is too low in this case
            if (id <= -2 && !isRefreshing) {
                // more transactions can be loaded
                getMoreTransactions();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_history, container,
                false);

        listView = (ListView) rootView.findViewById(R.id.transListView);
        // adapter is created in onAttach, which runs before onCreateView, so it is already set
        // here.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClicked);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // the activity that holds the fragment needs to implement
        // OnItemSelectedListener in order to listen to the user clicking on
        // a history item
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;

        // The list starts empty and the adapter keeps this array as its data.
        ArrayList<Transaction> historyArray = new ArrayList<Transaction>();
        // homeActivity is used here without a null check, so setHomeActivity must be called before
        // the fragment is attached.
        adapter = new HistoryAdapter(activity, historyArray, homeActivity.getHistoryTextColor());
        adapter.setListener(this);

    }

    private void getMoreTransactions() {

    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Dropped so that a detached activity is no longer called back.
        listener = null;
    }


}
