/*
 * A broadcast receiver that calls the listener's failed callback for every intent it receives,
 * whatever the action.
 */
package jp.co.fenvelin.android.gussurin.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MusicDownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_MUSIC_DOWNLOAD_FINISH = "jp.co.fenvelin.android.gussurin.action.DOWNLOAD_FINISHED";

    private OnDownloadFinishListener mListener;

    /**
     * The listener is required: onReceive calls it without a null check.
     */
    public MusicDownloadReceiver(OnDownloadFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.failed();
    }

    public interface OnDownloadFinishListener {
        void failed();
    }
}
