/*
 * Holds the app's one binding to MediaPlayerService in static fields, so any class can reach the
 * service through getService and the context through getContext. start binds and returns the
 * shared instance. When the connection comes up, mBoundService is filled and the OnServiceListener
 * is told, so getService returns null until then. close unbinds, stops the service and clears both
 * references.
 */
package jp.co.fenvelin.android.gussurin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MediaPlayerServiceManager {

    private static MediaPlayerServiceManager mManager;
    private static MediaPlayerService mBoundService;

    private static Context mContext;
    private static Intent serviceIntent;

    private static boolean isBind;

    private static OnServiceListener mListener;
    public interface OnServiceListener {
        void connected();
    }

    /**
     * connected() is called without a null check, so setListener must run before a bind completes.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBoundService = ((MediaPlayerService.MediaPlayerServiceBinder) service).getService();
            mListener.connected();
        }

        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };

    private MediaPlayerServiceManager(Context context) {
        mContext = context;
    }

    public static MediaPlayerServiceManager start(Context context) {
        // Only the first caller's context is kept; later calls reuse it but still bind again.
        if (mManager == null) {
            mManager = new MediaPlayerServiceManager(context);
        }

        doBindService();

        return mManager;
    }

    private static void doBindService() {
        if (serviceIntent == null) {
            serviceIntent = new Intent(mContext, MediaPlayerService.class);
        }
        mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        isBind = true;
    }

    private static void doUnbindService() {
        if (isBind) {
            mContext.unbindService(mConnection);
        }
    }

    public static void close() {
        doUnbindService();
        mContext.stopService(serviceIntent);
        mManager = null;
        mBoundService = null;
    }

    public static MediaPlayerService getService() {
        return mBoundService;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setListener(OnServiceListener listener) {
        mListener = listener;
    }
}
