package hu.galneto.carprizedraw.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Single helper for the app's database, which holds the draws table of queried book numbers.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "carprizedraw.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance;

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// column order must match the Table indexes
		db.execSQL("CREATE TABLE draws (" + Table.COLUMN_NUMBER.getName() + " TEXT NOT NULL, "
				+ Table.COLUMN_MESSAGE.getName() + " TEXT, " + Table.COLUMN_RESULT.getName() + " TEXT, "
				+ Table.COLUMN_LAST_DRAW.getName() + " TEXT, " + Table.COLUMN_LAST_QUERY_TIME.getName() + " TEXT, "
				+ Table.COLUMN_COMMENT.getName() + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS draws");
		onCreate(db);
	}
}
