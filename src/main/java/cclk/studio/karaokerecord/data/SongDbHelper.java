/*
 * Opens the app database named SongDatabase.NET_TAG at version 3. When no database file exists
 * yet, it first copies the bundled karaoke.db out of the assets. The copy target is built from
 * SongDatabase.DB_DIR_PATH, so SongDatabase must set that folder before it asks for a database. If
 * no file is present after the copy attempt, the framework creates a new database, and onCreate
 * adds the three empty list tables.
 */
package cclk.studio.karaokerecord.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class SongDbHelper extends SQLiteOpenHelper {

	private Context context;

	public SongDbHelper(SongDatabase songDatabase, Context context) {
		// Version 3 matches the number that SongDatabase forces after opening.
		super(context, SongDatabase.NET_TAG, null, 3);
		this.context = context;
	}

	private void copyDatabaseFromAssets() throws IOException {
		InputStream is = context.getAssets().open("karaoke.db");

		String caminho = SongDatabase.DB_DIR_PATH + SongDatabase.NET_TAG;
		File arquivo = new File(caminho);
		// mkdirs makes the folder when needed, and createNewFile leaves an existing file as it is.
		arquivo.getParentFile().mkdirs();
		arquivo.createNewFile();

		OutputStream os = new FileOutputStream(arquivo);

		try {
			byte[] buffer = new byte[1024];
			int size;
			// Stops when read returns 0 or -1.
			while ((size = is.read(buffer)) > 0) {
				os.write(buffer, 0, size);
			}

			os.flush();
		} catch (IOException e) {
			// A partial copy is removed; the database then opens empty, as below.
			arquivo.delete();
			throw e;
		} finally {
			os.close();
			is.close();
		}
	}

	// Copies the bundled database out of the assets on first use.
	@Override
	public final synchronized SQLiteDatabase getWritableDatabase() {
		File arquivo = new File(SongDatabase.DB_DIR_PATH + SongDatabase.NET_TAG);

		if (!arquivo.exists()) {
			try {
				// A copy failure is only printed. The call below then opens the database at that
				// path, or creates it if it is missing.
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
			// IF NOT EXISTS keeps any table that already exists.
			db.execSQL("create table IF NOT EXISTS record(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,LinkYoutube nvarchar,Artist nvarchar)");
			db.execSQL("create table IF NOT EXISTS favorite(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,LinkYoutube nvarchar,Artist nvarchar)");
			db.execSQL("create table IF NOT EXISTS recent(ID integer PRIMARY KEY AUTOINCREMENT,SongId integer,SongTitle nvarchar,LinkYoutube nvarchar,Artist nvarchar)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.setVersion(newVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
