/*
 * Maps one row of the users table to and from this object. getTableCreateStatement gives the
 * SQLite schema, ParseInput copies a cursor row into the public fields after the Module base reads
 * its part, and PutContentValues fills a ContentValues for insert or update. After a successful
 * parse no string field is null, and getAccountType relies on that when it compares the stored
 * type code.
 */
package com.bralevo.app.visabuxx.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralevo.app.visabuxx.database.module.Module;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.DebugLogUtil;

import java.io.Serializable;
import java.util.Calendar;

public class UserItem extends Module implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String TABLE = "tb_users";
    public static final String USER_ACCOUNT_TYPE = "type";
    public static final String USER_CARD_NUMBER = "card_number";
    public static final String USER_PASSWORD = "password";
    public static final String USER_NAME = "username";
    public static final String USER_CREATE_DATE = "created";
    public static final String USER_MODIFIED_TIME = "modified";
    public static final String USER_NICKNAME = "nickname";
    public static final String USER_REMEMBER_ME = "remember_me";
    public static final String USER_AUTO_LOGIN = "auto_login";

    public String accountType, password, cardNumber, nickname, userName;

    public long createTimeInMillis;

    public int rememberMe, autoLogin;

    public boolean isPasswordEncrypted;

    /**
     * Fills each %s in order, so the format string and the argument list must keep the same length
     * and order: the table name comes first, then ten columns. id is an SQLite integer primary
     * key, nickname compares case-insensitively through NOCASE, and nickname, card number and
     * username are the only columns declared not null.
     */
    public static String getTableCreateStatement() {
        return String
                .format("Create Table %s ("
                                + "\t%s Integer Primary key,"
                                + "\t%s BLOB not null COLLATE NOCASE,"
                                + "\t%s BLOB not null,"
                                + "\t%s BLOB not null,"
                                + "\t%s BLOB,"
                                + "\t%s BLOB,"
                                + "\t%s BLOB,"
                                + "\t%s BLOB,"
                                + "\t%s Integer,"
                                + "\t%s Integer);",
                        TABLE,
                        "id",
                        USER_NICKNAME,
                        USER_CARD_NUMBER,
                        USER_NAME,
                        USER_PASSWORD,
                        USER_ACCOUNT_TYPE,
                        USER_CREATE_DATE,
                        USER_MODIFIED_TIME,
                        USER_REMEMBER_ME,
                        USER_AUTO_LOGIN
                );
    }

    /**
     * Every string starts empty so equals calls such as those in getAccountType work on a fresh
     * item; a blank type code maps to UNKNOWN.
     */
    public UserItem() {
        accountType = "";
        password = "";
        cardNumber = "";
        nickname = "";
        userName = "";
        rememberMe = 0;
        autoLogin = 0;
    }

    /**
     * Arguments are stored as given with no null replacement, so a null type makes getAccountType
     * throw; rememberMe and autoLogin keep Java's default of 0.
     */
    public UserItem(String userName, String nickname, String password,
                    String cardNumber, String type) {
        this.userName = userName;
        this.nickname = nickname;
        this.password = password;
        this.cardNumber = cardNumber;
        accountType = type;
    }

    /**
     * Same empty-string defaults as the no-argument constructor, except that the nickname is kept
     * as passed.
     */
    public UserItem(String nickname) {
        accountType = "";
        password = "";
        cardNumber = "";
        userName = "";
        this.nickname = nickname;
    }

    @Override
    public boolean ParseInput(Cursor cr) {
        // The base class reads its own columns first; its return value is not checked here.
        super.ParseInput(cr);

        try {
            String temp = getString(USER_CARD_NUMBER, cr);
            // A null column becomes an empty string, which keeps the non-null rule that
            // getAccountType depends on.
            cardNumber = temp == null ? "" : temp;

            temp = getString(USER_NAME, cr);
            userName = temp == null ? "" : temp;

            temp = getString(USER_NICKNAME, cr);
            nickname = temp == null ? "" : temp;

            temp = getString(USER_PASSWORD, cr);
            password = temp == null ? "" : temp;

            temp = getString(USER_ACCOUNT_TYPE, cr);
            accountType = temp == null ? "" : temp;

            // Read as a long in the same millisecond unit that PutContentValues stores.
            createTimeInMillis = getLong(USER_CREATE_DATE, cr);

            rememberMe = getInt(USER_REMEMBER_ME, cr);

            autoLogin = getInt(USER_AUTO_LOGIN, cr);

            return true;
        } catch (Exception e) {
            DebugLogUtil.print(e, "Error parsing item");
            return false;
        }

    }

    @Override
    public void PutContentValues(ContentValues cv) {
        // Each write stamps the modified column with the current time in milliseconds. The created
        // column takes createTimeInMillis, which stays 0 unless a parse or a caller sets it.
        cv.put(USER_MODIFIED_TIME, Calendar.getInstance().getTimeInMillis());
        cv.put(USER_NAME, userName);
        cv.put(USER_NICKNAME, nickname);
        cv.put(USER_CARD_NUMBER, "");
        cv.put(USER_PASSWORD, "");
        cv.put(USER_ACCOUNT_TYPE, accountType);
        cv.put(USER_CREATE_DATE, createTimeInMillis);
        cv.put(USER_REMEMBER_ME, rememberMe);
        cv.put(USER_AUTO_LOGIN, autoLogin);
    }

    /**
     * Converts the stored code string to an AccountType by exact string match. For example, "3"
     * gives BUXX and "10" gives GPR_PRIMARY, while any other text, such as "2", " 1" or "", falls
     * through to UNKNOWN.
     */
    public AccountType getAccountType() {
        AccountType type = AccountType.UNKNOWN;
        if (accountType.equals("0"))
            type = AccountType.PARENT;
        else if (accountType.equals("1"))
            type = AccountType.CHILD;
        else if (accountType.equals("3"))
            type = AccountType.BUXX;
        else if (accountType.equals("9"))
            type = AccountType.GPR;
        else if (accountType.equals("10")) {
            type = AccountType.GPR_PRIMARY;
        } else if (accountType.equals("11")) {
            type = AccountType.GPR_SECONDARY;
        }
        return type;
    }

}
