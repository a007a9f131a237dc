/*
 * Application subclass that sets the web service host before the base onCreate runs, so base
 * startup already sees it.
 */
package com.bralevo.app.visabuxx.ui.startup;

import com.bralevo.app.visabuxx.VisaBuxxApplication;
import com.bralevo.app.visabuxx.webservice.WebServiceConstants;

public class VisaBuxApp extends VisaBuxxApplication {
    @Override
    public void onCreate() {
        WebServiceConstants.WebHost = "https://api.service.example/api";

        super.onCreate();
    }
}
