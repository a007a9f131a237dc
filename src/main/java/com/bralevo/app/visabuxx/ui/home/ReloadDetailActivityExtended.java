/*
 * Uses the same reload types as its base but maps each to an asset page with a _gpr suffix; the
 * raw resource names are unchanged, so the pre-ECLAIR_MR1 fallback still loads the base raw HTML.
 */
package com.bralevo.app.visabuxx.ui.home;

public class ReloadDetailActivityExtended extends ReloadDetailActivity {

	@Override
    protected void getDetailContent()
    {
    	switch (reloadType)
    	{
	    	case ReloadType.readyLink:
	    	{
	    		url = "file:///android_asset/reload_readylink_gpr.html";
	    		strId = "reload_readylink";
	    		break;
	    	}
	    	case ReloadType.debitCard:
	    	{
	    		url = "file:///android_asset/reload_debitcard_gpr.html";
	    		strId = "reload_debitcard";
	    		break;
	    	}
	    	case ReloadType.creditCard:
	    	{
	    		url = "file:///android_asset/reload_creditcard_gpr.html";
	    		strId = "reload_creditcard";
	    		break;
	    	}
	    	case ReloadType.requestFunds:
	    	{
	    		url = "file:///android_asset/reload_requestfunds_gpr.html";
	    		strId = "reload_requestfunds";
	    		break;
	    	}
    	}
    }
}
