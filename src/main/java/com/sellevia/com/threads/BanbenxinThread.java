/*
 * Fetches a Banbenxinxi from HttpImpl.banbenxinxi on a background thread, keeps it in the public
 * bbxx field and sends the handler message 1 on success or 2 when the call returned null.
 */
package com.sellevia.com.threads;

import android.content.Context;
import android.os.Handler;

import com.sellevia.com.beans.Banbenxinxi;
import com.sellevia.com.http.HttpImpl;

public class BanbenxinThread extends Thread {

    private Handler handler;

    /**
     * Readers should look at this only after message 1 arrives; before run ends, or after message
     * 2, it holds null.
     */
    public Banbenxinxi bbxx;

    private Context ctx;

    public BanbenxinThread(Context ctx, Handler handler) {
        super();
        this.handler = handler;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        bbxx = HttpImpl.banbenxinxi(ctx);
        if (bbxx == null) {
            handler.sendEmptyMessage(2);
            return;
        }

        handler.sendEmptyMessage(1);
    }
}
