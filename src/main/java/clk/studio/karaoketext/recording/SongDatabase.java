/*
 * Keeps song lists in a SQLite database and maps rows to Song objects. The constructor opens the
 * database through DatabaseHelper and calls onUpgrade toward version 3 when the stored version
 * differs. It then creates record_lala, favorite_lala and recent_lala if they are missing. Inserts
 * build SQL text by concatenation: buildValues quotes the values and columns names the matching
 * columns. getSongs reads rows back through songFromCursor. No method of this class reads or
 * writes recent_lala.
 */
package clk.studio.karaoketext.recording;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import clk.studio.karaoketext.model.Song;

public final class SongDatabase {
private DatabaseHelper helper;
public SQLiteDatabase database;
     /**
      * Static, so every instance shares it. It starts as "net" and each construction replaces it
      * with the full path of the "net" database.
      */
     public   static String dbPath = "net";

public SongDatabase(Context context) {

    dbPath = context.getDatabasePath("net").getAbsolutePath();
    this.helper = new DatabaseHelper(this, context);
    this.database = this.helper.getWritableDatabase();
    // onUpgrade is called directly with the stored version as the old version and 3 as the new
    // one.
    if (this.database.getVersion() != 3) {
        this.helper.onUpgrade(this.database, this.database.getVersion(), 3);
    }
    // IF NOT EXISTS leaves an existing table untouched, so a column added to one of these
    // statements does not reach a table that already exists. Only record_lala has file_record, and
    // recent_lala also lacks LinkYoutube.
    this.database.execSQL("create table IF NOT EXISTS record_lala(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,imageThumbUrl nvarchar,imageSong nvarchar,songCode nvarchar,Language_Id integer,KaraokeType_Id integer,fileBackground nvarchar,fileLyric nvarchar,Artist_Id nvarchar,SongAbbreviation nvarchar,LinkYoutube nvarchar,Artist nvarchar,file_record nvarchar,lyric nvarchar)");
    this.database.execSQL("create table IF NOT EXISTS favorite_lala(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,imageThumbUrl nvarchar,imageSong nvarchar,songCode nvarchar,Language_Id integer,KaraokeType_Id integer,fileBackground nvarchar,fileLyric nvarchar,Artist_Id nvarchar,SongAbbreviation nvarchar,LinkYoutube nvarchar,Artist nvarchar,lyric nvarchar)");
    this.database.execSQL("create table IF NOT EXISTS recent_lala(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,imageThumbUrl nvarchar,imageSong nvarchar,songCode nvarchar,Language_Id integer,KaraokeType_Id integer,fileBackground nvarchar,fileLyric nvarchar,Artist_Id nvarchar,SongAbbreviation nvarchar,Artist nvarchar,lyric nvarchar)");
}

/**
 * If a column is missing from the cursor, getColumnIndex returns -1 and the getter throws; the
 * catch returns the song filled up to that point. Favorites and type 4 rows have no file_record,
 * so their songs get no lyric source; their lyric is still read.
 */
private static Song songFromCursor(Cursor cursor) {
    Song song = new Song();
    try {
        song.setSongId(cursor.getInt(cursor.getColumnIndex("SongId")));
        song.setTitle(cursor.getString(cursor.getColumnIndex("SongTitle")));
        song.setArtistName(cursor.getString(cursor.getColumnIndex("Artist")));
        song.setYtImageThumb(cursor.getString(cursor.getColumnIndex("imageThumbUrl")));
        song.setYtImage(cursor.getString(cursor.getColumnIndex("imageSong")));
        song.setSongCode(cursor.getString(cursor.getColumnIndex("songCode")));
        song.setLanguageId(cursor.getInt(cursor.getColumnIndex("Language_Id")));
        song.setKaraokeTypeId(cursor.getInt(cursor.getColumnIndex("KaraokeType_Id")));
        song.setFileM4a(cursor.getString(cursor.getColumnIndex("fileBackground")));
        song.setFileLyric(cursor.getString(cursor.getColumnIndex("fileLyric")));
        song.setArtistId(cursor.getString(cursor.getColumnIndex("Artist_Id")));
        song.setSongAbbreviation(cursor.getString(cursor.getColumnIndex("SongAbbreviation")));
        song.setLyricSource(cursor.getColumnIndex("file_record") < 0 ? null : cursor.getString(cursor.getColumnIndex("file_record")));
        song.setLyric(cursor.getString(cursor.getColumnIndex("lyric")));
        return song;
    } catch (Exception ex) {
        ex.printStackTrace();
        return song;
    }
}

// Doubles single quotes so the value can be placed inside an SQL string literal
private static String escape(Object value) {
    // String.valueOf turns null into the text "null", so a null field is stored as that word.
    // Example: "O'Brien" becomes "O''Brien".
    return String.valueOf(value).replace("'", "''");
}

private static String buildValues(Song song, boolean withFileRecord) {
    // Numbers go in unquoted and text goes in single-quoted, in the same order as columns(), with
    // lyric before file_record. Example: song 12 titled "Tom's" starts as 12,'Tom''s',.
    return song.getSongId() + ",'" + song.getTitle().replace("'", "''") + "','" + escape(song.getArtistName()) + "','" + escape(song.getYtImageThumb()) + "','" + escape(song.getYtImage()) + "','" + escape(song.getSongCode()) + "'," + song.getLanguageId() + "," + song.getKaraokeTypeId() + ",'" + escape(song.getFileM4a()) + "','" + escape(song.getFileLyric()) + "','" + escape(song.getArtistId()) + "','" + escape(song.getSongAbbreviation()) + "','" + escape(song.getLyric()) + "'" + (withFileRecord ? ",'" + escape(song.getLyricSource()) + "'" : "");
}

private static String columns(boolean withFileRecord) {
    // The names must line up one-to-one with buildValues for the same flag; true adds file_record
    // as the last column.
    return " SongId " + ",SongTitle " + ",Artist " + ",imageThumbUrl " + ",imageSong " + ",songCode " + ",Language_Id " + ",KaraokeType_Id " + ",fileBackground " + ",fileLyric " + ",Artist_Id " + ",SongAbbreviation " + ",lyric " + (withFileRecord ? ",file_record" : "");
}

/**
 * Type 2 returns every recording, newest first, and type 3 returns the favorites. Type 4 returns
 * one recording row per SongId without file_record. Any other type leaves the query empty, so the
 * returned list has no songs.
 */
public final ArrayList<Song> getSongs(int type) {
    ArrayList<Song> songs = new ArrayList<>();
    try {
        String query = "";
        switch (type) {
            case 2:
                query = "SELECT * from record_lala order by ID desc";
                break;
            case 3:
                query = "SELECT * from favorite_lala order by ID desc";
                break;
            case 4:
                // SQLite takes the non-grouped columns of each SongId group from one of its rows.
                // Because file_record is not selected, these songs get a null lyric source.
                query = "SELECT " + columns(false) + " from record_lala group by SongId order by ID desc";
                break;
        }
        Cursor cursor = this.database.rawQuery(query, null);
        // The cursor is moved to the first row and then advanced once per row, getCount times in
        // all.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                songs.add(songFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return songs;
    } catch (Exception ex) {
        ex.printStackTrace();
        return songs;
    }
}

/**
 * Closes the database first and then the helper. synchronized keeps two callers from closing them
 * at the same time.
 */
public final synchronized void close() {
    if (this.database != null) {
        this.database.close();
    }
    if (this.helper != null) {
        this.helper.close();
    }
}

/**
 * Failures are printed and swallowed, so the caller cannot tell whether a row was written.
 */
public final void insertRecord(Song song) {
    try {
        String query = "insert into record_lala (" + columns(true) + ") values(" + buildValues(song, true) + ")";
        this.database.execSQL(query);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

/**
 * Removes every favorite row with this SongId, including duplicates.
 */
public final void deleteFavorite(int songId) {
    try {
        String query = "DELETE FROM favorite_lala WHERE [SongId] = " + songId;
        this.database.execSQL(query);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

/**
 * Does not check isFavorite first, so inserting the same song twice gives two rows.
 */
public final void insertFavorite(Song song) {
    try {
        String query = "insert into favorite_lala (" + columns(false) + ") values(" + buildValues(song, false) + ")";
        this.database.execSQL(query);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

/**
 * Returns true when at least one favorite row has this SongId.
 */
public final boolean isFavorite(int songId) {
    String query = "select * from favorite_lala where SongId = " + songId;
    Cursor cursor = this.database.rawQuery(query, null);
    boolean found = cursor != null && cursor.getCount() > 0;
    if (cursor != null) {
        cursor.close();
    }
    return found;
}
}
