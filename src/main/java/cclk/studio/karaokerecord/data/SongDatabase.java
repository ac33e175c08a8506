package cclk.studio.karaokerecord.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cclk.studio.karaokerecord.model.SongInfo;

import java.util.ArrayList;

/**
 * Wraps the song database and its record, favorite and recent tables.
 */
public final class SongDatabase {

    public static String NET_TAG = "net";
    static String DB_DIR_PATH = "";
    private SongDbHelper dbHelper;
    public SQLiteDatabase db;

    public SongDatabase(Context paramContext) {
        // Must be set before the helper is built, because the helper's getWritableDatabase copies
        // the asset file into this directory.
        DB_DIR_PATH = paramContext.getDatabasePath(NET_TAG).getParent() + "/";
        this.dbHelper = new SongDbHelper(this, paramContext);
        db = this.dbHelper.getWritableDatabase();
        // Stamps the file with version 3 when it carries any other number. onUpgrade only sets the
        // version, so no table is changed here.
        if (db.getVersion() != 3) {
            this.dbHelper.onUpgrade(db, this.db.getVersion(), 3);
        }
    }

    /**
     * The YouTube link fills four fields. If a column is missing or unreadable, the fields set
     * before the failure are kept and the partly filled song is returned.
     */
    private static SongInfo cursorToSong(Cursor paramCursor) {
        SongInfo localSongInfo = new SongInfo();
        try {
            localSongInfo.setSongId(paramCursor.getInt(paramCursor.getColumnIndex("SongId")));
            localSongInfo.setTitle(paramCursor.getString(paramCursor.getColumnIndex("SongTitle")));
            localSongInfo.setArtist(paramCursor.getString(paramCursor.getColumnIndex("Artist")));
            String link = paramCursor.getString(paramCursor.getColumnIndex("LinkYoutube"));
            localSongInfo.setYoutubeLink(link);
            localSongInfo.buildYoutubeUrl(link);
            localSongInfo.setThumbnail(link);
            localSongInfo.setCover(link);
            return localSongInfo;
        } catch (Exception localException) {
            localException.printStackTrace();
            return localSongInfo;
        }
    }

    /**
     * 2 reads record, 3 reads favorite, 4 reads recent, each newest ID first. Any other value
     * leaves the query empty. On any exception the list gathered so far is returned.
     */
    public final ArrayList<SongInfo> getSongsByCategory(int paramInt) {
        ArrayList<SongInfo> localArrayList = new ArrayList<SongInfo>();
        try {
            String str = "";
            switch (paramInt) {
                case 2:
                    str = "SELECT * from record order by ID desc";
                    break;
                case 3:
                    str = "SELECT * from favorite order by ID desc";
                    break;
                case 4:
                    str = "SELECT * from recent order by ID desc";
                    break;
                default:
                    break;
            }
            Cursor localCursor = this.db.rawQuery(str, null);
            if (localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                for (int i = 0; i < localCursor.getCount(); i++) {
                    SongInfo localSongInfo = SongDatabase.cursorToSong(localCursor);
                    localArrayList.add(localSongInfo);
                    localCursor.moveToNext();
                }
            }
            localCursor.close();
            return localArrayList;
        } catch (Exception localException) {
            localException.printStackTrace();
            return localArrayList;
        }
    }

    /**
     * Reads the Songs1 table that comes with the bundled file. The argument is a LIKE pattern, so
     * % and _ act as wildcards. A null argument becomes the text "null". Most viewed songs come
     * first.
     */
    public final ArrayList<SongInfo> getSongsByLanguage(String paramString) {
        ArrayList<SongInfo> localArrayList = new ArrayList<SongInfo>();
        try {
            String str = "SELECT * from Songs1 where LanguageCode like ? order by ViewCount desc";
            Cursor localCursor = this.db.rawQuery(str, new String[]{String.valueOf(paramString)});
            if (localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                for (int i = 0; i < localCursor.getCount(); i++) {
                    SongInfo localSongInfo = SongDatabase.cursorToSong(localCursor);
                    localArrayList.add(localSongInfo);
                    localCursor.moveToNext();
                }
            }
            localCursor.close();
            return localArrayList;
        } catch (Exception localException) {
            localException.printStackTrace();
            return localArrayList;
        }
    }

    /**
     * Closes the database before its helper.
     */
    public final synchronized void close() {
        if (this.db != null)
            this.db.close();
        if (this.dbHelper != null)
            this.dbHelper.close();
    }

    /**
     * Single quotes are doubled so a title such as "Don't" stays inside its SQL literal. A null
     * title, link or artist throws, and the throw is caught, so no row is written. Nothing
     * prevents duplicates: adding a song twice stores two rows.
     */
    public final void addToRecord(SongInfo paramSongInfo) {
        try {
            String str = "insert into record (SongId,SongTitle,LinkYoutube,Artist) values(" + paramSongInfo.getSongId() + ",'" + paramSongInfo.getTitle().replace("'", "''") + "','" + paramSongInfo.getYoutubeLink().replace("'", "''") + "','" + paramSongInfo.getArtist().replace("'", "''") + "')";
            this.db.execSQL(str);
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    public final void addToFavorite(SongInfo paramSongInfo) {
        try {
            String str = "insert into favorite (SongId,SongTitle,LinkYoutube,Artist) values(" + paramSongInfo.getSongId() + ",'" + paramSongInfo.getTitle().replace("'", "''") + "','" + paramSongInfo.getYoutubeLink().replace("'", "''") + "','" + paramSongInfo.getArtist().replace("'", "''") + "')";
            this.db.execSQL(str);
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    /**
     * Removes every row whose link matches the LIKE pattern, including duplicates.
     */
    public final void removeFromRecord(String paramString) {
        try {
            String str = "DELETE FROM record WHERE [LinkYoutube] like ?";
            this.db.execSQL(str, new Object[]{String.valueOf(paramString)});
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    public final void addToRecent(SongInfo paramSongInfo) {
        try {
            String str = "insert into recent (SongId,SongTitle,LinkYoutube,Artist) values(" + paramSongInfo.getSongId() + ",'" + paramSongInfo.getTitle().replace("'", "''") + "','" + paramSongInfo.getYoutubeLink().replace("'", "''") + "','" + paramSongInfo.getArtist().replace("'", "''") + "')";
            this.db.execSQL(str);
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    /**
     * True when at least one row's link matches the LIKE pattern.
     */
    public final boolean isInRecord(String paramString) {
        String str = "select * from record where LinkYoutube like ?";
        Cursor localCursor = this.db.rawQuery(str, new String[]{String.valueOf(paramString)});
        boolean found = (localCursor != null) && (localCursor.getCount() > 0);
        if (localCursor != null)
            localCursor.close();
        return found;
    }

    public final void removeFromFavorite(String paramString) {
        try {
            String str = "DELETE FROM favorite WHERE [LinkYoutube] like ?";
            this.db.execSQL(str, new Object[]{String.valueOf(paramString)});
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    public final boolean isInFavorite(String paramString) {
        String str = "select * from favorite where LinkYoutube like ?";
        Cursor localCursor = this.db.rawQuery(str, new String[]{String.valueOf(paramString)});
        boolean found = (localCursor != null) && (localCursor.getCount() > 0);
        if (localCursor != null)
            localCursor.close();
        return found;
    }

    public final void removeFromRecent(String paramString) {
        try {
            String str = "DELETE FROM recent WHERE [LinkYoutube] like ?";
            this.db.execSQL(str, new Object[]{String.valueOf(paramString)});
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }
}
