/*
 * Reformats an amount EditText as currency after every edit. afterTextChanged passes the whole
 * text to setAutoDecimals, which reads the digits as cents and returns a grouped two-decimal
 * string, and then writes that string back into the field. The isEditing flag stops the write-back
 * from re-entering the watcher. setAutoDecimals also restyles the field, with one look for a
 * cleared field and another for an entered amount.
 */
package com.bralevo.app.visabuxx.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import java.text.DecimalFormat;

public class AmountTextWatcherExt implements TextWatcher {

	private EditText txtAmount;
	
	/**
	 * Set while afterTextChanged rewrites the text, because s.replace fires this watcher again;
	 * the nested call sees the flag and does nothing.
	 */
	private boolean isEditing;
	/**
	 * Last formatted text. When the input exceeds the limit it is written back unchanged, so the
	 * keystroke is undone. It starts empty, so an over-long first edit clears the field.
	 */
	private String amountDigits = "";
	
	//maximum number of characters that are reformatted
	private int amountlenth;

	public AmountTextWatcherExt(EditText txtAmount, int amountlenth) {
		this.txtAmount = txtAmount;
		isEditing = false;
		this.amountlenth = amountlenth; 
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (!isEditing) {
			isEditing = true;
			
			//only reformat while within the length limit
			if(s.length() <= amountlenth){
				amountDigits = setAutoDecimals(s.toString());
			}
			
			s.replace(0, s.length(), amountDigits);
			isEditing = false;
		}
	}

	private String setAutoDecimals(String unformattedAmount) {
		StringBuilder digits = new StringBuilder();

		// set padding and drop top of amount field
		txtAmount.setPadding(0, 5, 0, 0);
		// Padding is raw pixels, and both style calls run on every pass before either case is
		// chosen.
		txtAmount.setTypeface(Utils.getTypeFaceCustomSans());

		// Reached when the field is backspaced down to "0.0", for example from "0.05"; the field
		// returns to its small style and is cleared.
		if (unformattedAmount.equals("0.0")) {
			txtAmount.setTextSize(25);

			// Any failure here, such as layout params that are not margin params, is swallowed,
			// and only the margin change is skipped.
			try {
				int padding = (int) (10.0f * Globals.application.getResources()
						.getDisplayMetrics().density);
				ViewGroup.LayoutParams lp = txtAmount.getLayoutParams();
				((ViewGroup.MarginLayoutParams) lp).setMargins(padding, 5, 0, 0);
				txtAmount.setLayoutParams(lp);
			} catch (Exception e) {
			}
			return "";
		}
		else if (!unformattedAmount.matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
			
			// Example: typing "4" after "1.23" gives "1.234", digits "1234", then "12.34". A lone
			// "5" is padded to "005" and becomes "0.05".
			txtAmount.setTextSize(40);

			try {
				int padding = (int) (5.0f * Globals.application.getResources()
						.getDisplayMetrics().density);
				ViewGroup.LayoutParams lp = txtAmount.getLayoutParams();
				((ViewGroup.MarginLayoutParams) lp).setMargins(padding / 2, padding, 0, 0);
				txtAmount.setLayoutParams(lp);
			} catch (Exception e) {
			}
			
			
			// firstly, strip out all non-digit characters
			digits.append(unformattedAmount.replaceAll("[^\\d]",""));
			// then, remove any leading zeroes
			while ((digits.length() > 3) && (digits.charAt(0) == '0')) {
				// Zeros are stripped only while more than three digits remain, so "0012" becomes
				// "012" and then "0.12", keeping a digit before the point.
				digits = digits.deleteCharAt(0);
			}
				// then, pad with leading zeroes as necessary
			while (digits.length() < 3) {
				digits = digits.insert(0, '0');
			}
			// then, insert the decimal point in the proper place
			digits = digits.insert((digits.length() - 2), '.');
		}
		
		String PATTERN = "###,###,##0.00";
		// Groups thousands and fixes two decimals, so "123456.78" comes out as "123,456.78".
		DecimalFormat myFormatter = new DecimalFormat(PATTERN);
		return myFormatter.format(Double.parseDouble(digits.toString()));
	}

}
