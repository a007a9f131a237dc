/*
 * Customizes the home screen with orange history text, an enlarged balance and a card selector.
 * setViewLayout treats more than one child card as a multi-card parent, listing every child's
 * first name and making the first child current; otherwise it lists the current card and a
 * no-companion entry, then shows balances and stores adminNumber from the current card.
 * getItemData loads history only for position 0 in the single-card case and otherwise defers to
 * HomeActivity.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralevo.app.visabuxx.lib.gpr.R;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.webservice.model.Card;

import java.util.ArrayList;

public class HomeActivityExtended extends HomeActivity {

    @Override
    protected int getHistoryTextColor() {
        return getResources().getColor(R.color.text_orange);
    }

    @Override
    protected void setTextFontParams(TextView txt) {

        // Only the balance view is enlarged; every other text view keeps its default size.
        if (txt.getId() == R.id.balance) {
            txt.setTextSize( 45F );
        }
    }

    @Override
    protected void setViewLayout() {
        ArrayList<String> dropdownList = new ArrayList<String>();

        boolean is1ToManyParent = false;
        // A single child or a null list does not count as a multi-card parent.
        if (Globals.childrenArray != null && Globals.childrenArray.size() > 1)
            is1ToManyParent = true;

        if (is1ToManyParent) {
            // Each layout pass resets the current card to the first child, whatever was selected
            // before.
            Globals.currentCard = Globals.childrenArray.get( 0 );

            for (Card card : Globals.childrenArray) {
                dropdownList.add( card.firstName );
            }
        }
        else {
            if (Globals.currentCard != null)
                dropdownList.add( Globals.currentCard.firstName );
            // Always appended, giving two rows when a current card exists and one otherwise.
            dropdownList.add( getString( R.string.text_no_companion_card ) );
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.dropdown_namelist_item, dropdownList );
        spinner.setAdapter( adapter );

        if (Globals.currentCard != null) {
            setHomeViewTitle();

            String balance = Utils.formatCurrency( Globals.currentCard.balance );
            String currentBalance = Utils.formatCurrency( Globals.currentCard.currentBalance );
            // The label's format string receives the already formatted current balance.
            String cur_balance = String.format( getString( R.string.label_current_balance ), currentBalance );

            txtBalance.setText( balance );
            txtCurrentBalance.setText( cur_balance );

            adminNumber = Globals.currentCard.adminNumber;
        }

    }

    @Override
    protected void getItemData(int pos) {

        boolean is1ToManyParent = false;
        if (Globals.childrenArray != null && Globals.childrenArray.size() > 1)
            is1ToManyParent = true;

        // When childrenArray is null the inner size check fails, so the selection falls through to
        // the base handler.
        if (!is1ToManyParent) {

            // With one child card or none only position 0 loads history, for the current card; any
            // other position, such as the no-companion entry, does nothing.
            if ( Globals.childrenArray != null && Globals.childrenArray.size() <= 1 ) {
                if (pos == 0) {
                    // Assumes Globals.currentCard is set; it is not checked here.
                    getCardHistory( Globals.currentCard.adminNumber );
                }
                return;
            }
        }
        super.getItemData(pos);

    }

}
