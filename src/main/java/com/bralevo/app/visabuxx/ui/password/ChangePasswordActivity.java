/*
 * Collects the current password, a new password and its confirmation, checks them in order, and
 * sends a change request through WebServiceHelper. Success and failure responses are handled by
 * PasswordActivityBase. selectOkay is overridden, so acknowledging the success alert just closes
 * this screen instead of going to login.
 */
package com.bralevo.app.visabuxx.ui.password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.validation.UserPasswordCreationValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;

public class ChangePasswordActivity extends PasswordActivityBase
{
    /**
     * The fields and button are looked up once in onCreate, and the click listeners read them on
     * every tap.
     */
    private EditText oldPwd;
	private EditText newPwd;
	private EditText confirm;
	private Button	 btnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setViewTitle(getString(R.string.page_change_password));
        
        oldPwd = (EditText)findViewById(R.id.old_password);
        newPwd = (EditText)findViewById(R.id.new_password);
        confirm = (EditText)findViewById(R.id.new_password_confirm);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// Values are read untrimmed, so leading or trailing spaces count toward the
	        	// password and toward the confirm match.
	        	String old 	 = oldPwd.getText().toString();
	        	String newPw = newPwd.getText().toString();
				
				// Check if the old password is blank.
				if (old.length() == 0)
				{
					showAlert(ChangePasswordActivity.this, getString(R.string.title_validation_failed), getString(R.string.validate_password_empty));
					return;
				}
				
				// Run password policies against the new password
				if (!runValidation(UserPasswordCreationValidator.class, newPw))
				{
					return;
				}
				
				// Make sure the confirm field matches the new field
				if (newPw.compareTo(confirm.getText().toString()) != 0)
				{
					showAlert(ChangePasswordActivity.this, getString(R.string.title_mismatch), getString(R.string.validate_confirm_password_no_match));
					return;
				}
				
				// The waiting indicator shown here is dismissed by dismissWaiting in both response
				// callbacks of PasswordActivityBase.
				showWaiting(ChangePasswordActivity.this);
    			WebServiceHelper.getInstance().ChangePassword(old, newPw);
			}
        });
        
        // Init on-click actions for edit texts
        clicked = new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
 				// Tapping anywhere on a field's row raises the keyboard for that field; a view id
 				// not listed here does nothing.
 				if (v.getId() == R.id.old_password_layout)
				{
			    	showSoftKeyboard(oldPwd);	
				}
				else if (v.getId() == R.id.new_password_layout)
				{
			    	showSoftKeyboard(newPwd);	
				}
 				else if(v.getId() == R.id.confirm_password_layout) {
 					showSoftKeyboard(confirm);
 				}
			}
        };

	((LinearLayout)findViewById(R.id.old_password_layout)).setOnClickListener(clicked);
    ((LinearLayout)findViewById(R.id.new_password_layout)).setOnClickListener(clicked);
    ((LinearLayout)findViewById(R.id.confirm_password_layout)).setOnClickListener(clicked);
    }
	
	protected View.OnClickListener clicked;

	/**
	 * Acknowledging the success alert finishes this screen rather than opening login as the base
	 * version does.
	 */
	@Override
	protected void selectOkay()
	{
		finish();
	}
	
}
