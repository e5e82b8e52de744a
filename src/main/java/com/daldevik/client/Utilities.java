/*
 * Turns call failures into ErrorMessage objects with user-facing text. interpretErrors first asks
 * isConnectingToInternet whether any network is connected. When offline it reports no network;
 * when online it sorts the failure by exception type and passes HTTP errors to parseHttpErrors,
 * which reads the error body and formats its messages as bullet lines. The texts come from app
 * resources, so a Context is needed.
 */
package com.daldevik.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daldevik.client.model.ErrorMessage;
import com.daldevik.newzician_api.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * This a utility class for holding some of the utility methods used in the application.
 * */
@SuppressWarnings("ALL")
public class Utilities
{
    /**
     * Checks only that some network reports CONNECTED and contacts no server. API 21 and later
     * walk getAllNetworks, older versions use getAllNetworkInfo, and a missing connectivity
     * service gives false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isConnectingToInternet(Context mContext)
    {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Network[] networks = new Network[0];
            if(connectivity != null)
            {
                networks = connectivity.getAllNetworks();
            }

            for (Network network : networks)
            {
                NetworkInfo networkInfo = connectivity != null ? connectivity.getNetworkInfo(network) : null;
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        }
        else
        {
            if (connectivity!= null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Returns null for a null throwable. Types 900, 901, 903 and 904 mean timeout, refused
     * connection, any other exception and no network. HTTP errors take their type from
     * parseHttpErrors, and every non-null throwable is logged.
     */
    public static ErrorMessage interpretErrors(Context context, Throwable e)
    {
        if(e == null)
            return null;

        ErrorMessage errorMessage = new ErrorMessage();
        String errorText = context.getString(R.string.your_request_cannot_be_processed);

        // Connectivity is checked before the exception type, so a timeout while offline reports
        // 904, not 900.
        if(isConnectingToInternet(context))
        {
            if (e instanceof HttpException) {
                errorMessage = parseHttpErrors((HttpException) e, errorText);

            } else if(e instanceof SocketTimeoutException){
                errorMessage.setType(900);
               errorMessage.setError(context.getString(R.string.please_try_again));
            }else if(e instanceof ConnectException){
                errorMessage.setType(901);
                errorMessage.setError(context.getString(R.string.unable_to_connect_to_server));
            } else {
                errorMessage.setType(903);
                // getMessage may return null, so the error text can be null for type 903.
                errorMessage.setError(e.getMessage());
            }
        }
        else
        {
            errorMessage.setType(904);
            errorMessage.setError(context.getString(R.string.please_connect_to_internet_and_try_agin));
        }

        Log.e("interpretErrors", e.getMessage(), e);

        return errorMessage;
    }

    /**
     * errorText is the fallback used when the body can't be read or parsed. After parsing it is
     * replaced by the formatted messages, and the final setError overwrites whatever error field
     * the body held.
     */
    public static ErrorMessage parseHttpErrors(HttpException e, String errorText ){
        ErrorMessage errorMessage = new ErrorMessage();

        int errorCode = e.code();
        try
        {
            Log.v("errorResponse",e.response().message());
            String errorBody = e.response().errorBody().string();
            Log.v("errorBody",errorBody);
            // Statuses outside 400 to 499, and HTML pages, skip JSON parsing. Here statuses from
            // 300 to 500 use the exception message and higher ones the reason phrase: a 500 or an
            // HTML 404 gets the former, a 503 the latter. No type is set in this branch.
            if((errorCode >= 500 || errorCode < 400) || errorBody.contains("<html>") )
            {
                if(errorCode >= 300 && errorCode <= 500){
                    errorText = e.getMessage();
                }else if(e.response() != null && e.response().message() != null){
                    errorText = e.response().message();
                }
            }
            else
            {
                Gson gson = ApiClient.createGson();

                // Gson returns null for an empty body, which is why a new ErrorMessage carrying
                // the status code is made below.
                errorMessage = gson.fromJson(errorBody, ErrorMessage.class);

                if(errorMessage == null)
                {
                    errorMessage = new ErrorMessage();
                    errorMessage.setType(errorCode);
                }

                // A type of -1 in the body is replaced by the HTTP status, so the caller gets a
                // code.
                if(errorMessage.getType() == -1)
                    errorMessage.setType(errorCode);

                if(errorMessage == null)
                    errorText = e.getMessage();
                else
                {
                    // Each validation error becomes one bullet line, joined by newlines with no
                    // trailing newline. For example, errors "name taken" and "bad email" give "•
                    // name taken." and "• bad email." on two lines.
                    if(errorMessage.getErrors() != null && errorMessage.getErrors().size() > 0)
                    {
                        // There are validation errors lets get those
                        errorText = "";
                        for(int index = 0; index < errorMessage.getErrors().size(); index++)
                        {
                            errorText = errorText + "\u2022 " ;
                            errorText = errorText + errorMessage.getErrors().get(index);
                            errorText = errorText + ".";

                            if(errorMessage.getErrors().size() != (index + 1))
                            {
                                errorText = errorText + "\n";
                            }
                        }
                    }
                    else
                    {
                        // With no list, the single error becomes one bullet; if that is null too,
                        // the text becomes empty instead of keeping the fallback.
                        errorText = "";
                        if(errorMessage.getError() != null)
                        {
                            errorText = errorText + "\u2022 " ;
                            errorText = errorText + errorMessage.getError();
                            errorText = errorText + ".";
                        }
                    }
                }
            }
        }
        catch (IOException ex)
        {
            // The body couldn't be read, so the fresh ErrorMessage keeps its default type and
            // receives the fallback text.
            Log.e("error", ex.getMessage(), ex);
        }
        catch (JsonSyntaxException ex)
        {
            // A body that is not JSON, such as plain text: the status and the default text
            errorMessage.setType(errorCode);
        }


        if(errorMessage != null)
            errorMessage.setError(errorText);

        return errorMessage;
    }
}
