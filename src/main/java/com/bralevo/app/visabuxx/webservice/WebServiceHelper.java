/*
 * Wraps each web service operation in a method that builds its request object, hands it to
 * WebService.sendRequestAsync, and passes the typed reply to validateResponse when it arrives.
 * validateResponse sends the payload to one of three listener callbacks. The success flag picks
 * the success callback. An error number that maps to a known connection message picks the
 * connection-error callback, and anything else picks the failure callback. The listener is read on
 * the single shared instance at the moment each reply is handled, so replies go to whichever
 * listener is set then, not to the one set when the request was sent. A static token string is
 * also stored here for callers to set and read.
 */
package com.bralevo.app.visabuxx.webservice;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.request.AuthenticateTokenRequest;
import com.bralevo.app.visabuxx.webservice.request.AuthenticationRequest;
import com.bralevo.app.visabuxx.webservice.request.CardHolderIdentificationRequest;
import com.bralevo.app.visabuxx.webservice.request.CardValidationRequest;
import com.bralevo.app.visabuxx.webservice.request.GetSocialStatusRequest;
import com.bralevo.app.visabuxx.webservice.request.LocatorRequest;
import com.bralevo.app.visabuxx.webservice.request.PushContentRequest;
import com.bralevo.app.visabuxx.webservice.request.PushRegisterRequest;
import com.bralevo.app.visabuxx.webservice.request.RegisterRequest;
import com.bralevo.app.visabuxx.webservice.request.SuspendCardRequest;
import com.bralevo.app.visabuxx.webservice.request.TransactionHistoryRequest;
import com.bralevo.app.visabuxx.webservice.request.TransferListRequest;
import com.bralevo.app.visabuxx.webservice.request.TransferRequest;
import com.bralevo.app.visabuxx.webservice.request.UpdateSocialStatusRequest;
import com.bralevo.app.visabuxx.webservice.request.UserPasswordRequest;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.response.CardHolderIdentificationResponse;
import com.bralevo.app.visabuxx.webservice.response.CardValidationResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.GetSocialStatusResponse;
import com.bralevo.app.visabuxx.webservice.response.LocatorResponse;
import com.bralevo.app.visabuxx.webservice.response.PushContentResponse;
import com.bralevo.app.visabuxx.webservice.response.PushRegisterResponse;
import com.bralevo.app.visabuxx.webservice.response.RegisterResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.bralevo.app.visabuxx.webservice.response.SuspendCardResponse;
import com.bralevo.app.visabuxx.webservice.response.TransactionHistoryResponse;
import com.bralevo.app.visabuxx.webservice.response.TransferListResponse;
import com.bralevo.app.visabuxx.webservice.response.TransferResponse;
import com.bralevo.app.visabuxx.webservice.response.UpdateSocialStatusResponse;
import com.bralevo.app.visabuxx.webservice.response.UserPasswordResponse;

/**
 * One shared helper sends each web service request asynchronously and reports every reply to a
 * single listener. The request identifier each callback receives is ignored; the outcome is decided
 * only from the payload's success flag and error number.
 */
public class WebServiceHelper {
    /**
     * For each reply handled with a listener set, exactly one of these is called. A
     * connection-error payload has its message replaced by a localized string, while a failed
     * payload arrives with its message untouched.
     */
    public interface WebServiceListener {
        void ResponseSuccessCallBack(ResponseBase payLoad);

        void ResponseFailedCallBack(ResponseBase payLoad);

        void ResponseConnectionError(ResponseBase payLoad);
    }

    /**
     * Read each time a reply is handled rather than captured when the request is sent; while null,
     * replies are dropped without any callback.
     */
    private WebServiceListener listener;

    /**
     * Static, so one value is shared by every caller no matter which instance they hold; it
     * changes only through setToken.
     */
    private static String token;

    /**
     * Null until the first getInstance call, then reused for the life of the process.
     */
    private static WebServiceHelper instanceObj;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call, so all callers share one listener slot.
     */
    public static WebServiceHelper getInstance() {
        if (instanceObj == null) {
            instanceObj = new WebServiceHelper();
        }

        return instanceObj;
    }

    /**
     * Protected rather than private, so classes in this package and subclasses can still construct
     * separate instances, each with its own listener.
     */
    protected WebServiceHelper() {
    }

    /**
     * Replaces any earlier listener outright; requests already in flight will report to this one,
     * and passing null silences them.
     */
    public void setListener(WebServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Every operation method below follows this same shape: build the request from the arguments,
     * send it asynchronously, and route the reply through validateResponse. The method itself
     * returns at once, before any reply arrives.
     */
    public void cardHolderIdentification(String userName, String password, String idNumber, String cardNumber) {
        CardHolderIdentificationRequest request = new CardHolderIdentificationRequest(userName, password, idNumber, cardNumber);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<CardHolderIdentificationResponse>() {
            @Override
            public void ResponseReady(int identifier, CardHolderIdentificationResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }

    public void validateCard(String CardNumber) {
        CardValidationRequest request = new CardValidationRequest(CardNumber);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<CardValidationResponse>() {
            @Override
            public void ResponseReady(int identifier, CardValidationResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }

    public void authenticateForToken(String userName, String Password, Boolean isEncrypted) {
        // The first and fourth constructor arguments are fixed to empty strings; only the user
        // name, password and encryption flag come from the caller.
        AuthenticateTokenRequest request = new AuthenticateTokenRequest("", userName, Password, "", isEncrypted);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<AuthenticateTokenResponse>() {
            @Override
            public void ResponseReady(int identifier, AuthenticateTokenResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }

    public void authenticate(String accountNo, String userName, String userPassword, String last4Digits, Boolean getEncrypted, Boolean isEncrypted) {
        // All six arguments are passed through unchanged, including both encryption flags, which
        // are boxed Booleans and so may be null.
        AuthenticationRequest request = new AuthenticationRequest(accountNo, userName, userPassword, last4Digits, getEncrypted, isEncrypted);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<AuthenticationResponse>() {
            @Override
            public void ResponseReady(int identifier, AuthenticationResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }

    public void RegisterUser(String accountNo, String password, String cvv2, String ssn, String dob) {
        RegisterRequest request = new RegisterRequest(accountNo, password, cvv2, ssn, dob);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<RegisterResponse>() {
            @Override
            public void ResponseReady(int identifier, RegisterResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }

    public void GetTransactions(int pageNumber, String cardNumber)
    {
        // The page number is forwarded as given; CheckSession below relies on this same request
        // class with page 0.
        TransactionHistoryRequest request = new TransactionHistoryRequest(pageNumber,cardNumber);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<TransactionHistoryResponse>() {
            @Override
            public void ResponseReady(int identifier, TransactionHistoryResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    /**
     * Sends the same request as GetTransactions with page 0 but converts the reply into a
     * CheckSessionResponse. That lets a listener tell a session check from a history load by the
     * payload's class.
     */
    public void CheckSession(String cardNumber)
    {
        TransactionHistoryRequest request = new TransactionHistoryRequest(0,cardNumber);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<TransactionHistoryResponse>() {
            @Override
            public void ResponseReady(int identifier, TransactionHistoryResponse payLoad) {
                // Field-by-field copy: any field added to the history response must also be copied
                // here, or it will be missing from the session payload the listener receives.
                CheckSessionResponse response = new CheckSessionResponse();
                response.success  = payLoad.success;
                response.message  = payLoad.message;
                response.code = payLoad.code;
                response.pendingTransactions = payLoad.pendingTransactions;
                response.postedTransaction = payLoad.postedTransaction;
                response.PageNumber = payLoad.PageNumber;
                response.PageSize = payLoad.PageSize;
                response.balance = payLoad.balance;
                response.currentBalance = payLoad.currentBalance;
                // Carries the original error number over so validateResponse can classify a
                // connection failure on the converted payload; without it a network error could
                // reach the failure callback instead.
                response.setErrorNumber(payLoad.errorNumber());
                validateResponse(response);
            }
        });
    }
    public void ResetPassword(String cvv2,String dob,String ssn,String newPassword, String cardNumber) {
        // Reset, change and validate all build the same request class through different
        // constructors: five arguments here, two in ChangePassword, one in ValidatePassword.
        UserPasswordRequest request = new UserPasswordRequest(cvv2,dob, ssn, newPassword, cardNumber);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<UserPasswordResponse>() {
            @Override
            public void ResponseReady(int identifier, UserPasswordResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void ChangePassword(String oldPassword, String newPassword) {
        // Only the old and new passwords are sent; no card number is included, unlike
        // ResetPassword.
        UserPasswordRequest request = new UserPasswordRequest(oldPassword, newPassword);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<UserPasswordResponse>() {
            @Override
            public void ResponseReady(int identifier, UserPasswordResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void ValidatePassword(String password) {
        UserPasswordRequest request = new UserPasswordRequest(password);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<UserPasswordResponse>() {
            @Override
            public void ResponseReady(int identifier, UserPasswordResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void pushRegister(String userName, String deviceToken) {
        // The user name and device token are forwarded unchanged; the reply goes through the same
        // routing as every other call.
        PushRegisterRequest request = new PushRegisterRequest(userName, deviceToken);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<PushRegisterResponse>() {
            @Override
            public void ResponseReady(int identifier, PushRegisterResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void pushContent(String toUser, String fromUser, String pushType, String content) {
        // The fromUser argument is replaced by the current user's userName before the request
        // is built, so Globals.getUser() must not be null here.
        fromUser = Globals.getUser().userName;
        PushContentRequest request = new PushContentRequest(toUser, fromUser, content);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<PushContentResponse>() {
            @Override
            public void ResponseReady(int identifier, PushContentResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void getSocialStatus(String cardNo) {
        // Reads a status for the given card; updateSocialStatus below writes one with the same
        // card number plus a boolean.
        GetSocialStatusRequest request = new GetSocialStatusRequest(cardNo);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<GetSocialStatusResponse>() {
            @Override
            public void ResponseReady(int identifier, GetSocialStatusResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void updateSocialStatus(String cardNo, boolean status) {
        UpdateSocialStatusRequest request = new UpdateSocialStatusRequest(cardNo, status);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<UpdateSocialStatusResponse>() {
            @Override
            public void ResponseReady(int identifier, UpdateSocialStatusResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void getLocators(String fullAddress, double latitude, double longitude, boolean branch, boolean atm, boolean visaLink, String radius) {
        // Coordinates are doubles while radius stays a String; every value, including the three
        // type flags, is forwarded unchanged.
        LocatorRequest request = new LocatorRequest(fullAddress, latitude, longitude, branch, atm, visaLink, radius);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<LocatorResponse>() {
            @Override
            public void ResponseReady(int identifier, LocatorResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void getTransferList() {
        // The only request built with no arguments; any context it needs must come from the
        // request class itself.
        TransferListRequest request = new TransferListRequest();
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<TransferListResponse>() {
            @Override
            public void ResponseReady(int identifier, TransferListResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void transferMoney(String amount, String toAliasId, String fromAliasId, String cvv2, int currencyCode) {
        // The amount stays a String and the currency code an int; both go to the request exactly
        // as given, with no parsing here.
        TransferRequest request = new TransferRequest(amount, toAliasId, fromAliasId, cvv2, currencyCode);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<TransferResponse>() {
            @Override
            public void ResponseReady(int identifier, TransferResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }
    public void suspendCard(String cardNo, boolean enable, String password) {
        // The enable flag and password go to the request unchanged alongside the card number.
        SuspendCardRequest request = new SuspendCardRequest(cardNo, enable, password);
        WebService.sendRequestAsync(request, new WebService.WebServiceCallback<SuspendCardResponse>() {
            @Override
            public void ResponseReady(int identifier, SuspendCardResponse payLoad) {
                validateResponse(payLoad);
            }
        });
    }

    // Helper methods
    private boolean validateWebServiceConnection(ResponseBase payLoad) {
        // Maps connection-level error numbers to a string resource id. Zero is never a valid
        // Android resource id, so it marks the case where the error is not a connection problem.
        ResponseErrorNumber errorNumber = payLoad.errorNumber();
        int message_res = 0;

        // Two error numbers share one message here, as InvalidURL and UnknownCommunicationError do
        // further down.
        if ((errorNumber == ResponseErrorNumber.NoInternetConnection)
                || (errorNumber == ResponseErrorNumber.BlockedByFirewall)) {
            message_res = R.string.ws_error_no_connection;
        } else if (errorNumber == ResponseErrorNumber.Timeout) {
            message_res = R.string.ws_error_timeout;
        } else if (errorNumber == ResponseErrorNumber.InvalidResponse) {
            message_res = R.string.ws_error_response_invalid;
        } else if (errorNumber == ResponseErrorNumber.IOError) {
            message_res = R.string.ws_error_connection_error;
        } else if (errorNumber == ResponseErrorNumber.ServerResponseError) {
            message_res = R.string.ws_error_server_response_error;
        } else if ((errorNumber == ResponseErrorNumber.InvalidURL)
                || (errorNumber == ResponseErrorNumber.UnknownCommunicationError)) {
            message_res = R.string.ws_error_response_unknown;
        } else if (errorNumber == ResponseErrorNumber.ClientNotAuthorized) {
            message_res = R.string.ws_error_client_not_authorized;
        }

        // Example: Timeout sets message_res to ws_error_timeout, the payload message is
        // overwritten with that localized text, and false is returned. An error number outside
        // this list leaves 0, so true is returned and the server's message is kept.
        if (message_res != 0) {
            // Needs Globals.application to be set before any reply is handled. On this path the
            // payload's original message is overwritten.
            payLoad.setMessage(Globals.application.getResources().getString(message_res));
            return false;
        } else
            return true;

    }

    /**
     * Decides which single listener callback a reply reaches. It is called from every response
     * callback in this class, so all routing rules live here.
     */
    private void validateResponse(ResponseBase payLoad) {
        // Checked first, so with no listener even the connection message rewrite is skipped.
        if (listener == null)
            return;

        // The success flag wins over any error number the payload may also hold; the error
        // classification runs only when success is false.
        if (payLoad.success) {
            listener.ResponseSuccessCallBack(payLoad);
        } else {
            // The check rewrites the payload message as a side effect before the listener sees it.
            // A false result means a recognized connection error; any other failure goes to
            // ResponseFailedCallBack.
            if (!validateWebServiceConnection(payLoad)) {
                listener.ResponseConnectionError(payLoad);
            } else {
                listener.ResponseFailedCallBack(payLoad);
            }
        }

    }

    /**
     * Static setters and getter
     */
    public static void setToken(String token) {
        // Writes the static field, so the new value is visible through getToken to every caller at
        // once.
        WebServiceHelper.token = token;
    }

    /**
     * Returns null until setToken has been called at least once.
     */
    public static String getToken() {
        return token;
    }
}
