/*
 * Wraps the app's SQLite database: three user lists, record, favorite and recent, which share one
 * column layout, plus a Songs1 table queried by language. The constructor first fixes the static
 * folder that SongDbHelper needs for copying the bundled file, then opens the database writable
 * and forces its version to 3. Every list read maps rows through cursorToSong into SongInfo
 * objects. Adds, removes and list reads print any error and carry on. The isIn checks instead let
 * query errors reach the caller.
 */
package cclk.studio.karaokerecord.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cclk.studio.karaokerecord.model.SongInfo;

import java.util.ArrayList;

public final class SongDatabase {

    public static String NET_TAG = "net";
    /**
     * Static and set by the constructor. SongDbHelper builds its copy target from this value, so
     * it must be set before the helper opens the database.
     */
    static String DB_DIR_PATH = "";
    private SongDbHelper dbHelper;
    /**
     * Public and shared by every method here. It stays open until close is called.
     */
    public SQLiteDatabase db;

    public SongDatabase(Context context) {
        // Must run before the helper is created and opened, because the asset copy in
        // SongDbHelper.getWritableDatabase writes into this folder.
        DB_DIR_PATH = context.getDatabasePath(NET_TAG).getParent() + "/";
        this.dbHelper = new SongDbHelper(this, context);
        db = this.dbHelper.getWritableDatabase();
        // Whatever version the opened file reports, onUpgrade here only stamps it as 3 and does
        // not touch any tables.
        if (db.getVersion() != 3) {
            this.dbHelper.onUpgrade(db, this.db.getVersion(), 3);
        }
    }

    /**
     * Reads columns by name, so any table with SongId, SongTitle, Artist and LinkYoutube works.
     * The one link value feeds the link, URL, thumbnail and cover setters. If a column is missing
     * or a setter throws, the song is returned with only the fields set before the failure.
     */
    private static SongInfo cursorToSong(Cursor cursor) {
        SongInfo song = new SongInfo();
        try {
            song.setSongId(cursor.getInt(cursor.getColumnIndex("SongId")));
            song.setTitle(cursor.getString(cursor.getColumnIndex("SongTitle")));
            song.setArtist(cursor.getString(cursor.getColumnIndex("Artist")));
            String link = cursor.getString(cursor.getColumnIndex("LinkYoutube"));
            song.setYoutubeLink(link);
            song.buildYoutubeUrl(link);
            song.setThumbnail(link);
            song.setCover(link);
            return song;
        } catch (Exception e) {
            e.printStackTrace();
            return song;
        }
    }

    public final ArrayList<SongInfo> getSongsByCategory(int category) {
        ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
        try {
            String sql = "";
            // Only 2, 3 and 4 select a table. Ordering by ID desc puts the most recently inserted
            // row first.
            switch (category) {
                case 2:
                    sql = "SELECT * from record order by ID desc";
                    break;
                case 3:
                    sql = "SELECT * from favorite order by ID desc";
                    break;
                case 4:
                    sql = "SELECT * from recent order by ID desc";
                    break;
                default:
                    break;
            }
            Cursor cursor = this.db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    SongInfo song = SongDatabase.cursorToSong(cursor);
                    songs.add(song);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return songs;
        } catch (Exception e) {
            e.printStackTrace();
            return songs;
        }
    }

    public final ArrayList<SongInfo> getSongsByLanguage(String languageCode) {
        ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
        try {
            // Uses LIKE with a bound argument. Without wildcards this is an exact match that
            // ignores ASCII case, while % or _ in languageCode widen the match. The most-viewed
            // songs come first.
            String sql = "SELECT * from Songs1 where LanguageCode like ? order by ViewCount desc";
            Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(languageCode)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    SongInfo song = SongDatabase.cursorToSong(cursor);
                    songs.add(song);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return songs;
        } catch (Exception e) {
            e.printStackTrace();
            return songs;
        }
    }

    /**
     * synchronized so that two callers do not close at the same time. The database is closed
     * before its helper.
     */
    public final synchronized void close() {
        if (this.db != null)
            this.db.close();
        if (this.dbHelper != null)
            this.dbHelper.close();
    }

    public final void addToRecord(SongInfo song) {
        try {
            // Each quote in the text is doubled, so the title Don't goes into the SQL as 'Don''t'
            // and is stored as Don't. A null title, link or artist throws inside the try, and then
            // nothing is inserted.
            String sql = "insert into record (SongId,SongTitle,LinkYoutube,Artist) values(" + song.getSongId() + ",'" + song.getTitle().replace("'", "''") + "','" + song.getYoutubeLink().replace("'", "''") + "','" + song.getArtist().replace("'", "''") + "')";
            // There is no check for an existing row, so adding the same song twice leaves two rows
            // with different IDs.
            this.db.execSQL(sql);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void addToFavorite(SongInfo song) {
        try {
            String sql = "insert into favorite (SongId,SongTitle,LinkYoutube,Artist) values(" + song.getSongId() + ",'" + song.getTitle().replace("'", "''") + "','" + song.getYoutubeLink().replace("'", "''") + "','" + song.getArtist().replace("'", "''") + "')";
            this.db.execSQL(sql);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void removeFromRecord(String link) {
        try {
            String sql = "DELETE FROM record WHERE [LinkYoutube] like ?";
            // Deletes every row whose link matches, including duplicates left by repeated adds.
            // Matching uses LIKE, so % or _ in link act as wildcards.
            this.db.execSQL(sql, new Object[]{String.valueOf(link)});
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void addToRecent(SongInfo song) {
        try {
            // Uses the same columns and quote doubling as addToRecord. Repeated adds of one song
            // give repeated rows.
            String sql = "insert into recent (SongId,SongTitle,LinkYoutube,Artist) values(" + song.getSongId() + ",'" + song.getTitle().replace("'", "''") + "','" + song.getYoutubeLink().replace("'", "''") + "','" + song.getArtist().replace("'", "''") + "')";
            this.db.execSQL(sql);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * True when the query with link as its one argument gives at least one row. The cursor is
     * closed.
     */
    private boolean hasRows(String sql, String link) {
        Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(link)});
        boolean found = (cursor != null) && (cursor.getCount() > 0);
        if (cursor != null)
            cursor.close();
        return found;
    }

    /**
     * Unlike the add and remove methods, this catches nothing, so a query error reaches the
     * caller.
     */
    public final boolean isInRecord(String link) {
        String sql = "select * from record where LinkYoutube like ?";
        return hasRows(sql, link);
    }

    public final void removeFromFavorite(String link) {
        try {
            String sql = "DELETE FROM favorite WHERE [LinkYoutube] like ?";
            this.db.execSQL(sql, new Object[]{String.valueOf(link)});
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Matches with LIKE, as isInRecord does, so ASCII letters may differ in case and still match.
     */
    public final boolean isInFavorite(String link) {
        String sql = "select * from favorite where LinkYoutube like ?";
        return hasRows(sql, link);
    }

    public final void removeFromRecent(String link) {
        try {
            String sql = "DELETE FROM recent WHERE [LinkYoutube] like ?";
            this.db.execSQL(sql, new Object[]{String.valueOf(link)});
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
