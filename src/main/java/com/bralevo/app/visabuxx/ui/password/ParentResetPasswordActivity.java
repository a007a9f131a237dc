/*
 * Resets the password using card details plus the last four SSN digits, with a layout that depends
 * on whether the intent carried extras. With extras, the nickname row, DOB footnote and divider
 * are shown, the DOB label is aligned to the parent top, and the SSN must pass SSNValidator.
 * Without extras, those views are hidden, the label is centred vertically, and the SSN check is
 * skipped. When the checks pass, ResetPassword is sent. PasswordActivityBase handles the response,
 * and its selectPasswordReset applies here unchanged.
 */
package com.bralevo.app.visabuxx.ui.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.EditTextClearFocus;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.validation.CVVValidator;
import com.bralevo.app.visabuxx.validation.CardNumberValidator;
import com.bralevo.app.visabuxx.validation.SSNValidator;
import com.bralevo.app.visabuxx.validation.UserPasswordCreationValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;

public class ParentResetPasswordActivity extends PasswordActivityBase implements EditTextClearFocus.KeyboardDismissedListener
{
	EditText mCardNumber;
	EditText mCVV;
	TextView mDOB;
	TextView mNickname;
	EditTextClearFocus mSSN;
	EditTextClearFocus mPassword;
	EditTextClearFocus mConfirmPassword;
	RelativeLayout rlNickname;
	TextView txtDOB;
	TextView txtDOBFootnote;
	ImageView imgDivider;
	String nickname;
	private View.OnClickListener clicked;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	//set layouts
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_reset_password);
        setViewTitle(getString(R.string.page_reset_password));

        mNickname = (TextView)findViewById(R.id.nickname);
        mCardNumber = (EditText)findViewById(R.id.cardnumber);
        mCVV = (EditText)findViewById(R.id.cvv2);
        mSSN = (EditTextClearFocus)findViewById(R.id.last4ssn);
        mDOB = (TextView)findViewById(R.id.dob);        
        mPassword = (EditTextClearFocus)findViewById(R.id.password);
        mConfirmPassword = (EditTextClearFocus)findViewById(R.id.confirm);
        rlNickname = (RelativeLayout) findViewById(R.id.nickname_layout);
        txtDOBFootnote = (TextView)findViewById(R.id.dob_foot);
        imgDivider = (ImageView) findViewById(R.id.nickname_divider);

        // The SSN, password and confirm fields all clear their own focus through keyboardDismissed
        // when the keyboard closes.
        mSSN.setKeyboardDismissedListener(this);
        mPassword.setKeyboardDismissedListener(this);
		mConfirmPassword.setKeyboardDismissedListener(this);
        txtDOB = (TextView) findViewById(R.id.dob_label);
       
        Button btnSubmit = (Button)findViewById(R.id.btnSubmit); 							
		btnSubmit.setOnClickListener(buttonClicked);
		
		// The same null test on the extras is repeated in buttonClicked to decide whether the SSN
		// is validated, so the two must stay in step.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mNickname.setText(extras.getString("NicknameTag"));
			mCardNumber.setText(extras.getString("CardNumberTag"));
			rlNickname.setVisibility(View.VISIBLE);
			txtDOBFootnote.setVisibility(View.VISIBLE);
			imgDivider.setVisibility(View.VISIBLE);

			// addRule changes the label's existing params in place, and setLayoutParams hands them
			// back so the view lays out again with the new rule.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)txtDOB.getLayoutParams();           
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);          
			txtDOB.setLayoutParams(params);
		}else {
			rlNickname.setVisibility(View.GONE);
			txtDOBFootnote.setVisibility(View.GONE);
			imgDivider.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)txtDOB.getLayoutParams(); 
			params.addRule(RelativeLayout.CENTER_VERTICAL); 
			txtDOB.setLayoutParams(params);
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
 				else if (v.getId() == R.id.last4ssn_layout)
 				{
 					showSoftKeyboard(mSSN);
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
	    ((RelativeLayout)findViewById(R.id.last4ssn_layout)).setOnClickListener(clicked);
	  	((RelativeLayout)findViewById(R.id.password_layout)).setOnClickListener(clicked);
	    ((RelativeLayout)findViewById(R.id.confirm_layout)).setOnClickListener(clicked);
    }
    
    /**
     * Checks stop at the first failure: card number, CVV, SSN only when extras exist, password
     * policy, then the exact confirm match. Password and confirm are compared untrimmed.
     */
    private View.OnClickListener buttonClicked = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
        {
        	String  cvv2    = mCVV.getText().toString().trim();
        	String  dob		= mDOB.getText().toString().trim();
        	String  ssn4 	= mSSN.getText().toString().trim();
        	String  password = mPassword.getText().toString();
        	String  confirm = mConfirmPassword.getText().toString();
        	String  cardnum = mCardNumber.getText().toString().trim();
        	        	
        	
        	if (!runValidation(CardNumberValidator.class, cardnum))
    		{
    			return;
    		}
    		
    		if (!runValidation(CVVValidator.class, cvv2))
    		{
    			return;
    		}    	
    		
    		// Without extras, ssn4 is sent as typed without any check; for example, a blank SSN
    		// field goes out as "".
    		if (getIntent().getExtras() != null) 
    		{
    			if (!runValidation(SSNValidator.class, ssn4))
    				return;
    		}
    		
    		if (!runValidation(UserPasswordCreationValidator.class, password))
    		{
    			return;
    		}
    		if (password.compareTo(confirm) != 0)
    		{
    			showAlert(ParentResetPasswordActivity.this, getString(R.string.title_mismatch), getString(R.string.validate_confirm_password_no_match));
    			return;
    		}
    		
    		// The DOB is converted to the server format only after all checks pass, right before
    		// the waiting indicator and the request.
    		dob = Utils.getServerDOBformat(dob);
    		showWaiting(ParentResetPasswordActivity.this);
    		WebServiceHelper.getInstance().ResetPassword(cvv2, dob, ssn4, password, cardnum);
        }
	};	
	
	/**
	 * Sets the date-of-birth view, which buttonClicked later reads, trims and converts.
	 */
	@Override
	protected void setDOBText(String dob)
	{
		mDOB.setText(dob);
	}

	/**
	 * In the debug dialog, choice 0 shows the congratulations screen and choice 1 opens
	 * testBadData; other choices do nothing.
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
		        		showCongratulations(ParentResetPasswordActivity.this);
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
	 * Choice 0 shows the invalid-account alert. Choice 1 shows the blocked-account alert, whose
	 * positive button opens customer care while any other button goes to login.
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
		        		showAlert(ParentResetPasswordActivity.this, getString(R.string.title_invalid_account_data), getString(R.string.alert_invalid_account_data));
		        		break;
		        		
		        	case 1:            	  
		        		// Account blocked
		        		showCenterScreenAlert(ParentResetPasswordActivity.this, getString(R.string.title_account_blocked), getString(R.string.alert_account_blocked), getString(R.string.button_callCustomerCare), getString(R.string.button_cancel), new CustomAlertDialog.AlertCallback() 
		        		{
							@Override
							public void GetAlertButton(int id) 
							{
								if (id == DialogInterface.BUTTON_POSITIVE)
								{
									ContactManager.getInstance().showCustomerCare(ParentResetPasswordActivity.this);
								}
								else
								{
									showLogin(ParentResetPasswordActivity.this);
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
	  	 * Clearing focus here stops a field from staying focused once its keyboard is dismissed.
	  	 */
	  	@Override
	  	public void keyboardDismissed(View view) {
			view.clearFocus();
		}

}
