/*
 * Serves as the base for every webservice reply. Parse turns a UTF-8 JSON stream into a new object
 * of the receiver's runtime class, using the Gson settings from WebUtils. parseServerCode maps a
 * numeric server code to a ResponseErrorNumber kept on the object, and subclasses may override it
 * to add codes before delegating. Parse alone never derives errorNumber from Code, so callers must
 * run parseServerCode as a separate step.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class represents the base response as Java objects.
 *
 */
public class ResponseBase {

    /**
     * Gson builds the object through the no-argument constructor, so these defaults hold for
     * absent keys. A body without Success, Message or Code reads as a failure with code -1.
     */
    @SerializedName("Success")
    public boolean success = false;

    @SerializedName("Message")
    public String message = "Failed";

    @SerializedName("Code")
    public long code = -1;

    @SerializedName("Ext")
    public String Extension;

    private ResponseErrorNumber errorNumber;

    /**
     * Only the receiver's runtime class matters here. The result is a new instance and the
     * receiver is left unchanged; for example, new TransferResponse().Parse(in) yields a
     * TransferResponse.
     */
    public <Y extends ResponseBase> Y Parse(InputStream input) throws ParserConfigurationException, SAXException, IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(input, "UTF-8"));
        return WebUtils.getGsonInstance().fromJson(reader, this.getClass());
    }

    public void setErrorNumber(ResponseErrorNumber number) {
        this.errorNumber = number;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Sets a message to the response.
     *
     * @param message the message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public ResponseErrorNumber errorNumber() {
        return this.errorNumber;
    }

    /**
     * Unlisted codes fall to Undefined: 10010003 gives SessionExpired, while 42 gives Undefined.
     * The success and code fields are not touched.
     */
    public void parseServerCode(long serverCode) {
        ResponseErrorNumber number = ResponseErrorNumber.Undefined;

        if (serverCode == 0) {
            number = ResponseErrorNumber.Success;
        } else if (serverCode == 10010002) {
            number = ResponseErrorNumber.InvalidSession;
        } else if (serverCode == 10010003) {
            number = ResponseErrorNumber.SessionExpired;
        } else if (serverCode == 10000013) {
            number = ResponseErrorNumber.PasswordLoginExceedLimits;
        } else if (serverCode == 15010001) {
            number = ResponseErrorNumber.InvalidPassword;
        } else if (serverCode == 15010005) {
            number = ResponseErrorNumber.AccountBlocked;
        } else if (serverCode == 15010006) {
            number = ResponseErrorNumber.CardStateBlocked;
        }

        setErrorNumber(number);
    }
}
