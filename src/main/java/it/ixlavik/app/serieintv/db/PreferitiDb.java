/*
 * Keeps the user's favourite titles in a SQLite database named preferiti, whose single table has
 * an id and a descrizione. Apart from fetchSqlpreferiti, every method that reads or writes uses
 * mDb directly, so open() must be called first and close() afterwards. fetchSqlpreferiti opens and
 * closes the database on its own. Titles are matched by exact text: removePreferiti deletes by it
 * and contatoreProgramma counts by it.
 */
package it.ixlavik.app.serieintv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PreferitiDb {
	// Costanti
	private static final int DB_VERSION=1;
	private static final String DB_NAME="preferiti";
	
	//Varibili generiche db sqlite
	Context mContext;
	SQLiteDatabase mDb;
	DbHelper mDbHelper;
	
	public PreferitiDb (Context ctx){
		mContext=ctx;
		mDbHelper= new DbHelper(mContext, DB_NAME, null, DB_VERSION);
	}
	/**
	 * Reuses a connection that is still open. On first use, getWritableDatabase creates the table
	 * through DbHelper.onCreate.
	 */
	public void open(){
		if (mDb==null || !mDb.isOpen()){
			mDb=mDbHelper.getWritableDatabase();
		}
	}
	/**
	 * Does nothing when the database was never opened or is already closed, so a second call is
	 * harmless.
	 */
	public void close(){
		if (mDb!=null && mDb.isOpen()){
			mDb.close();
		}
	}
	
	public void setmDbHelper(DbHelper mDbHelper) {
		this.mDbHelper = mDbHelper;
	}
	
	/**
	 * Writes the caller's id. Because id is the primary key, inserting a duplicate id adds no row,
	 * and SQLiteDatabase.insert returns -1 instead of throwing.
	 */
	public void insertPreferiti(Preferiti preferiti){
	ContentValues cv = new ContentValues();
	
	cv.put("id", preferiti.getId());
	cv.put("descrizione", preferiti.getDescrizione());
	
	mDb.insert("preferiti", null, cv);
	
	}
	
	/**
	 * Leaves out id, so SQLite assigns the next rowid, since the column is an INTEGER PRIMARY KEY.
	 * Adding the same title twice therefore creates two rows.
	 */
	public void addPreferiti(Preferiti preferiti){
		
		ContentValues values = new ContentValues();
		values.put("descrizione", preferiti.getDescrizione()); 
		Log.d("get get", "NAME = "+preferiti.getDescrizione());
		
		mDb.insert("preferiti", null, values);
	}
	
	public void removePreferiti(String strDescrizione){ 
		// Doubling quotes keeps a title like "Grey's Anatomy" from breaking the SQL literal; = is
		// an exact match, with no wildcards.
		strDescrizione=strDescrizione.replace("'","''");
		mDb.delete("preferiti", "descrizione = '" + strDescrizione + "';" , null);
	}
	
	/**
	 * Runs the SQL exactly as given. The caller owns the returned cursor and must close it.
	 */
	public Cursor fetchSql(String StrSql)
	{  
	System.out.println("StrSql PreferitiDb :"+StrSql);
    Cursor c=mDb.rawQuery(StrSql, null);

	return c;
	}
	
	/**
	 * Builds a WHERE fragment from every favourite, e.g. " descrizione = 'A'  OR descrizione
	 * = 'B' ", for use in a query on elencoprogrammi. Returns null when there are no
	 * favourites, so callers must check before appending it.
	 */
	public String fetchSqlpreferiti()
	{  
	// Select All Query
    String tmpSql = null;
    // Counts the rows already appended, so only the first term is written without a leading OR.
    int conta=0;
    // This call and the close() on return also end a connection the caller had opened earlier.
    open();
    
	String countQuery = "Select * from preferiti";
	Cursor cursor = mDb.rawQuery(countQuery, null);
	
	while(cursor.moveToNext())
	{
		String strDescrizione;
		
		if(conta==0)
		{
			strDescrizione=cursor.getString(cursor.getColumnIndex("descrizione"));
			strDescrizione=strDescrizione.replace("'","''");
			tmpSql=" descrizione = '"+ strDescrizione +"' ";
		}
		else
		{	
			strDescrizione=cursor.getString(cursor.getColumnIndex("descrizione"));
			strDescrizione=strDescrizione.replace("'","''");
			tmpSql=tmpSql+" OR descrizione = '"+ strDescrizione +"' ";
		}		
		conta++;
	}

	cursor.close();
	close();
    return tmpSql;
	}
	
	public void delete(){
		System.out.println("OPEN DB delete: preferiti");
		mDb.delete("preferiti", null, null);
	}

	/**
	 * Returns how many favourites carry exactly this title: 0 means not a favourite. Because
	 * addPreferiti allows duplicates, the count can be above 1. Needs open().
	 */
	public int contatoreProgramma(String strStringa)
	{
		strStringa=strStringa.replace("'","''");
	    String countQuery = "SELECT  * FROM preferiti where descrizione = '" + strStringa + "'";
	    Cursor cursor = mDb.rawQuery(countQuery, null);
	    int count = cursor.getCount();
	    cursor.close();
	    return count;
	}
	
	private class DbHelper extends SQLiteOpenHelper{
		
		public DbHelper (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
		// Runs only when the database file is first created.
		String strSQLCreateTable="CREATE TABLE IF NOT EXISTS preferiti (id  INTEGER UNIQUE NOT NULL Primary Key, descrizione varchar(255) default NULL);";
			System.out.println(strSQLCreateTable);
		  _db.execSQL(strSQLCreateTable);	  
		  
		}
		
		@Override
		public void onOpen(SQLiteDatabase _db) {			
		}

		/**
		 * Left empty. With DB_VERSION at 1 it is never called, and raising the version would keep
		 * the existing table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		}	
	}
}
