/*
 * Wraps a SQLite database holding two tables: gpslist, with one row per saved point (auto-numbered
 * id, latitude and longitude as text, and a name), and gpssetting, which holds the distance-type
 * row. open() must run before any query, insert or delete, because it is the only place db is
 * assigned. The three read methods close db themselves, so another open() is needed before the
 * next use. DatabaseHelper creates both tables on a fresh install and adds the setting table when
 * upgrading from version 1.
 */
package com.tallerix.gpsrenkei.neo.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbAdapter {
	// データベース関連定数
	static final String DATABASE_NAME       = "mynote.db";
	static final int    DATABASE_VERSION    = 2;
	public  static final String TABLE_NAME  = "gpslist";
	public  static final String TABLE_NAME_SETTING = "gpssetting";
	public  static final String COL_ID   	= "_id";
	public  static final String COL_LATITUDE = "latitude";
	public  static final String COL_LONGTUDE = "longtude";
	public  static final String COL_NAME = "name";

	public  static final String COL_ID_SETTING   	= "_id";
	public  static final String COL_DISTANCE_TYPE_SETTING = "distance_type";

	protected final Context context;
	protected DatabaseHelper dbHelper;
	protected SQLiteDatabase db;

	public DbAdapter(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Returns this, so a call can be chained as adapter.open().getAllGPSItem().
	 */
	public DbAdapter open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}
	
	public boolean deleteAllGPSPoint() {
		// A null where clause deletes every row; the result is false when the table was already
		// empty.
		return db.delete(TABLE_NAME, null, null) > 0;
	}
	
	public boolean deleteGPSDataWithID(int array_pos) {
		// The id is joined into the SQL as a number; deleteGPSItem below binds it as an argument
		// instead, and both return true only when a row was removed.
		return db.delete(TABLE_NAME, COL_ID + "=" + array_pos, null) > 0;
	}
	
	public boolean deleteGPSItem( String _id ) {
		return db.delete(TABLE_NAME, COL_ID + " = ?", new String[]{ _id }) > 0;
	}
	
	/**
	 * Rows come back in ascending _id order with every column read as a String, the integer id
	 * included; unknown columns are ignored, and an empty table gives an empty list.
	 */
	public ArrayList<db_result> getAllGPSItem() {
		
		ArrayList<db_result> ret = new ArrayList<>();
		
		String sql = "SELECT * FROM " + TABLE_NAME + " ";
		sql += " ORDER BY " + COL_ID;
		Cursor csr = db.rawQuery(sql, null);
		
		csr.moveToFirst();
		for( int i = 0; i < csr.getCount(); i++ ){
			db_result row = new db_result();
			for( String str:csr.getColumnNames() ){
				if( str.equals(COL_ID) ){
					row.id = csr.getString(csr.getColumnIndex(str));
				}else if( str.equals(COL_LATITUDE) ){
					row.latitude = csr.getString(csr.getColumnIndex(str));
				}else if( str.equals(COL_LONGTUDE) ){
					row.longtude = csr.getString(csr.getColumnIndex(str));
				}else if( str.equals(COL_NAME) ){
					row.name = csr.getString(csr.getColumnIndex(str));
				}
			}
			ret.add( row );
			csr.moveToNext();
		}
		csr.close();
		// Closes the database as well as the cursor, so callers must call open() again before the
		// next operation.
		db.close();
		
		return ret;
	}

	/**
	 * _id is the primary key, so the list holds at most one row.
	 */
	public ArrayList<db_result> getGPSPointsFromId(String _id ) {

		ArrayList<db_result> ret = new ArrayList<>();

		String sql = "SELECT * FROM " + TABLE_NAME + " ";
		sql += "WHERE " + COL_ID + " = ?";
		sql += " ORDER BY " + COL_ID;
		Cursor csr = db.rawQuery(sql, new String[]{ _id });

		csr.moveToFirst();
		for( int i = 0; i < csr.getCount(); i++ ){
			db_result row = new db_result();
			for( String str:csr.getColumnNames() ){
				if( str.equals(COL_ID) ){
					row.id = csr.getString(csr.getColumnIndex(str));
				}else if( str.equals(COL_LATITUDE) ){
					row.latitude = csr.getString(csr.getColumnIndex(str));
				}else if( str.equals(COL_LONGTUDE) ){
					row.longtude = csr.getString(csr.getColumnIndex(str));
				}else if( str.equals(COL_NAME) ){
					row.name = csr.getString(csr.getColumnIndex(str));
				}
			}
			ret.add( row );
			csr.moveToNext();
		}
		csr.close();
		db.close();

		return ret;
	}
	
	//gps緯度と経度を登録するメソッド
	public void saveGPS(String latitude , String longtude , String name) {

		//id という文字でgps (latitude, longtude) という情報を保存する
		
		ContentValues values = new ContentValues();
		values.put(COL_LATITUDE, latitude);
		values.put(COL_LONGTUDE, longtude);
		values.put(COL_NAME, name);
		// No _id is given, so AUTOINCREMENT assigns the next one; a null value breaks a NOT NULL
		// column and insertOrThrow throws.
		db.insertOrThrow(TABLE_NAME, null, values);
		
	}

	public db_result_setting getDistanceSetting() {

		db_result_setting ret = null;

		String sql = "SELECT * FROM " + TABLE_NAME_SETTING;
		Cursor csr = db.rawQuery(sql, null);

		csr.moveToFirst();
		// Only the first row is read; an empty table returns null, so callers must handle null.
		if(csr.getCount() > 0) {
			ret = new db_result_setting();
			for( String str:csr.getColumnNames() ){
				if( str.equals(COL_ID) ){
					ret.id = csr.getString(csr.getColumnIndex(str));
				}else if( str.equals(COL_DISTANCE_TYPE_SETTING) ){
					ret.distanceType = csr.getInt(csr.getColumnIndex(str));
				}
			}
		}
		csr.close();
		db.close();

		return ret;
	}

	//距離設定を削除するメソッド
	public boolean deleteDistanceSetting() {
		return db.delete(TABLE_NAME_SETTING, null, null) > 0;
	}

	//距離タイプを登録するメソッド
	public void saveDistanceType(int distType) {

		ContentValues values = new ContentValues();
		// The id is fixed at 0, so a second insert while a row exists breaks the primary key and
		// throws; deleteDistanceSetting has to run first to replace the setting.
		values.put(COL_ID, 0);
		values.put(COL_DISTANCE_TYPE_SETTING, distType);
		db.insertOrThrow(TABLE_NAME_SETTING, null, values);

	}

	/**
	 * An inner class, so each row object is tied to the DbAdapter that created it.
	 */
	public class db_result {
		public String id;
		public String latitude;
		public String longtude;
		public String name;
	}

	public class db_result_setting {
		public String id;
		public int distanceType;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// テーブル作成用SQL文の発行
			db.execSQL(
				"CREATE TABLE " + TABLE_NAME + " (" +
					COL_ID   	+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COL_LATITUDE + " TEXT NOT NULL," +
					COL_LONGTUDE + " TEXT NOT NULL," +
					COL_NAME    + " TEXT NOT NULL" +
				");"
			);
			db.execSQL(
					"CREATE TABLE " + TABLE_NAME_SETTING + " (" +
							COL_ID_SETTING   	+ " INTEGER PRIMARY KEY," +
							COL_DISTANCE_TYPE_SETTING + " INTEGER NOT NULL" +
							");"
			);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
							  int newVersion) {
			// Only the upgrade from version 1 to 2 is handled; any other pair of versions leaves
			// the schema as it is.
			if(oldVersion == 1 && newVersion == 2) {
				db.execSQL(
						"CREATE TABLE " + TABLE_NAME_SETTING + " (" +
								COL_ID_SETTING   	+ " INTEGER PRIMARY KEY," +
								COL_DISTANCE_TYPE_SETTING + " INTEGER NOT NULL" +
								");"
				);
			}
		}
	}



}
