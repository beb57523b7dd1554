/*
 * Opens the existing SQLite file gussurin.db at version 1 and reads favorite groups and favorite
 * musics from it, without creating or upgrading any schema. Each read first checks sqlite_master
 * for its table and returns null if the table is missing; otherwise it returns a list built from
 * every row. Each method closes the database before returning, so the next call reopens it through
 * getReadableDatabase.
 */
package jp.co.fenvelin.android.gussurin.migratedb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class OldDatabase extends SQLiteOpenHelper {

    public OldDatabase(Context context) {
        super(context, "gussurin.db", null, 1);
    }

    /**
     * Left empty so opening the file never creates tables; a missing table is caught by the
     * existence checks.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<FavoriteMusicGroup> getFavoriteGroupList() {
        SQLiteDatabase database = getReadableDatabase();
        List<FavoriteMusicGroup> favoriteMusicGroups = new ArrayList<>();
        Cursor existCursor = database.rawQuery("select count(*) FROM sqlite_master WHERE type='table' AND name='favorite_mucis_groups';", null);
        existCursor.moveToFirst();
        // count(*) always yields one row, and "0" means no table of that name exists, which makes
        // the method return null rather than an empty list.
        boolean existTable = !existCursor.getString(0).equals("0");
        existCursor.close();
        if(!existTable){
            database.close();
            return null;
        }
        // Columns are read by position: 0 is the id, 1 the favorite musics string, 2 the name. A
        // file whose columns sit in a different order would fill the wrong fields.
        Cursor cs = database.rawQuery("select * from favorite_mucis_groups", new String[]{});
        while(cs.moveToNext()){
            FavoriteMusicGroup favoriteMusicGroup = new FavoriteMusicGroup();
            favoriteMusicGroup.setId(cs.getLong(0));
            favoriteMusicGroup.setFavoriteMusics(cs.getString(1));
            favoriteMusicGroup.setName(cs.getString(2));
            // Playing state is not read from the file, so every loaded group starts as not
            // playing.
            favoriteMusicGroup.setPlaying(false);
            favoriteMusicGroups.add(favoriteMusicGroup);
        }
        cs.close();
        database.close();
        return favoriteMusicGroups;
    }

    public List<FavoriteMusic> getFavoriteList() {
        SQLiteDatabase database = getReadableDatabase();
        List<FavoriteMusic> listFavorite = new ArrayList<>();
        Cursor existCursor = database.rawQuery("select count(*) FROM sqlite_master WHERE type='table' AND name='favorite_musics';", null);
        existCursor.moveToFirst();
        boolean existTable = !existCursor.getString(0).equals("0");
        existCursor.close();
        if(!existTable){
            database.close();
            return null;
        }
        Cursor cs = database.rawQuery("select * from favorite_musics", new String[]{});
        while(cs.moveToNext()){
            FavoriteMusic favoriteMusic = new FavoriteMusic();
            favoriteMusic.setId(cs.getLong(0));
            // In this table, position 1 is the group id, 2 the music id and 3 the volume.
            favoriteMusic.setVolume(cs.getInt(3));
            favoriteMusic.setMusicId(cs.getInt(2));
            favoriteMusic.setGroupId(cs.getInt(1));
            listFavorite.add(favoriteMusic);
        }
        cs.close();
        database.close();
        return listFavorite;
    }
}
