/*
 * Resets the password using card details. The card number, CVV, date of birth, new password and
 * confirmation are read when submit is pressed and checked in a fixed order; only when all checks
 * pass is ResetPassword sent. Nickname and card number can arrive prefilled through intent extras.
 * The DOB view is filled only through setDOBText. Response handling comes from
 * PasswordActivityBase, with selectPasswordReset emptied out. The test and testBadData methods
 * show debug dialogs that act out the success, invalid-data and blocked-account outcomes.
 */
package com.bralevo.app.visabuxx.ui.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.EditTextClearFocus;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.validation.CVVValidator;
import com.bralevo.app.visabuxx.validation.CardNumberValidator;
import com.bralevo.app.visabuxx.validation.UserPasswordCreationValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;

public class ChildResetPasswordActivity extends PasswordActivityBase implements EditTextClearFocus.KeyboardDismissedListener
{
	Button btnSubmit;
    EditText mCardNumber;
	EditText mCVV;
	TextView mDOB;
	TextView mNickname;
	/**
	 * Both password fields report keyboard dismissal to keyboardDismissed, which clears their
	 * focus.
	 */
	EditTextClearFocus mPassword;
	EditTextClearFocus mConfirmPassword;
	private View.OnClickListener clicked;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_reset_password);
        setViewTitle(getString(R.string.page_reset_password));

        mNickname = (TextView)findViewById(R.id.nickname);
        mCardNumber = (EditText)findViewById(R.id.cardnumber);
        mCVV = (EditText)findViewById(R.id.cvv2);
        mDOB = (TextView)findViewById(R.id.dob);            
        mPassword = (EditTextClearFocus)findViewById(R.id.password);
        mConfirmPassword = (EditTextClearFocus)findViewById(R.id.confirm);

        mPassword.setKeyboardDismissedListener(this);
		mConfirmPassword.setKeyboardDismissedListener(this);
       
        btnSubmit = (Button)findViewById(R.id.btnSubmit); 							
		btnSubmit.setOnClickListener(buttonClicked);
		// When extras are present, the NicknameTag and CardNumberTag keys prefill the two views;
		// with no extras, both views are left as laid out.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mNickname.setText(extras.getString("NicknameTag"));
			mCardNumber.setText(extras.getString("CardNumberTag"));
		}
		// Init on-click actions for edit texts
        clicked = new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
 				if (v.getId() == R.id.cardnumber_layout)
				{
			    	showSoftKeyboard(mCardNumber);	
				}
 				else if (v.getId() == R.id.cvv2_layout)
 				{
 					showSoftKeyboard(mCVV);
 				}
 				else if (v.getId() == R.id.password_layout)
 				{
 					showSoftKeyboard(mPassword);
 				}
 				else if (v.getId() == R.id.confirm_layout)
 				{
 					showSoftKeyboard(mConfirmPassword);
 				}
			}
        };        

		((RelativeLayout)findViewById(R.id.cardnumber_layout)).setOnClickListener(clicked);
	    ((RelativeLayout)findViewById(R.id.cvv2_layout)).setOnClickListener(clicked);
	  	((RelativeLayout)findViewById(R.id.password_layout)).setOnClickListener(clicked);
	    ((RelativeLayout)findViewById(R.id.confirm_layout)).setOnClickListener(clicked);
    }
    
    /**
     * Checks stop at the first failure: card number, then CVV, then password policy, then the
     * confirm match. The DOB is read and converted but not validated here.
     */
    private View.OnClickListener buttonClicked = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
        {
        	// The password and confirm values are kept untrimmed, as on the parent screen. The other
        	// fields are trimmed.
        	String  cvv2    = mCVV.getText().toString().trim();
        	String  dob		= mDOB.getText().toString().trim();
        	String  password = mPassword.getText().toString();
        	String  cardnum = mCardNumber.getText().toString().trim();
        	String  confirm = mConfirmPassword.getText().toString();
        	        	
        	if (!runValidation(CardNumberValidator.class, cardnum))
    		{
    			return;
    		}
    		
    		if (!runValidation(CVVValidator.class, cvv2))
    		{
    			return;
    		}    	

    		if (!runValidation(UserPasswordCreationValidator.class, password))
    		{
    			return;
    		}

    		if (password.compareTo(confirm) != 0)
    		{
    			showAlert(ChildResetPasswordActivity.this, getString(R.string.title_mismatch), getString(R.string.validate_confirm_password_no_match));
    			return;
    		}
    		
    		// The DOB is converted with Utils.getServerDOBformat only after every check passes.
    		// The empty third argument is where ParentResetPasswordActivity sends the last four
    		// SSN digits.
    		dob = Utils.getServerDOBformat(dob);
    		showWaiting(ChildResetPasswordActivity.this);
    		WebServiceHelper.getInstance().ResetPassword(cvv2, dob, "",  password, cardnum);
        }
	};	
	
	/**
	 * Sets the date-of-birth view, which buttonClicked later reads and trims; in this class, mDOB
	 * is set nowhere else.
	 */
	@Override
	protected void setDOBText(String dob)
	{
		mDOB.setText(dob);
	}
	
	/**
	 * The empty body stops the base class from opening PasswordCardNumberActivity with request
	 * 1002 from this screen.
	 */
	@Override
	protected void selectPasswordReset() 
	{
	}
	
	/**
	 * In the debug dialog, choice 0 shows the congratulations screen and choice 1 opens
	 * testBadData; any other choice does nothing.
	 */
	protected void test()
	{
		showDebug(this, "Account Info Verified", null, new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which)
		        { 
		        	case 0:  
		        		showCongratulations(ChildResetPasswordActivity.this);
		        		break;
		        		
		        	case 1:  
		        		testBadData();
		        		break;
		        		
		        	default:
		        		
		        		break;
		        }			        
		    }
		});
	}
	
	/**
	 * Acts out the two failure outcomes. Choice 0 shows the invalid-account alert. Choice 1 shows
	 * the blocked-account alert, whose positive button opens customer care while any other button
	 * returns to login.
	 */
	protected void testBadData()
	{
		showDebug(this, "< 6 attempts", null, new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which)
		        { 
		        	case 0:
		        		// Invalid account data
		        		showAlert(ChildResetPasswordActivity.this, getString(R.string.title_invalid_account_data), getString(R.string.alert_invalid_account_data));
		        		break;
		        		
		        	case 1:            	  
		        		// Account blocked
		        		showCenterScreenAlert(ChildResetPasswordActivity.this, getString(R.string.title_account_blocked), getString(R.string.alert_account_blocked), getString(R.string.button_callCustomerCare), getString(R.string.button_cancel), new CustomAlertDialog.AlertCallback() 
		        		{
							@Override
							public void GetAlertButton(int id) 
							{
								if (id == DialogInterface.BUTTON_POSITIVE)
								{
									ContactManager.getInstance().showCustomerCare(ChildResetPasswordActivity.this);
								}
								else
								{
									showLogin(ChildResetPasswordActivity.this);
								}
							}

							@Override
							public void AlertCancelled() 
							{
							}            			
		        		}, true);
		        		break;	        	  
		        		
		        	default:
		        		
		        		break;
		        }			        
		    }
		});
	}
	
	// Help View----------------------------------------------------------------------------------------------
  	@Override
  	public void help_Clicked(android.view.View v)
    { 		 		
  		super.help_Clicked(v);
  		
    }

	/**
	 * Clearing focus when the keyboard is dismissed stops the field from staying focused after the
	 * keyboard hides.
	 */
	@Override
	public void keyboardDismissed(View view) 
	{
		view.clearFocus();
	}
}
