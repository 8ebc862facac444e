/*
 * Downloads GIF files over HTTP into a folder on external storage and tracks which of them are
 * already saved. One shared instance owns a HandlerThread whose handler handles three message
 * kinds. Init lists the folder to seed the saved set, Load hands a URL to a cached thread pool,
 * and Loaded records the saved file name and sends a local broadcast with ACTION. Callers must run
 * init before addLoad, since mHandler is null until then. Download workers report back by posting
 * Loaded to that same handler.
 */
package com.easemob.chatuidemo.task;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadGif{
	/**
	 * Path under the external storage root; init creates it, and workers save files into it.
	 */
	public static final String GIFDIR = "/2cloo/emotion/gif";
	public static final String ACTION = "com.easemob.chatuidemo.task.DownloadGif";
    private static final String TAG = "DownloadGif";
    
    /**
     * Values of Message.what understood by the handler built in init.
     */
    private static final int Init = 0;
    private static final int Load = 1;
	private static final int Loaded = 2;
    
    /**
     * Created lazily by getDownloadGifInstance, which keeps the context from the first call.
     */
    private static DownloadGif Instance = null;
	private Context mContext;
    
    private boolean isInited = false;
	private Handler mHandler;
	private HandlerThread mHandlerThread;
    /**
     * Keys are bare file names, such as "smile.gif"; the value "1" is only a marker, and only the
     * keys are read.
     */
    private HashMap<String,String> mLoaded;
    /**
     * Keys are full URLs; addLoad uses them so the same URL is queued only once.
     */
    private HashMap<String,String> mPendingLoad;

	private ExecutorService mThreadPool;

    private DownloadGif (Context ctx) {
    	mContext = ctx;
    }
    
    public void init () {
    	mHandlerThread = new HandlerThread(TAG);

    	// The thread must be started before getLooper is called so the handler binds to a running
    	// looper.
    	startThread();
    	
    	mHandler = new Handler (mHandlerThread.getLooper()) {
    		@Override
    		public void handleMessage(Message msg) {
    			switch(msg.what) {
    			case Init:
    		        File dir = new File(Environment.getExternalStorageDirectory().getPath() + GIFDIR);
    		        // list returns null if the folder cannot be read, so the null check skips
    		        // seeding.
    		        String[] file = dir.list();
    		        if (file != null && file.length > 0) {
    		        	for (int i = 0; i < file.length; i ++) {
    		        		mLoaded.put(file[i], "1");
    		        	}
    		        }
    				break;
    			
    			case Load:
    				String loading = (String) msg.obj;
    		    	mThreadPool.execute(new DownGif(loading));
    				break;
    				
    			case Loaded:
    				String loaded = (String) msg.obj;
    				// For example, "a/b/smile.gif" gives "smile.gif", the same name the worker
    				// saved the file under.
    				String loadedName = loaded.substring(loaded.lastIndexOf("/") + 1, loaded.length());
    				addLoaded(loadedName);
    				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION));
    				break;
    				
    			default:
    				break;
    			}
    		}
    	};
    	
    	// The maps exist before the Init message is sent, so the handler never sees them unset.
    	mLoaded = new HashMap<String, String>();
    	mPendingLoad = new HashMap<String, String>();
    	
        mThreadPool = Executors.newCachedThreadPool();
        
        File dir = new File (Environment.getExternalStorageDirectory().getPath() + GIFDIR);
        if (!dir.exists()) {
        	dir.mkdirs();
        }
        
		// The folder scan runs later on the handler thread, so isInited can be true before mLoaded
		// is seeded.
		Message msg = mHandler.obtainMessage();
		msg.what = Init;
        msg.sendToTarget();
    	
        isInited = true;
    }
    
    /**
     * Synchronized so that concurrent first calls still create a single instance; ctx is ignored
     * once one exists.
     */
    public synchronized static DownloadGif getDownloadGifInstance (Context ctx) {
    	if (Instance == null) {
    		Instance = new DownloadGif (ctx);
    	}
    	
    	return Instance;
    }
    
    public boolean isInited () {
    	return isInited;
    }
    
    public synchronized void addLoad (String url) {
    	if (!mPendingLoad.containsKey(url)) {
        	mPendingLoad.put(url, "0");
			Message msg = mHandler.obtainMessage();
			msg.what = Load;
			msg.obj = url;
	        msg.sendToTarget();
    	}
    }
    
    /**
     * Matches file names as stored by Init and Loaded, not full URLs.
     */
    public synchronized boolean isLoaded (String url) {
    	if (mLoaded.containsKey(url)) {
    		return true;
    	}
    	
    	return false;
    }
    
    public synchronized void addLoaded (String url) {
    	mLoaded.put(url, "1");
    }
    
    public void startThread () {
    	mHandlerThread.start();
    }
    
    public void stopThread () {
    	// quitSafely lets messages that are already due finish before the looper stops.
    	mHandlerThread.quitSafely();
    }
    
    public Handler getHandler () {
    	return mHandler;
    }
    
	private class DownGif implements Runnable {
		private String gifUrl;
		
		public DownGif (String url) {
			gifUrl = url;
		}
		
		@Override
		public void run() {
			HttpURLConnection uc = null;
			FileOutputStream fio = null;
			File partFile = null;

			try {
				URL url = new URL (gifUrl);
				uc = (HttpURLConnection)url.openConnection();
				uc.setRequestProperty("User-Agent", "PacificHttpClient");
				uc.setConnectTimeout(10000);
				uc.setReadTimeout(10000);
				
				// On any other status, nothing is written and no Loaded message is sent.
				if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					String name = gifUrl.substring(gifUrl.lastIndexOf("/") + 1, gifUrl.length());
					File file = new File (Environment.getExternalStorageDirectory().getPath() + GIFDIR, name);
					if (!file.exists()) {
						file.createNewFile();
					}
				
					InputStream is = new BufferedInputStream (uc.getInputStream());
					// Kept set while copying, so if read or write throws, finally deletes the
					// partial file; cleared once the copy completes.
					partFile = file;
					fio = new FileOutputStream (file, false);
					byte []buf = new byte[4096];
					int readsize = 0;
					while ((readsize = is.read(buf)) > 0) {
						fio.write(buf, 0, readsize);
					}
					partFile = null;
					
					// notify the handler thread that this gif is now on disk
					Message msg = mHandler.obtainMessage();
					msg.what = Loaded;
					msg.obj = gifUrl;
					msg.sendToTarget();
				}
	
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including failures, releasing the connection and the output
				// stream.
				if (uc != null) {
					uc.disconnect();
				}
				
				if (fio != null) {
					try {
						fio.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (partFile != null) {
					partFile.delete();
				}
			}
		}
		
	}
}
