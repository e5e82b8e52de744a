package com.daldevik.newzgram.utils;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

/**
 * A ResultReceiver handed to the services in the "receiver" extra. Results go to the attached
 * Receiver on the Handler's thread, and are dropped while none is attached.
 */
public class DetacheableResultReceiver extends ResultReceiver {

    private Receiver mReceiver;

    public DetacheableResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
