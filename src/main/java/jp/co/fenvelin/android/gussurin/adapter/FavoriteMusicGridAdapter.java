/*
 * Shows the musics of one favorite group as read-only grid cells, each cell being an image and a
 * name in black.
 */
package jp.co.fenvelin.android.gussurin.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;

/**
 * お気に入りの音楽一覧を表示
 * MusicListAdapterの軽量版
 */
public class FavoriteMusicGridAdapter extends ArrayAdapter<FavoriteMusic> {

    private LayoutInflater mInflater;
    // 画像リソース一覧
    private TypedArray mFavoriteMusicImageList;


    public FavoriteMusicGridAdapter(Context context, int resource, List<FavoriteMusic> objects) {
        super(context, resource, objects);
        mFavoriteMusicImageList = context.getResources().obtainTypedArray(R.array.favorite_music_button_list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses MusicListAdapter.ViewHolder, so item_grid_music must contain the grid_image and
        // grid_text views that it looks up.
        MusicListAdapter.ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid_music, null);
            holder = new MusicListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MusicListAdapter.ViewHolder) convertView.getTag();
        }

        // 画像、サウンドデータの取得
        FavoriteMusic music = getItem(position);
        // Image ids start at 1: id 1 takes the first entry of favorite_music_button_list, and id 3
        // takes the third.
        holder.image.setImageResource(mFavoriteMusicImageList.getResourceId(music.getMusicImageId() - 1, 0));
        holder.name.setText(music.getName());
        holder.name.setTextColor(Color.BLACK);

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every cell reports itself disabled, so the grid treats no cell as a clickable item.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
