/*
 * Lists favorite music groups. Each row shows the group name, a nested grid of the group's musics
 * sorted by name length, and a check mark when it is the playing group. A tap marks only that
 * group as playing, swaps the player service's music for the group's musics and tells the sound
 * tab. A long press asks for confirmation and then deletes the group from storage and from this
 * list.
 */
package jp.co.fenvelin.android.gussurin.adapter;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.fenvelin.android.gussurin.MediaPlayerServiceManager;
import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.fragments.SoundFragment;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup;
import jp.co.fenvelin.android.gussurin.utils.TutorialManager;
import jp.co.fenvelin.android.gussurin.views.NonScrollableGridView;

public class FavoriteMusicGroupAdapter extends ArrayAdapter<FavoriteMusicGroup> {

    private FragmentActivity mActivity;

    private LayoutInflater mInflater;
    /**
     * The same list object that was passed to super, so the loop in the click handler walks
     * exactly the groups the adapter shows, and remove() changes it too.
     */
    private List<FavoriteMusicGroup> mList;

    public FavoriteMusicGroupAdapter(FragmentActivity activity, int resource, List<FavoriteMusicGroup> objects) {
        super(activity.getApplicationContext(), resource, objects);
        mActivity = activity;
        mInflater = LayoutInflater.from(activity.getApplicationContext());
        mList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_favorite_music_group, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(getItem(position).getName());

        // A new grid adapter is built on every bind, so the nested grid always shows the group's
        // current musics read from storage.
        setFavoriteMusics(holder, getItem(position));

        // 再生チェック摘要
        holder.check.setVisibility(getItem(position).isPlaying() ? View.VISIBLE : View.INVISIBLE);

        // Listeners are set again on each bind because a recycled row may have shown another
        // group, and the captured group must be the one at this position.
        setClickListener(parent, holder.clickView, getItem(position));
        setLongClickListener(holder.clickView, getItem(position));

        return convertView;
    }

    // クリックでお気に入りグループの音楽を再生
    private void setClickListener(ViewGroup parent, View clickView, final FavoriteMusicGroup music) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click also ends the favorite-play tutorial step when that showcase is up.
                if (TutorialManager.isShowingTutorial(TutorialManager.SHOWCASE_FAVORITE_PLAY)) {
                    TutorialManager.hideShowCase();
                }

                // 再生中だった音楽グループの再生チェック
                for(FavoriteMusicGroup favoriteMusicGroup: mList) {
                    favoriteMusicGroup.setPlaying(false);
                }
                music.setPlaying(true);
                notifyDataSetChanged();

                Log.d("test", "Click!");

                List<FavoriteMusic> musics = FavoriteMusic.getFavoriteMusics(music.getId());
                // Clearing first makes the group replace whatever was playing rather than add to
                // it.
                MediaPlayerServiceManager.getService().removeAllMusics();
                MediaPlayerServiceManager.getService().startFavoriteMusicGroup(musics);

                // The sound tab is found by its "tab_sound" tag and told of the new musics only
                // when it exists.
                SoundFragment soundFragment = (SoundFragment)mActivity.getSupportFragmentManager().findFragmentByTag("tab_sound");
                if (soundFragment != null) {
                    soundFragment.addedFavoriteMusics(musics);
                }
            }
        });
    }

    private void setLongClickListener(View clickView, final FavoriteMusicGroup music) {
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // お気に入りグループ削除ダイアログ表示（title/message付き）
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.favorite_dialog_delete_title)
                        .setMessage(R.string.favorite_dialog_delete_text)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteItem(music);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing.
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the release does not also play the
                // group.
                return true;
            }
        });
    }

    /**
     * Deletes the group and its contents from storage first, then drops the row from the list and
     * redraws.
     */
    private void deleteItem(FavoriteMusicGroup music) {
        FavoriteMusicGroup.deleteFavoriteCascading(music);
        remove(music);
        notifyDataSetChanged();
    }

    // お気に入り内音曲の一覧をセット
    private void setFavoriteMusics(ViewHolder holder, FavoriteMusicGroup music) {
        // 音楽グループIDに対する音楽一覧の取得
        List<FavoriteMusic> favoriteMusicList = FavoriteMusic.getFavoriteMusics(music.getId());

        //名前の長さ順で降順にソート
        Collections.sort(favoriteMusicList, new Comparator<FavoriteMusic>() {
            @Override
            public int compare(FavoriteMusic o1, FavoriteMusic o2) {
                // Longer names come first: for "Rain" (4) against "Ocean waves" (11), the result
                // is 11 - 4 = 7, which is positive, so "Rain" is placed after "Ocean waves".
                return o2.getName().length() - o1.getName().length();
            }
        });

        // The grid adapter gets the sorted list, so the cells follow the name-length order.
        FavoriteMusicGridAdapter adapter = new FavoriteMusicGridAdapter(getContext(), R.layout.item_grid_music, favoriteMusicList);

        // アダプタをビューに設定
        holder.musicImageContainer.setAdapter(adapter);
    }

    /**
     * Caches a row's views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        private TextView name;
        private NonScrollableGridView musicImageContainer;
        private View clickView;
        private ImageView check;

        public ViewHolder(View v) {
            clickView = v.findViewById(R.id.click_view);
            name = v.findViewById(R.id.favorite_group_name);
            musicImageContainer = v.findViewById(R.id.favorite_group_music_container);
            check = v.findViewById(R.id.playing_check);
        }
    }
}
