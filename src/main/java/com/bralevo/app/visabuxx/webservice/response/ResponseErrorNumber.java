package com.bralevo.app.visabuxx.webservice.response;

/**
 * Error numbers a response carries: Success and the server codes that ResponseBase.parseServerCode
 * maps, plus the connection failures that WebService sets before any reply is read.
 */
public enum ResponseErrorNumber {
    Undefined,
    Success,
    InvalidSession,
    SessionExpired,
    PasswordLoginExceedLimits,
    InvalidPassword,
    AccountBlocked,
    CardStateBlocked,
    NoAccountOnDPS,
    NoInternetConnection,
    BlockedByFirewall,
    Timeout,
    InvalidResponse,
    IOError,
    ServerResponseError,
    InvalidURL,
    UnknownCommunicationError,
    ClientNotAuthorized
}
