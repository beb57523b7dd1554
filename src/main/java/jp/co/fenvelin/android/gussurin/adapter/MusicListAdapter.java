/*
 * Fills a grid of background musics. Each cell shows the music's button image, with image ids
 * starting at 1, its name, and a selected state that is taken from the player service. When an
 * item's unlock condition is not met, a lock icon chosen by lock type is laid over the cell.
 * Tapping that icon opens a ReleaseDialogFragment for the lock type.
 */
package jp.co.fenvelin.android.gussurin.adapter;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import jp.co.fenvelin.android.gussurin.MediaPlayerService;
import jp.co.fenvelin.android.gussurin.MediaPlayerServiceManager;
import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.dialogs.ReleaseDialogFragment;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;

/**
 * 音楽の一覧をgridviewに表示させるためのアダプタ
 */
public class MusicListAdapter extends ArrayAdapter<BackgroundMusic> {
    private static final String TAG = MusicListAdapter.class.getSimpleName();

    private FragmentActivity mActivity;
    private MediaPlayerService mService;
    private int mResourceId;
    private TypedArray mMusicButtonList;

    /**
     * コンストラクタ
     *
     * @param activity
     * @param resource
     * @param objects
     */
    public MusicListAdapter(FragmentActivity activity, int resource, List<BackgroundMusic> objects) {
        super(activity.getApplicationContext(), resource, objects);
        mActivity = activity;
        mResourceId = resource;
        mMusicButtonList = activity.getResources().obtainTypedArray(R.array.music_button_list);

        mService = MediaPlayerServiceManager.getService();
    }

    /**
     * 画面表示
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // コンバートビューがなければ
        if (convertView == null) {
            // The inflated root is later cast to FrameLayout for the lock icon, so the layout
            // given as resource must have a FrameLayout at its root.
            convertView = LayoutInflater.from(mActivity).inflate(mResourceId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 画像、サウンドデータの取得
        holder.image.setImageResource(mMusicButtonList.getResourceId(getItem(position).getImageResourceId() - 1, 0));
        // Selection is only ever turned on here: an unselected item asks the service whether its
        // music id is playing, while an already selected item is left selected, and nothing
        // happens when there is no service.
        if (MediaPlayerServiceManager.getService()!=null) {
            if (!getItem(position).isSelect()) {
                getItem(position).setSelect(MediaPlayerServiceManager.getService().playingMusic(getItem(position).getMusicId()));
            }
        }
        holder.image.setSelected(getItem(position).isSelect());
        holder.name.setText(getItem(position).getName());

        // 解放ロック: a recycled cell first drops the lock icon of the item it showed before.
        ((FrameLayout) convertView).removeView(holder.lock);
        // The lock reference is cleared so that a cell whose item needs no lock keeps no stale
        // icon in its holder.
        holder.lock = null;
        // An icon is added only when the item has a lock type and checkAppInstalled reports the
        // condition for that type as not met.
        if (getItem(position).getLockType() != SharedCondition.None &&
                !SharedCondition.checkAppInstalled(mActivity, getItem(position).getLockType())) {
            // ロック画像を表示
            setLockImage((FrameLayout)convertView, getItem(position));
        }

        return convertView;
    }

    /**
     * 一部の音源に設定されている解放ロック条件を表示する
     * @param layout
     * @param music
     */
    private void setLockImage(FrameLayout layout , final BackgroundMusic music) {
        ImageView imageView = new ImageView(mActivity);
        // Green through Orange map to lock_icon_01 through lock_icon_05; any other type returns
        // before a view is added, so holder.lock stays null.
        switch (music.getLockType()) {
            case SharedCondition.Green:
                imageView.setImageResource(R.mipmap.lock_icon_01);
                break;
            case SharedCondition.Pink:
                imageView.setImageResource(R.mipmap.lock_icon_02);
                break;
            case SharedCondition.Yellow:
                imageView.setImageResource(R.mipmap.lock_icon_03);
                break;
            case SharedCondition.Blue:
                imageView.setImageResource(R.mipmap.lock_icon_04);
                break;
            case SharedCondition.Orange:
                imageView.setImageResource(R.mipmap.lock_icon_05);
                break;
            default:
                // do nothing
                return;
        }

        // Added last, so the FrameLayout draws it above the image; the tag is the ViewHolder set
        // in getView, so the next bind of this cell can remove the icon.
        layout.addView(imageView);
        ((ViewHolder) layout.getTag()).lock = imageView;

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseDialogFragment.createNewInstance(music.getLockType())
                        .show(mActivity.getSupportFragmentManager(), "release_dialog");
            }
        });
    }

    /**
     * リストビューの構造
     */
    static class ViewHolder {
        /**
         * image and name are looked up once, while lock starts as null and is set only by
         * setLockImage.
         */
        public ImageView image;
        public TextView name;
        public ImageView lock;

        /**
         * コンストラクタ
         *
         * @param v
         */
        public ViewHolder(View v) {
            image = v.findViewById(R.id.grid_image);
            name = v.findViewById(R.id.grid_text);

        }
    }
}
