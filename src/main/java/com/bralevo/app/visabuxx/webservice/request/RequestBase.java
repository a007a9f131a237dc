/*
 * Common base for request bodies. Each subclass supplies its endpoint path, HTTP method and an
 * empty response object to fill, and this class serializes the subclass instance itself to JSON.
 * The constructor runs before any subclass constructor body, so subclasses that assign token
 * afterwards override the WebUtils value. Transient fields are left out of the JSON.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.model.UserSession;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class RequestBase<T extends ResponseBase> {

	public transient UserSession authentication;

	@SerializedName("Token")
	public String token = null;

	/**
	 * Being transient, this field is never written, so its SerializedName key has no effect on the
	 * output.
	 */
	@SerializedName("Extension")
	private transient String extension;

	private String clientId;

	private String clientKey;

	public RequestBase() {

		token = WebUtils.getToken();

		clientId = "YOUR_CLIENT_ID";
		clientKey = "YOUR_CLIENT_KEY";
	}

	public abstract String getUri();

	public abstract T getResponse();

	public void writeRequest(OutputStream os) throws XmlPullParserException,
			IOException {

		Gson gson = WebUtils.getGsonInstance();
		// Gson uses the runtime class, so subclass fields and these inherited ones form one JSON
		// object.
		String json = gson.toJson(this);
		// getBytes uses the platform default charset. The stream is neither flushed nor closed
		// here; the caller owns that.
		os.write(json.getBytes());
	}

	public abstract String getRequestMethodType();

	/******************************************************************************
	 * Recipient 'Type' field values
	 ********************************************************************************/

	public enum RecipientManageType {
		/** 0: Get all recipients*/
		GETALL(0), 
		/** 1: Add new recipient*/
		ADD(1), 
		/** 2: Remove a given recipient*/
		REMOVE(2), 
		/** 3: Update a given recipient*/
		UPDATE(3);

		private int code;

		private RecipientManageType(int i) {
			code = i;
		}

		/**
		 * Returns codes 0 to 3 in constant order; for example REMOVE gives 2.
		 */
		public int getCode() {
			return code;
		}
	}

	/******************************************************************************
	 * MoneyGram Receipt (Transfer) 'Type' field values
	 ******************************************************************************/
	public enum MgReceiptActionType {
		/**
		 * These codes are the strings "0" to "3", unlike RecipientManageType's ints.
		 */
		GET_NOT_CONFIRMED_TRANSFER("0"), DO_CONFIRM_TRANSFER("1"), EMAIL_FULL_RECEIPT(
				"2"), GET_FULL_RECEIPT("3");

		private String code;

		private MgReceiptActionType(String i) {
			this.code = i;
		}

		public String getCode() {
			return code;
		}
	}

}
