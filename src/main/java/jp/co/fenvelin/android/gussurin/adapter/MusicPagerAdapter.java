/*
 * Splits the music list into pages of nine items and gives each page a new MusicsPageFragment
 * holding that slice.
 */
package jp.co.fenvelin.android.gussurin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.fenvelin.android.gussurin.fragments.MusicsPageFragment;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;

public class MusicPagerAdapter extends FragmentStatePagerAdapter {
    private static final int ONE_PAGE_ITEM_COUNT = 9;

    List<BackgroundMusic> mList;

    public MusicPagerAdapter(FragmentManager fm, List<BackgroundMusic> objects) {
        super(fm);
        mList = objects;
    }

    @Override
    public Fragment getItem(int position) {
        List<BackgroundMusic> pageItemList = new ArrayList<>();

        // Page p covers indices 9p through 9p + 8 and stops at the end of the list: with 20 items,
        // page 2 gets only indices 18 and 19.
        for (int i = position * ONE_PAGE_ITEM_COUNT; (position + 1) * ONE_PAGE_ITEM_COUNT > i; i++) {
            if (mList.size() < i + 1) {
                break;
            }
            pageItemList.add(mList.get(i));
        }

        return MusicsPageFragment.createNewInstance(pageItemList);
    }

    @Override
    public int getCount() {
        int count = mList.size() / ONE_PAGE_ITEM_COUNT;

        // The full pages plus one for the rest: 20 items give 3 pages, 18 items give 2, and an
        // empty list gives none.
        return mList.size() % ONE_PAGE_ITEM_COUNT == 0 ? count : count + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages pick
        // up changes to the list.
        return POSITION_NONE;
    }
}
