package cn.garnelia.tools.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AddressDao {
	private Context           mContext;
	private DBHelper          dbHelper;
	private static AddressDao addressDao;

	private AddressDao(Context context) {
		mContext = context;
		if (dbHelper == null) {
			DBHelper.init(mContext);
			dbHelper = DBHelper.getInstance();
		}
	}

	public static AddressDao getInstance(Context context) {
		if (addressDao == null) {
			addressDao = new AddressDao(context);
		}
		return addressDao;
	}

	public List<ResultData> getAllResultData() {
		List<ResultData> resultDataList = new ArrayList<ResultData>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getDataBase(DBHelper.ReadDB);
			cursor = db.rawQuery(
					"select id,add_contents,add_values,add_type from "
							+ "addresstab where add_type = 0", new String[] {  });
			while (cursor.moveToNext()) {
				ResultData resultData = new ResultData();
				resultData.setId(cursor.getInt(cursor.getColumnIndex("id")));
				resultData.setContent(cursor.getString(cursor
						.getColumnIndex("add_contents")));
				resultData.setValue(cursor.getString(cursor
						.getColumnIndex("add_values")));
				resultData.setType(cursor.getInt(cursor
						.getColumnIndex("add_type")));
				resultDataList.add(resultData);
			}
		} catch (Exception e) {
			Log.i("getAllResultData()", e.toString());
		} finally {
			// Closed on every path, so a failed read does not keep the writers waiting.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				dbHelper.closeDataBase(DBHelper.ReadDB, db);
			}
		}
		return resultDataList;
	}

	public List<ResultData> getResultDataOffset() {
		List<ResultData> resultDataList = new ArrayList<ResultData>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getDataBase(DBHelper.ReadDB);
			cursor = db.rawQuery(
					"select id,add_contents,add_values,add_type from "
							+ "addresstab where add_type = 1", new String[] {  });
			while (cursor.moveToNext()) {
				ResultData resultData = new ResultData();
				resultData.setId(cursor.getInt(cursor.getColumnIndex("id")));
				resultData.setContent(cursor.getString(cursor
						.getColumnIndex("add_contents")));
				resultData.setValue(cursor.getString(cursor
						.getColumnIndex("add_values")));
				resultData.setType(cursor.getInt(cursor
						.getColumnIndex("add_type")));
				resultDataList.add(resultData);
			}
		} catch (Exception e) {
			Log.i("getAllResultData()", e.toString());
		} finally {
			// Closed on every path, so a failed read does not keep the writers waiting.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				dbHelper.closeDataBase(DBHelper.ReadDB, db);
			}
		}
		return resultDataList;
	}

	public void saveResultData(ResultData resultData) {
		try {
			SQLiteDatabase db = dbHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				db.execSQL("insert into " + "addresstab"
						+ "(add_contents,add_values,add_type) values(?,?,?) ",
						new Object[] { 
								resultData.getContent(),
								resultData.getValue(), 
								resultData.getType()
						});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.closeDataBase(DBHelper.WritDB, db);
			}
		} catch (Exception e) {
			Log.i("saveResultData", e.toString());
		}
		return;
	}

	public void deleteResultData(int _id) {
		try {
			SQLiteDatabase db = dbHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				db.execSQL("delete from " + "addresstab" + " "
						+ "where id = ? ", new Object[] {
							_id
						});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.closeDataBase(DBHelper.WritDB, db);
			}
		} catch (SQLException e) {
			Log.i("deleteResultData", e.toString());
		}
	}

	public void cleanDB() {
		try {
			SQLiteDatabase db = dbHelper.getDataBase(DBHelper.WritDB);
			db.beginTransaction();
			try {
				db.delete("addresstab", null, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.closeDataBase(DBHelper.WritDB, db);
			}
		} catch (SQLException e) {
			Log.i("cleanDB", e.toString());
		}
	}
}
