/*
 * Stores depositor-book query results in the SQLite table "draws" and reads them back. Each public
 * method opens the writable database, does one operation and closes it again. A static lock flag
 * shared by all instances makes a method skip its work when the database is already open, and
 * return false, null or an empty list. Update, delete and single select find rows by book number,
 * and cursorToDepositorBook maps a row back to a book.
 */
package hu.galneto.carprizedraw.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import hu.galneto.carprizedraw.entity.DepositorBook;
import hu.galneto.carprizedraw.entity.DrawResult;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseFunctions {

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Static, so it is shared across every instance; it is true between a successful open() and
	 * the matching close().
	 */
	private static boolean isLocked = false;

	public DatabaseFunctions(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Opens the database unless it is already locked.
	 * 
	 * @return true if the database was opened and locked
	 * @throws SQLException
	 */
	private synchronized boolean open() throws SQLException {
		// Returns false at once instead of waiting when locked, so callers skip their work rather
		// than block.
		boolean success;
		if (!isLocked) {
			database = dbHelper.getWritableDatabase();
			switchLockState();
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * Closes only when locked, so a call without a preceding successful open does nothing.
	 */
	private synchronized void close() {
		if (isLocked) {
			dbHelper.close();
			switchLockState();
		}
	}

	private static void switchLockState() {
		isLocked = isLocked ? false : true;
	}

	/**
	 * Returns true only when SQLite gives back a row id; both a -1 from insert and a locked
	 * database give false. A null last draw or an empty comment is not written to the row.
	 */
	public boolean insert(DepositorBook book) {
		long id = -1;
		boolean result = false;
		if (open()) {
			ContentValues cv = new ContentValues();
			cv.put(Table.COLUMN_RESULT.getName(), book.getDrawResult().getTagName());
			cv.put(Table.COLUMN_NUMBER.getName(), book.getNumber());
			cv.put(Table.COLUMN_MESSAGE.getName(), book.getMessage());
			String lastDraw = book.getLastDraw();
			if (lastDraw != null) {
				cv.put(Table.COLUMN_LAST_DRAW.getName(), lastDraw);
			}
			cv.put(Table.COLUMN_LAST_QUERY_TIME.getName(), book.getLastTimeOfQuery());
			String comment = book.getComment();
			if (comment != null && comment.length() > 0) {
				cv.put(Table.COLUMN_COMMENT.getName(), comment);
			}
			id = database.insert("draws", null, cv);
			close();
		}
		if (id != -1) {
			result = true;
		}
		return result;
	}

	/**
	 * Rewrites every stored field except the number in all rows with this number, and returns true
	 * if at least one row changed. A null last draw or an empty comment is left out, so the value
	 * already stored stays.
	 */
	public boolean update(DepositorBook book) {
		int rows = 0;
		boolean result = false;
		if (open()) {
			String whereClause = Table.COLUMN_NUMBER.getName() + "=?";
			String[] whereArgs = { book.getNumber() };
			ContentValues cv = new ContentValues();
			cv.put(Table.COLUMN_RESULT.getName(), book.getDrawResult().getTagName());
			cv.put(Table.COLUMN_MESSAGE.getName(), book.getMessage());
			String lastDraw = book.getLastDraw();
			if (lastDraw != null) {
				cv.put(Table.COLUMN_LAST_DRAW.getName(), lastDraw);
			}
			cv.put(Table.COLUMN_LAST_QUERY_TIME.getName(), book.getLastTimeOfQuery());
			String comment = book.getComment();
			if (comment != null && comment.length() > 0) {
				cv.put(Table.COLUMN_COMMENT.getName(), comment);
			}
			rows = database.update("draws", cv, whereClause, whereArgs);
			close();
		}
		if (rows > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * False covers both no matching row and a locked database.
	 */
	public boolean delete(String number) {
		int rows = 0;
		boolean result = false;
		if (open()) {
			String where = Table.COLUMN_NUMBER.getName() + "=?";
			String[] whereArg = { number };
			rows = database.delete("draws", where, whereArg);
			close();
		}
		if (rows != 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns null both when no row matches and when the database is locked; if several rows
	 * match, only the first is used.
	 */
	public DepositorBook selectDepositorBook(String number) {
		DepositorBook book = null;
		if (open()) {
			String where = Table.COLUMN_NUMBER.getName() + "=?";
			String[] whereArg = { number };
			Cursor cursor = database.query("draws", null, where, whereArg, null, null, null);
			if (cursor.moveToFirst()) {
				book = cursorToDepositorBook(cursor);
			}
			cursor.close();
			close();
		}
		return book;
	}

	public List<String> selectNumbers() {
		List<String> results = new ArrayList<String>();
		if (open()) {
			String select = "SELECT " + Table.COLUMN_NUMBER.getName() + " FROM draws";
			Cursor cursor = database.rawQuery(select, null);
			if (cursor.moveToFirst()) {
				do {
					results.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			close();
		}
		return results;
	}

	public List<DepositorBook> selectAll() throws RuntimeException {
		List<DepositorBook> content = new ArrayList<DepositorBook>();
		if (open()) {
			String select = "SELECT * FROM draws";
			Cursor cursor = database.rawQuery(select, null);
			if (cursor.moveToFirst()) {
				do {
					content.add(cursorToDepositorBook(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
			close();
		}
		return content;
	}

	/**
	 * Reads columns by the fixed indexes in Table rather than by name, so it relies on the query
	 * returning all columns in table order. Only the single stored last draw is restored, as a
	 * one-element draw list.
	 */
	private DepositorBook cursorToDepositorBook(final Cursor cursor) {
		DepositorBook book = new DepositorBook();
		book.setNumber(cursor.getString(Table.COLUMN_NUMBER.getIndex()));
		book.setMessage(cursor.getString(Table.COLUMN_MESSAGE.getIndex()));
		String resultTagName = cursor.getString(Table.COLUMN_RESULT.getIndex());
		book.setDrawResult(DrawResult.getResultByTagName(resultTagName));
		String draw = cursor.getString(Table.COLUMN_LAST_DRAW.getIndex());
		if (draw != null) {
			book.addDraw(draw);
		}
		book.setLastTimeOfQuery(cursor.getString(Table.COLUMN_LAST_QUERY_TIME.getIndex()));
		String comment = cursor.getString(Table.COLUMN_COMMENT.getIndex());
		if (comment != null) {
			book.setComment(comment);
		}
		return book;
	}

}
