/*
 * Shows the splash layout, runs subclass setup in onCreateLogic, then starts a PRAsyncTask. The
 * task runs doInBackgroundLogic and pads the time since onCreate to at least 1.5 seconds before
 * onPostExecuteLogic is called.
 */
package com.fenvelin.library.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvelin.library.R;
import com.fenvelin.library.util.PRAsyncTask;

public abstract class PRAbstractSplashActivity extends AppCompatActivity {

  private long mStartTime = 0;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // The start time is taken before super.onCreate, so inflating the layout and running
    // onCreateLogic both count toward the minimum splash time.
    mStartTime = System.currentTimeMillis();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pr_activity_splash);

    onCreateLogic(savedInstanceState);

    new BackgroundTask().executeTask(new Void[0]);
  }

  public abstract void onCreateLogic(Bundle savedInstanceState);

  public abstract void onPostExecuteLogic();

  public abstract void doInBackgroundLogic();

  private class BackgroundTask extends PRAsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(final Void... params) {
      doInBackgroundLogic();

      // if onCreate -> background < 1.5 sec, wait SPLASH_DURATION(1.5 sec).
      final long mElapsedTime = System.currentTimeMillis() - mStartTime;
      long SPLASH_DURATION = 1500;
      // Example: if 400 ms have passed, the task sleeps 1100 ms; if 2000 ms have passed, it
      // returns at once. An interrupt only ends the wait early.
      if (mElapsedTime < SPLASH_DURATION) {
        try {
          Thread.sleep(SPLASH_DURATION - mElapsedTime);
        } catch (final InterruptedException e) {
          // do nothing
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
      onPostExecuteLogic();
    }
  }
}
