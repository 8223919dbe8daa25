package cn.garnelia.tools.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper      helper;
	private boolean              isLockByExec   = false;
	private int                  isLockByQuery  = 0;
	private static final String  DBNAME         = "gdtools.db";
	private static final int     VERSION        = 1;
	public static final int      ReadDB         = 1;
	public static final int      WritDB         = 2;
	public byte[]                getConnKey     = new byte[0];

	private DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public static void init(Context context) {
		if (helper == null) {
			helper = new DBHelper(context);
		}
	}

	public static DBHelper getInstance() {
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db1) {
		db1.execSQL("Create TABLE IF NOT EXISTS "
				+ "addresstab(id integer primary key autoincrement,"
				+ "add_contents varchar(500), add_values text, add_type int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDataBase(int type) {
		synchronized (getConnKey) {
			SQLiteDatabase db = null;
			switch (type) {
				case ReadDB:
					while (isLockByExec) {
						try {
							getConnKey.wait(100);
						} catch (InterruptedException e) {
							Log.i("DBHELPER", "线程阻塞失败");
							e.printStackTrace();
						}
					}

					isLockByQuery++;
					db = super.getReadableDatabase();

					break;
				case WritDB:
					while (isLockByExec || (isLockByQuery > 0)) {
						try {
							getConnKey.wait(100);
						} catch (InterruptedException e) {
							Log.i("DBHELPER", "线程阻塞失败");
							e.printStackTrace();
						}
					}

					isLockByExec = true;
					db = super.getWritableDatabase();

					break;
			}

			getConnKey.notifyAll();
			return db;
		}
	}

	public void closeDataBase(int type, SQLiteDatabase db) {
		// The same monitor as getDataBase, whose waits release it, so the counters change under one lock.
		synchronized (getConnKey) {
			switch (type) {
				case ReadDB:
					isLockByQuery--;
					break;
				case WritDB:
					isLockByExec = false;
					break;
			}

			getConnKey.notifyAll();
		}
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
