/*
 * Opens the song database at SongDatabase.dbPath with schema version 3. On the first
 * getWritableDatabase call with no file at that path, it copies the bundled "karaoke.db" asset
 * there before the open helper opens it. onCreate creates the record, favorite and recent tables
 * if they are missing. onUpgrade changes no schema and only records the new version number.
 */
package clk.studio.karaoketext.recording;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public DatabaseHelper(SongDatabase songDatabase, Context context) {
        // SQLiteOpenHelper compares version 3 with the version stored in the file and calls
        // onUpgrade when the stored one is lower.
        super(context, SongDatabase.dbPath, null, 3);
        this.context = context;
    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream inputStream = this.context.getAssets().open("karaoke.db");
        String path = SongDatabase.dbPath;
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        OutputStream fileOutputStream = new FileOutputStream(path);
        // Copies in 1024-byte chunks. read returns -1 at end of stream, and the loop stops on any
        // count that is not positive.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read > 0) {
                fileOutputStream.write(buffer, 0, read);
            } else {
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                return;
            }
        }
    }

    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        // The asset is copied only when no file exists, so an existing database is never
        // overwritten. A failed copy is only logged, and the open helper then creates an empty
        // database and calls onCreate.
        if (!new File(SongDatabase.dbPath).exists()) {
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // record_lala also has a file_record column for the recording's path. recent_lala,
            // below, has no LinkYoutube column.
            db.execSQL("create table IF NOT EXISTS record_lala(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,imageThumbUrl nvarchar,imageSong nvarchar,songCode nvarchar,Language_Id integer,KaraokeType_Id integer,fileBackground nvarchar,fileLyric nvarchar,Artist_Id nvarchar,SongAbbreviation nvarchar,LinkYoutube nvarchar,Artist nvarchar,file_record nvarchar,lyric nvarchar)");
            db.execSQL("create table IF NOT EXISTS favorite_lala(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,imageThumbUrl nvarchar,imageSong nvarchar,songCode nvarchar,Language_Id integer,KaraokeType_Id integer,fileBackground nvarchar,fileLyric nvarchar,Artist_Id nvarchar,SongAbbreviation nvarchar,LinkYoutube nvarchar,Artist nvarchar,lyric nvarchar)");
            db.execSQL("create table IF NOT EXISTS recent_lala(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,imageThumbUrl nvarchar,imageSong nvarchar,songCode nvarchar,Language_Id integer,KaraokeType_Id integer,fileBackground nvarchar,fileLyric nvarchar,Artist_Id nvarchar,SongAbbreviation nvarchar,Artist nvarchar,lyric nvarchar)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only the version number is written, so existing tables and rows stay as they were.
            db.setVersion(newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
