package com.bralevo.app.visabuxx.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * TextWatcher implementation that ensures the field has two decimals.
 */
public class AmountTextWatcher implements TextWatcher {

	private EditText txtAmount;
	// keeps track of when the user has finished internally modifying the text
	// (we don't want to create an endless loop of this after-text-changed
	// method being called repeatedly)
	private boolean isEditing;
	private String amountDigits = "";
	
	//maximum number of characters that are reformatted
	private int amountlenth;

	public AmountTextWatcher(EditText txtAmount, int amountlenth) {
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
		// s.replace below fires afterTextChanged again; the flag turns that nested call into a
		// no-op.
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

		// "0.0" empties the field and switches back to the smaller default-typeface style.
		if (unformattedAmount.equals("0.0")) {
			// this gets called when the user clicks to another field
			// without entering any value, so just set it to emnpty
			txtAmount.setTypeface(Typeface.DEFAULT);
			txtAmount.setTextSize(25);

			try {
				// Converts 10dp to pixels; at density 2.0 this gives 20px.
				int padding = (int) (10.0f * Globals.application.getResources()
						.getDisplayMetrics().density);
				ViewGroup.LayoutParams lp = txtAmount.getLayoutParams();
				((ViewGroup.MarginLayoutParams) lp).setMargins(padding, 0, 0, 0);
				txtAmount.setLayoutParams(lp);
			} catch (Exception e) {
			}
			return "";
		}
		else if (!unformattedAmount.matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
			
			txtAmount.setTypeface(Utils.getTypeFace());
			txtAmount.setTextSize(48);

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
				// Typing 4 after "1.23" gives digits "1234" and then "12.34". "0.001" is trimmed
				// to "001" and then becomes "0.01".
				digits = digits.deleteCharAt(0);
			}
				// then, pad with leading zeroes as necessary
			while (digits.length() < 3) {
				digits = digits.insert(0, '0');
			}
			// then, insert the decimal point in the proper place
			digits = digits.insert((digits.length() - 2), '.');
		}
		
		// Groups thousands and always shows two decimals, so 1234.5 becomes "1,234.50".
		String PATTERN = "###,###,##0.00";
		DecimalFormat myFormatter = new DecimalFormat(PATTERN);
		return myFormatter.format(Double.parseDouble(digits.toString()));	
	}

}
