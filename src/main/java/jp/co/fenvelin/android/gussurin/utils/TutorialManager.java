/*
 * Shows chained, first-run tutorial overlays that highlight controls one after another, all
 * through one shared static ShowcaseView. The music chain starts in showMusicTutorial, which
 * builds the overlay. Each step's onShowcaseViewDidHide then retargets the same overlay to the
 * next control: seek bar, then play/stop, then clear. The favorite chain works the same way, going
 * from a list row to the add button, and builds the overlay itself if none exists. Preference
 * flags limit each chain to one run. A step's id is stored on the view so callers can ask which
 * step is current.
 */
package jp.co.fenvelin.android.gussurin.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import jp.co.fenvelin.android.gussurin.R;

public class TutorialManager {

    /**
     * Ids are set on the shared overlay with setId, one per step, so isShowingTutorial can tell
     * which step was shown last.
     */
    public static final int SHOWCASE_MUSIC = 1001;
    public static final int SHOWCASE_SEEKBAR = 1002;
    public static final int SHOWCASE_START_STOP = 1003;
    public static final int SHOWCASE_CLEAR = 1004;
    public static final int SHOWCASE_FAVORITE_PLAY = 1005;
    public static final int SHOWCASE_FAVORITE_ADD = 1006;

    /**
     * One overlay is reused by every step. The chained methods and hideShowCase dereference it, so
     * it must first be created by showMusicTutorial or showFavoritePlayTutorial.
     */
    private static ShowcaseView mShowcaseView;

    /**
     * 音楽のチュートリアルを表示
     * @param activity
     *
     */
    public static void showMusicTutorial(final FragmentActivity activity, View view) {
        // The default of true shows the tutorial on a fresh install. The flag is cleared before
        // the overlay is built, so later calls skip this whole block.
        if (SharedPreferenceWrapper.getBoolean(activity, SharedPreferenceWrapper.KEY_SHOW_MUSIC_TUTORIAL, true)) {
            SharedPreferenceWrapper.saveBoolean(activity, SharedPreferenceWrapper.KEY_SHOW_MUSIC_TUTORIAL, false);
            ViewTarget t = new ViewTarget(view);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(activity, true);
            builder.setTarget(t);
            builder.setContentText(R.string.tutorial_music_button);
            builder.setStyle(R.style.CustomShowcaseTheme);
            builder.hideOnTouchOutside();
            ShowcaseView sw = builder.build();
            // The overlay has no button and is dismissed by touching outside it, as set on the
            // builder. That dismissal fires the hide callbacks that drive the chain.
            sw.hideButton();
            sw.setId(SHOWCASE_MUSIC);
            sw.setShouldCentreText(true);
            sw.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    // The chain continues only if the fragment tagged "tab_sound" exists. Its root
                    // view must contain the volume, play/stop and clear controls looked up in the
                    // next steps.
                    Fragment recentFragment = activity.getSupportFragmentManager().findFragmentByTag("tab_sound");
                    if (recentFragment != null) {
                        showSeekbarTutorial(activity, recentFragment.getView());
                    }
                }

                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                }
            });
            mShowcaseView = sw;
        }
    }

    /**
     * シークバーのチュートリアルを表示
     *
     * @param activity
     * @param view
     */
    public static void showSeekbarTutorial(final Activity activity, final View view) {
        // This step retargets the existing overlay instead of building a new one. view must
        // contain R.id.hardware_volume.
        ViewTarget t = new ViewTarget(view.findViewById(R.id.hardware_volume));
        mShowcaseView.setTarget(t);
        mShowcaseView.setShouldCentreText(true);
        mShowcaseView.setContentText(activity.getResources().getString(R.string.tutorial_volume_button));
        mShowcaseView.hideButton();
        mShowcaseView.setId(SHOWCASE_SEEKBAR);
        mShowcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // The same fragment view is passed on so the next step can find the play/stop
                // button in it.
                showStartStopTutorial(activity, view);
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

        mShowcaseView.show();
    }

    /**
     * 再生・停止ボタンのチュートリアルを表示
     *
     * @param activity
     * @param view
     */
    public static void showStartStopTutorial(final Activity activity, final View view) {
        ViewTarget t = new ViewTarget(view.findViewById(R.id.music_play_stop_button));
        mShowcaseView.setTarget(t);
        mShowcaseView.setShouldCentreText(true);
        mShowcaseView.setContentText(activity.getResources().getString(R.string.tutorial_start_stop_button));
        mShowcaseView.hideButton();
        mShowcaseView.setId(SHOWCASE_START_STOP);
        mShowcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Hiding the play/stop step leads to the clear-button step.
                showResetTutorial(activity, view);
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

        mShowcaseView.show();
    }

    /**
     * リセットボタンのチュートリアルを表示
     *
     * @param activity
     * @param view
     */
    public static void showResetTutorial(final Activity activity, final View view) {
        ViewTarget t = new ViewTarget(view.findViewById(R.id.clear_button));
        mShowcaseView.setTarget(t);
        mShowcaseView.setShouldCentreText(true);
        mShowcaseView.setContentText(activity.getResources().getString(R.string.tutorial_clear_button));
        mShowcaseView.hideButton();
        mShowcaseView.setId(SHOWCASE_CLEAR);
        // A null listener ends the chain, so hiding this overlay starts no further step.
        mShowcaseView.setOnShowcaseEventListener(null);
        mShowcaseView.show();
    }

    /**
     * お気に入り登録済みの音源を再生するチュートリアルを表示
     * @param activity
     * @param view
     */
    public static void showFavoritePlayTutorial(final Activity activity, final View view) {
        if (SharedPreferenceWrapper.getBoolean(activity, SharedPreferenceWrapper.KEY_SHOW_FAVORITE_TUTORIAL, true)) {
            // The flag is cleared after the row check, so a list with fewer than two rows shows
            // this tutorial on a later visit.
            ListView list = view.findViewById(android.R.id.list);
            // Index 1 below needs at least two attached rows. getChildCount counts only rows
            // currently laid out, not every adapter item.
            if (list.getChildCount() < 2) {
                return;
            }
            SharedPreferenceWrapper.saveBoolean(activity, SharedPreferenceWrapper.KEY_SHOW_FAVORITE_TUTORIAL, false);
            ViewTarget target = new ViewTarget(list.getChildAt(1));

            // An overlay is built here only when no earlier chain created one. Its builder text is
            // then replaced by setContentText below.
            if (mShowcaseView == null) {
                mShowcaseView =  new ShowcaseView.Builder(activity, true)
                        .setTarget(target)
                        .setContentText(R.string.tutorial_music_button)
                        .setStyle(R.style.CustomShowcaseTheme)
                        .hideOnTouchOutside()
                        .build();
            }
            mShowcaseView.setTarget(target);
            mShowcaseView.setShouldCentreText(true);
            mShowcaseView.setContentText(activity.getResources().getString(R.string.tutorial_favorite_play));
            mShowcaseView.hideButton();
            mShowcaseView.setId(SHOWCASE_FAVORITE_PLAY);
            // Raises the reused overlay above its sibling views so it draws over the list.
            mShowcaseView.bringToFront();
            mShowcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    // Hiding the play step leads to the add step, which looks up
                    // R.id.add_favorite_button in the same view.
                    showFavoriteAddTutorial(activity, view);
                }

                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                }
            });

            mShowcaseView.show();
        }
    }

    /**
     * お気に入り登録を促すチュートリアルを表示する
     * @param activity
     * @param view
     */
    public static void showFavoriteAddTutorial(final Activity activity, final View view) {
        ViewTarget t = new ViewTarget(view.findViewById(R.id.add_favorite_button));
        mShowcaseView.setTarget(t);
        mShowcaseView.setShouldCentreText(true);
        mShowcaseView.setContentText(activity.getResources().getString(R.string.tutorial_favorite_add));
        mShowcaseView.hideButton();
        mShowcaseView.setId(SHOWCASE_FAVORITE_ADD);
        // A null listener ends the favorite chain after the add step.
        mShowcaseView.setOnShowcaseEventListener(null);
        mShowcaseView.show();
    }

    /**
     * Returns true only when an overlay exists and its current id matches. Each step overwrites
     * the id, so once the seek-bar step shows, isShowingTutorial(SHOWCASE_MUSIC) returns false.
     * The id is kept after the overlay hides.
     */
    public static boolean isShowingTutorial(int tutorialId) {
        if (mShowcaseView != null && mShowcaseView.getId() == tutorialId) {
            return true;
        }
        return false;
    }

    public static void hideShowCase() {
        // Needs an overlay created by one of the entry methods.
        mShowcaseView.hide();
    }
}
