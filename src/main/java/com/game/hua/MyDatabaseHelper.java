/*
 * Opens an SQLite database whose schema is the AdsInfo table, created on first open; upgrades
 * leave the existing schema as it is, and getData returns the constant 1.
 */
package com.game.hua;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Rows get an auto-incrementing adsId key; name, imgName and url are text columns and ver is
	 * an integer.
	 */
	public static final String CREATE_ADSINFO = "CREATE TABLE AdsInfo (adsId  integer PRIMARY KEY Autoincrement "
											   + ",name text "
											   + ",imgName text "
											   + ",ver integer"
											   + ",url text )";
	
	private Context myContext;
	
	MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
		myContext = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ADSINFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public int getData()
	{
		return 1;
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	public void saveData()
	{
		
	}

}
