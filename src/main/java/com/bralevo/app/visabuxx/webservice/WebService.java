/*
 * Sends a request object over HTTP or HTTPS and turns the reply into its typed response, either
 * blocking through sendRequest or on a new thread per call through sendRequestAsync, whose worker
 * passes the result to a callback tagged with a numeric id. sendRequest writes the request body,
 * reads the status, parses a 200 reply with the response's own Parse, and maps other statuses or
 * caught exceptions onto an error number, message and failed flag. With debugging on, both bodies
 * are logged when their streams close.
 */
package com.bralevo.app.visabuxx.webservice;

import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.request.RequestBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {
    /**
     * Next id to hand out; it starts at 0 and is post-incremented, so the first async request gets
     * 0 and the second 1.
     */
    private static int g_Identifier = 0;

    public static interface WebServiceCallback<T extends ResponseBase> {
        /**
         * Invoked on the worker thread, not the caller's, with the id that sendRequestAsync
         * returned.
         */
        void ResponseReady(int identifier, T response);
    }

    /**
     * State for one async request; X only ties the request type to its response type Y.
     */
    private static class QueueItem<X extends RequestBase<Y>, Y extends ResponseBase> {
        public RequestBase<Y> m_Request;
        public WebServiceCallback<Y> m_Callback;
        public Thread m_Thread;
        public int m_Id;

        private Runnable worker() {
            return new Runnable() {
                public void run() {
                    // Runs the blocking send on this worker thread, then passes the result and the
                    // item's id to the callback.
                    Y response = WebService.sendRequest(m_Request);
                    m_Callback.ResponseReady(m_Id, response);
                }
            };
        }
    }

    public static <X extends RequestBase<Y>, Y extends ResponseBase> int sendRequestAsync(X request, WebServiceCallback<Y> callback) {
        Gson gson = new Gson();
        try {
            gson.toJson(request, new FileWriter("D:\\file.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logs the request serialized as JSON under the FINAL_REQ tag.
        DebugLogUtil.debug("FINAL_REQ", gson.toJson(request));
        QueueItem<X, Y> item = new QueueItem<X, Y>();
        item.m_Request = request;
        item.m_Callback = callback;
        // The id is fixed before the thread starts, so the caller can match the later callback to
        // this return value.
        item.m_Id = g_Identifier++;
        // Each request gets its own thread, named for example "Worker thread 3"; nothing pools or
        // limits them.
        item.m_Thread = new Thread(item.worker(), String.format("Worker thread %d", item.m_Id));
        item.m_Thread.start();
        return item.m_Id;
    }

    // Checks the host name with the platform's default verifier.
    final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public static <X extends RequestBase<Y>, Y extends ResponseBase> Y sendRequest(X request) {
        HttpURLConnection connection = null;
        OutputStream stream = null;
        InputStream input = null;
        // Stays Undefined unless a non-200 status or a caught exception sets it.
        ResponseErrorNumber responseError = ResponseErrorNumber.Undefined;

        // Starts from the request's own response object, so error paths have something to fill in;
        // a 200 reply replaces it with the parsed result.
        Y response = request.getResponse();
        // Set by the catch blocks and checked after finally, so error fields are filled once
        // cleanup has run.
        Exception exception = null;

        try {
            String method = request.getRequestMethodType();

            URL targetURL = new URL(request.getUri());

            // The scheme is compared in lowercase, so the HTTPS branch is taken whatever case it
            // is written in.
            if (targetURL.getProtocol().toLowerCase(Globals.appLocale).equals("https")) {
                InputStream certStream = Globals.application.getApplicationContext()
                        .getResources().openRawResource(WebServiceConstants.CertResId);
                // Builds an SSL context from the bundled certificate resource and installs its
                // socket factory as the process-wide default, so this happens on every HTTPS
                // request and also applies to HTTPS connections opened later elsewhere.
                HttpsURLConnection.setDefaultSSLSocketFactory(
                        SSLContextFactory.getInstance().makeContext(certStream).getSocketFactory());
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) targetURL.openConnection();
                connection = httpsUrlConnection;
                httpsUrlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
            } else {
                connection = (HttpURLConnection) targetURL.openConnection();
            }

            // Timeouts are set as float seconds and converted to milliseconds, so 45 becomes
            // 45000.
            connection.setConnectTimeout((int) (WebServiceConstants.WebServiceConnectionTimeout * 1000));
            connection.setReadTimeout((int) (WebServiceConstants.WebServiceReadTimeout * 1000));
            // Output is enabled because a body is written below whatever the method.
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "Application/JSON");
            connection.setRequestProperty("Content-Type", "Application/JSON");
            connection.setRequestMethod(method);

            // Wrapped for logging only when debugging is on.
            stream = getOutputStream(connection.getOutputStream());

            request.writeRequest(stream);
            // The body must be fully flushed before getResponseCode, which completes the exchange
            // and blocks for the status.
            stream.flush();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                input = getInputStream(connection.getInputStream());

                // Parse may hand back a different object or null; only a non-null result gets its
                // server code mapped.
                response = response.Parse(input);
                if (response != null)
                    response.parseServerCode(response.code);
            } else {
                response.setSuccess(false);
                // 403 and 401 both become ClientNotAuthorized; any other non-200 status, such as
                // 500, becomes ServerResponseError.
                if(responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                    responseError = ResponseErrorNumber.ClientNotAuthorized;
                }else{
                    responseError = ResponseErrorNumber.ServerResponseError;
                }

                response.setErrorNumber(responseError);
                response.setMessage("HTTPS URL Connection ERROR: " + responseCode);
                // Returning inside try still runs the finally cleanup, but skips the analytics
                // tagging at the end, so HTTP status errors are not tagged.
                return response;
            }
        } catch (UnknownHostException e) {
            exception = e;
            responseError = ResponseErrorNumber.NoInternetConnection;
        } catch (SocketException e) {
            exception = e;
            responseError = ResponseErrorNumber.NoInternetConnection;
        } catch (SocketTimeoutException e) {
            exception = e;
            responseError = ResponseErrorNumber.Timeout;
        } catch (MalformedURLException e) {
            exception = e;
            responseError = ResponseErrorNumber.InvalidURL;
        } catch (SAXException e1) {
            exception = e1;
            responseError = ResponseErrorNumber.InvalidResponse;
        } catch (XmlPullParserException e1) {
            exception = e1;
            responseError = ResponseErrorNumber.UnknownCommunicationError;
        } catch (FileNotFoundException fnfe) {
            exception = fnfe;
            responseError = ResponseErrorNumber.BlockedByFirewall;
        } catch (IOException e1) {
            exception = e1;
            responseError = ResponseErrorNumber.IOError;
        } catch (Exception e1) {
            exception = e1;
            responseError = ResponseErrorNumber.UnknownCommunicationError;
        } finally {
            // Cleanup runs on every path, including the early return; close failures are swallowed
            // so they cannot replace the result.
            if (connection != null) {
                connection.disconnect();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) { /* ignore if it fails */
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) { /* ignore if it fails */
                }
            }
        }

        // Exception details go onto the response only after cleanup, and its message may be null.
        if (exception != null) {
            response.setSuccess(false);
            response.setErrorNumber(responseError);
            response.setMessage(exception.getMessage());
            DebugLogUtil.print(exception, "Web service get response");
        }

        // Only failed responses are reported through LocalyticsHelper, with the server code and
        // error number.
        if(response != null && !response.success)
            LocalyticsHelper.tagAppError(response.code, response.errorNumber());

        return response;
    }

    private static OutputStream getOutputStream(OutputStream stream) {
        // DoDebug is a compile-time constant, so when it is false the stream comes back unwrapped
        // and nothing is logged.
        if (WebServiceConstants.DoDebug) {
            return new LoggingOutputStream(stream);
        } else {
            return stream;
        }
    }

    private static InputStream getInputStream(InputStream input) {
        if (WebServiceConstants.DoDebug) {
            return new LoggingInputStream(input);
        } else {
            return input;
        }
    }

}
