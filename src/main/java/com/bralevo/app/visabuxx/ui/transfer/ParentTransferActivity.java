/*
 * Collects a transfer amount, optional message, recipient card, funding card and security code,
 * checks them in a fixed order, sends a transfer request and opens the success screen when the
 * reply arrives. onCreate fills both pickers from the shared Globals card lists. The keyboard
 * actions and picker listeners then lead the user through the form: Next on the message opens the
 * recipient picker, an accepted recipient opens the funding picker, a funding pick focuses the
 * code field, and Done there presses submit. The reply comes through the response callbacks, which
 * bundle the chosen cards for the success screen and record an analytics event.
 */
package com.bralevo.app.visabuxx.ui.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.AmountTextWatcher;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.MySpinner;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.CVVValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.FundingCard;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.TransferResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParentTransferActivity extends ActivityBase {

    Button btnCard;
    Button btnFundingCard;
    TextView txtChildFundingCard;
    TextView txtParentFundingCard;
    ArrayList<String> cardList;
    MySpinner spinnerChinderenCards, spinnerFundingCards;
    Button btnSubmit;
    EditText txtAmount, txtMessage;
    EditText txtDigitsCode;
    TextView txtDollarSign;
    /**
     * Both fields start as the same empty FundingCard from onCreate, and each is replaced only by
     * its own picker's selection.
     */
    protected FundingCard childFundingCard;
    protected FundingCard parentFundingCard;
    /**
     * Trimmed amount text captured on submit; sendFund, the success bundle and the analytics event
     * all read it afterwards.
     */
    protected String strAmount;
    /**
     * Outcome of the latest transfer response, set just before tagLocalytics runs so its
     * "Validation success" attribute matches that reply.
     */
    private boolean llValidateSuccess;

    /**
     * Shared by the message and code fields; returning true consumes the action, while false for
     * any other field or action leaves default handling in place.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (textView.getId() == R.id.message) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    // hide soft keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    // The click on dropdown1 goes through clicked and opens the recipient picker;
                    // it is posted with a 100 ms delay instead of run inside this callback.
                    btnCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnCard.performClick();

                        }
                    }, 100);
                    return true;
                }
            } else {
                if (textView.getId() == R.id.digits_code) {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        // Done on the code field runs the same validation and send path as tapping
                        // submit.
                        btnSubmit.performClick();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Position i indexes Globals.fundingParentCards, which matches the funding adapter because
     * loadingCardsDropdownData builds its labels in that list's order. The label text is copied
     * from the selected row view, and focus then moves to the code field with the keyboard shown.
     */
    protected AdapterView.OnItemSelectedListener FundingCardSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            String text = ((TextView) view).getText().toString().trim();
            txtParentFundingCard.setText(text);
            parentFundingCard = Globals.fundingParentCards.get(i);

            txtDigitsCode.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(txtDigitsCode, InputMethodManager.SHOW_IMPLICIT);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            txtParentFundingCard.setText("");
        }
    };

    /**
     * Position i indexes Globals.fundingToChilderensCard and relies on the adapter keeping that
     * list's order. childFundingCard takes the chosen card only when the status check passes, so
     * a refused pick leaves the earlier card and its label in place.
     */
    protected AdapterView.OnItemSelectedListener ChildSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            FundingCard picked = Globals.fundingToChilderensCard.get(i);
            // A card with any status other than "0" is refused with an alert worded by account
            // type; a null entry is not refused and is stored as it is.
            if (null != picked && !picked.cardStatus.equals("0")) {
                int alertId = R.string.alert_transfer_child_fundingcard_suspend_buxx;
                if (!isBuxxAccount()) {
                    alertId = R.string.alert_transfer_child_fundingcard_suspend_gpr;
                }
                showAlert(ParentTransferActivity.this, "", getString(alertId));
                return;
            }
            childFundingCard = picked;

            String text = ((TextView) view).getText().toString().trim();
            txtChildFundingCard.setText(text);
            // An accepted recipient leads straight into the funding picker through dropdown2 and
            // clicked, again posted with a 100 ms delay.
            btnFundingCard.postDelayed(new Runnable() {
                public void run() {
                    btnFundingCard.performClick();
                }
            }, 100);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            txtChildFundingCard.setText("");
        }
    };

    /**
     * One handler for every tappable view: the amount area opens the keyboard, the button, text
     * and label of each card row open that row's picker, the code label focuses the code field,
     * and submit runs validation.
     */
    protected View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.amount_layout || view.getId() == R.id.dollar_sign) {
                showSoftKeyboard(txtAmount);
            } else if (view.getId() == R.id.dropdown1
                    || view.getId() == R.id.child_funding_card
                    || view.getId() == R.id.child_funding_card_label) {

                if (null != spinnerChinderenCards) {
                    spinnerChinderenCards.performClick();
                }

            } else if (view.getId() == R.id.dropdown2
                    || view.getId() == R.id.parent_funding_card
                    || view.getId() == R.id.parent_funding_card_label) {

                if (null != spinnerFundingCards) {
                    spinnerFundingCards.performClick();
                }

            } else if (view.getId() == R.id.digits_code_label) {
                txtDigitsCode.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(txtDigitsCode, InputMethodManager.SHOW_IMPLICIT);
            } else if (view.getId() == R.id.btnSubmit) {


                // All three values are trimmed, so whitespace-only input counts as empty.
                String strCvv = txtDigitsCode.getText().toString().trim();
                strAmount = txtAmount.getText().toString().trim();
                String strFundingCard = txtParentFundingCard.getText().toString().trim();


                // Checks run in order and only the first failure acts; for example, an empty
                // amount alerts about the amount even when no card is chosen.
                if (strAmount.length() == 0) {
                    showAlert(ParentTransferActivity.this, getString(R.string.title_validation_failed), getString(R.string.alert_transfer_amount_empty));
                } else if (runValidation(CVVValidator.class, strCvv) == false) {
                    ;
                } else if (validChildFundingCard() != true) {
                    showAlert(ParentTransferActivity.this, getString(R.string.title_validation_failed), getString(R.string.alert_transfer_child_fundingcard_empty));
                } else if (strFundingCard.length() == 0) {
                    showAlert(ParentTransferActivity.this, getString(R.string.title_validation_failed), getString(R.string.alert_transfer_parent_fundingcard_empty));
                } else {

                    sendFund(strCvv);

                }


            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagScreen("Send Funds");
        setContentView(R.layout.activity_parent_funding_transfer);
        setViewTitle(getString(R.string.page_send_funds));

        txtChildFundingCard = (TextView) findViewById(R.id.child_funding_card);
        txtParentFundingCard = (TextView) findViewById(R.id.parent_funding_card);
        btnCard = (Button) findViewById(R.id.dropdown1);
        btnFundingCard = (Button) findViewById(R.id.dropdown2);
        txtDollarSign = (TextView) findViewById(R.id.dollar_sign);
        txtAmount = (EditText) findViewById(R.id.transfer_amount);
        txtMessage = (EditText) findViewById(R.id.message);
        txtDigitsCode = (EditText) findViewById(R.id.digits_code);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        spinnerChinderenCards = (MySpinner) findViewById(R.id.children_card_spinner);
        spinnerFundingCards = (MySpinner) findViewById(R.id.funding_card_spinner);

        btnSubmit.setOnClickListener(clicked);
        txtChildFundingCard.setOnClickListener(clicked);
        txtParentFundingCard.setOnClickListener(clicked);
        btnCard.setOnClickListener(clicked);
        btnFundingCard.setOnClickListener(clicked);
        TextView dCode = (TextView) findViewById(R.id.digits_code_label);
        dCode.setOnClickListener(clicked);

        TextView lable1 = (TextView) findViewById(R.id.child_funding_card_label);
        TextView lable2 = (TextView) findViewById(R.id.parent_funding_card_label);
        lable1.setOnClickListener(clicked);
        lable2.setOnClickListener(clicked);

        loadingCardsDropdownData();

        // Until a picker replaces one of them, both fields point to this one object, so a send
        // before any pick uses the same empty card on both sides.
        parentFundingCard = new FundingCard();
        childFundingCard = parentFundingCard;

        // Overridable hook, so a subclass can attach a different amount watcher.
        setTextWatcher();
        setTextFontParams(txtDollarSign);

        txtMessage.setOnEditorActionListener(editorListener);
        txtDigitsCode.setOnEditorActionListener(editorListener);
        // Start time read later by tagLocalytics for the "Time viewing item" attribute.
        setScreenStartTime();

        LinearLayout llAmount = (LinearLayout) findViewById(R.id.amount_layout);
        llAmount.setOnClickListener(clicked);

        TextView dollar = (TextView) findViewById(R.id.dollar_sign);
        dollar.setOnClickListener(clicked);


    }


    protected void setTextWatcher(){
        AmountTextWatcher amountTextWatcher = new AmountTextWatcher(txtAmount,9);
        txtAmount.addTextChangedListener(amountTextWatcher);
    }

    private void loadingCardsDropdownData() {

        // Both lists must be non-null; otherwise neither picker gets an adapter or a listener.
        if (null != Globals.fundingParentCards && null != Globals.fundingToChilderensCard) {

            // children card
            ArrayList<String> cards = new ArrayList<String>();
            // Labels are added in list order, so a picker position maps back to the same index in
            // Globals.fundingToChilderensCard.
            for (FundingCard card : Globals.fundingToChilderensCard) {
                String destination_card = getCardNameFormat(card.firstName);
                cards.add(destination_card);
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.dropdown_list_item, cards);

            spinnerChinderenCards.setAdapter(dataAdapter);
            spinnerChinderenCards.setOnItemSelectedListener(ChildSelected);


            // parent funding card
            ArrayList<String> pardcards = new ArrayList<String>();
            for (FundingCard card : Globals.fundingParentCards) {

                String cardNumRangeString;
                // A card with no funding type, or with a number that is null or shorter than four
                // characters, is listed by its raw number; otherwise the number "123456789" gives
                // "6789", which is formatted into the funding card label string.
                if (card.fundingType == null) {
                    pardcards.add(card.cardNumber);
                } else {
                    if (card.cardNumber == null || card.cardNumber.length() < 4) {
                        pardcards.add(card.cardNumber);
                    } else {

                        // label with the last four digits of the card number
                        cardNumRangeString = card.cardNumber.substring(card.cardNumber.length() - 4, card.cardNumber.length());
                        String cardLabel = String.format(getString(R.string.trasfer_funding_card_label), cardNumRangeString);

                        pardcards.add(cardLabel);
                    }
                }
            }
            ArrayAdapter<String> fundingCardAdapter = new ArrayAdapter<String>(this,
                    R.layout.dropdown_list_item, pardcards);

            spinnerFundingCards.setAdapter(fundingCardAdapter);
            spinnerFundingCards.setOnItemSelectedListener(FundingCardSelect);

        }

    }

    /**
     * Picks the recipient name format by account type; the subclass overrides this to always use
     * the gpr format.
     */
    protected String getCardNameFormat(String firstName){
        int rId = R.string.transfer_destination_card_format_buxx;
        if(!isBuxxAccount()){
            rId = R.string.transfer_destination_card_format_gpr;
        }
        return String.format(getString(rId), firstName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the launched screen returns is passed on as this activity's own result, before
        // it decides whether to finish.
        setResult(resultCode, data);
        // 1004 is the request code used when starting the success screen, so an OK from it closes
        // this screen too.
        if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    protected void sendFund(String strCvv) {
        showWaiting(ParentTransferActivity.this);
        // Sends the aliasId of each chosen card; the reply arrives later through
        // ResponseSuccessCallBack or ResponseFailedCallBack, which dismiss or keep the waiting
        // state.
        WebServiceHelper.getInstance().transferMoney(strAmount, childFundingCard.aliasId, parentFundingCard.aliasId, strCvv, 840);
    }

    protected boolean validChildFundingCard() {
        // Empty after trimming means no recipient was accepted, because ChildSelected leaves the
        // label untouched on a refused pick.
        String childCardName = txtChildFundingCard.getText().toString().trim();
        return childCardName.length() > 0;
    }

    private void testTransfer() {
        // Debug dialog that fakes an outcome: choice 0 opens the success screen with no extras,
        // and choice 1 shows a failure alert.
        showDebug(this, "Transfer Successful?", null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ViewUtils.startPageForResult(null, ParentTransferActivity.this, 1004, ParentTransferSuccessActivity.class);
                        break;
                    case 1:
                        showAlert(ParentTransferActivity.this, "Transfer Failed", "Failed");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void ResponseSuccessCallBack(ResponseBase responseBase) {
        dismissWaiting();
        // Replies of any other type are passed to the base class.
        if (responseBase instanceof TransferResponse) {

            // Set before tagLocalytics below so the recorded event reports success.
            llValidateSuccess = true;
            TransferResponse transferResponse = (TransferResponse) responseBase;
            Bundle bundle = new Bundle();
            bundle.putString("TransferAmountTag", strAmount);
            bundle.putSerializable("TransferToTag", childFundingCard);
            bundle.putSerializable("TransferFromTag", parentFundingCard);
            bundle.putString("TransferNewBalanceTag", transferResponse.balance);
            bundle.putString("TransferTransId", transferResponse.transId);
            bundle.putString("TransferMessageTag", txtMessage.getText().toString().trim());
            bundle.putString("TransferCurrentBalanceTag", transferResponse.currentBalance);
            // Everything the success screen shows travels in this bundle, and both cards are
            // passed as Serializable; request code 1004 routes its result back through
            // onActivityResult.
            ViewUtils.startPageForResult(bundle, ParentTransferActivity.this, 1004, ParentTransferSuccessActivity.class);
            tagLocalytics();
        } else {
            super.ResponseSuccessCallBack(responseBase);
        }
    }

    @Override
    public void ResponseFailedCallBack(ResponseBase responseBase) {

        // Any failed reply marks the result as cancelled, and the analytics event is recorded only
        // for transfer failures.
        setResult(RESULT_CANCELED);
        if (responseBase instanceof TransferResponse) {
            llValidateSuccess = false;
            tagLocalytics();
        }
        super.ResponseFailedCallBack(responseBase);
    }

    /**
     * Tag Localytics event
     */
    protected void tagLocalytics() {
        // Any exception while building or sending the event is logged and swallowed, so a response
        // callback still finishes.
        try {
            Map<String, String> attributes = new HashMap<String, String>();
            // Commas are stripped from the amount, so "1,250.00" is recorded as "1250.00".
            attributes.put("Amount entered", strAmount.replace(",", ""));
            attributes.put("Message entered", LocalyticsUtils.getBooleanValue(txtMessage.getText().toString().trim().length() > 0));

            if (null == parentFundingCard) {
                attributes.put("Funding Card type", LocalyticsUtils.getNAString());
            } else {
                attributes.put("Funding Card type", parentFundingCard.fundingType);
            }
            attributes.put("Validation success", LocalyticsUtils.getBooleanValue(llValidateSuccess));
            // Time spent on the screen runs from the start recorded in onCreate to this call.
            attributes.put("Time viewing item", LocalyticsUtils.getTimeInterval(getScreenStartTime(), new Date()));
            LocalyticsHelper.tagLTV("Send Funds", attributes, strAmount);
        } catch (Exception e) {
            DebugLogUtil.print(e);
        }
    }
}
