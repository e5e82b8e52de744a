package com.daldevik.newzgram.utils;

import com.daldevik.client.model.UserFull;

/**
 * The session in memory. SharedPrefencesHelper fills it on sign-in and from the saved session, and
 * clears it on sign-out; API calls read SID and UTOKEN from here.
 */
public class Constants {

    public static UserFull USER;
    /**
     * Null when logged out; the sid/utoken headers are then left off.
     */
    public static Integer SID;
    public static String UTOKEN;
    /**
     * -1 none, 1 own account, 2 Facebook.
     */
    public static int LOGIN_TYPE = -1;
}
