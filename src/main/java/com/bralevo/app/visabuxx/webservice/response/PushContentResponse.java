/*
 * Holds the reply to a push content request, using only the base status fields.
 */
package com.bralevo.app.visabuxx.webservice.response;

public class PushContentResponse extends ResponseBase {
}
