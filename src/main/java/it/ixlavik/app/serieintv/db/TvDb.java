/*
 * Stores the TV schedule in a SQLite database named programmitv, in the table elencoprogrammi.
 * ParsingThread fills it through insertProgramma, opening the database before the inserts and
 * closing it after. fetchCanale, searchProgrammi and fetchSql read from it and return cursors the
 * caller must close. Every method apart from open and close uses mDb directly, so open() must come
 * first.
 */
package it.ixlavik.app.serieintv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

public class TvDb {
	// Costanti
	private static final int DB_VERSION=1;
	private static final String DB_NAME="programmitv";
	
	
	//Varibili generiche db sqlite
	Context mContext;
	SQLiteDatabase mDb;
	DbHelper mDbHelper;
	
	public TvDb (Context ctx){
		mContext=ctx;
		mDbHelper= new DbHelper(mContext, DB_NAME, null, DB_VERSION);
	}
	/**
	 * Keeps an already open connection. On first use, getWritableDatabase runs DbHelper.onCreate
	 * to create the table.
	 */
	public void open(){
		if (mDb==null || !mDb.isOpen()){
			mDb=mDbHelper.getWritableDatabase();
		}
	}
	public void close(){
		if (mDb!=null && mDb.isOpen()){
			mDb.close();
		}
	}
	
	public void setmDbHelper(DbHelper mDbHelper) {
		this.mDbHelper = mDbHelper;
	}
	
	
	/**
	 * Because _id is the primary key, a program that is already stored is not inserted again.
	 * insert returns -1 rather than throwing, so ParsingThread's loop moves on to the next record.
	 */
	public void insertProgramma(Programma programma){
		
		ContentValues cv = new ContentValues();
		cv.put("_id", programma.getId());
		cv.put("ora", programma.getOra());
		cv.put("descrizione", programma.getDescrizione());
		cv.put("tipo", programma.getTipo());
		cv.put("fascia", programma.getFascia());
		cv.put("nometelevisione", programma.getNometelevisione());
		cv.put("giorno", programma.getGiorno());
		cv.put("mese", programma.getMese());
		cv.put("anno", programma.getAnno());
		cv.put("tramaepisodio", programma.getTramaepisodio());
		cv.put("titoloepisodio", programma.getTitoloepisodio());
		cv.put("immagine", programma.getImmagine());
		cv.put("inizio", programma.getInizio());
		cv.put("fine", programma.getFine());
		cv.put("secondi", programma.getSecondi());
		cv.put("link", programma.getLink());
		cv.put("durata", programma.getDurata());
		mDb.insert("elencoprogrammi", null, cv);
		}

	/**
	 * Runs any SQL as given. The cursor belongs to the caller.
	 */
	public Cursor fetchSql(String StrSql)
	{  
	System.out.println("StrSql TvDb :"+StrSql);
    Cursor c=mDb.rawQuery(StrSql, null);

	return c;
	}
	  
	/**
	 * Recognises four keywords, TUTTI, OGGI, STASERA and IN ONDA; any other value is taken as a
	 * channel name. Every branch except TUTTI keeps only today's rows.
	 */
	public Cursor fetchCanale(String strCanale)
	{  
		String StrSql = null;
		
        // All the date and time fields come from this one Calendar snapshot, so they agree with
        // each other.
        Calendar cal = Calendar.getInstance(); 
        int calday=cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-12 value kept in mese; for
        // example, March reads 2 and becomes 3.
        int calmonth=cal.get(Calendar.MONTH)+1;
        int calyear=cal.get(Calendar.YEAR);        
        // HOUR_OF_DAY is the 24-hour field (0-23), as the "IN ONDA" text compares it with the
        // stored times.
        int calore=cal.get(Calendar.HOUR_OF_DAY);
        int calmin=cal.get(Calendar.MINUTE);
        int calsec=cal.get(Calendar.SECOND); 
        
        System.out.println("Current Date: " + cal.getTime()); 
        System.out.println("Giorno: " + calday); 
        System.out.println("Mese: " + calmonth); 
        System.out.println("Anno: " + calyear);
        System.out.println("Ore: " + calore); 
        System.out.println("Minuti: " + calmin); 
        System.out.println("Secondi: " + calsec);         
        System.out.println(calday + "/" + calmonth + "/" + calyear + " " + calore + ":" + calmin + ":" + calsec);
        
        
        if ("TUTTI".equals(strCanale)){
        	// Has no date filter, so it returns every stored day. DESC applies only to anno.
        	StrSql="SELECT * FROM elencoprogrammi ORDER BY _id, nometelevisione, ora, giorno, mese, anno DESC";
        }else if("OGGI".equals(strCanale)){
        	StrSql="SELECT * FROM elencoprogrammi where giorno=" +  calday +  " and mese="  + calmonth + " and anno=" +  calyear + " ORDER BY nometelevisione, ora, giorno, mese, anno DESC";
        }else if("STASERA".equals(strCanale)){
        	// LIKE with no wildcard works as a whole-value match that, in SQLite, ignores ASCII
        	// case.
        	StrSql="SELECT * FROM elencoprogrammi where fascia like 'SERA' and giorno=" +  calday +  " and mese="  + calmonth + " and anno=" +  calyear + " ORDER BY _id, nometelevisione, ora, giorno, mese, anno DESC";
        }else if ("IN ONDA".equals(strCanale)){
        	// Builds a day-month-year hour:minute:second stamp with no zero padding; for example,
        	// 9 hours and 5 minutes give "9:5". It then compares that stamp as text, in both
        	// directions, with the stored inizio and fine.
        	StrSql="SELECT * from elencoprogrammi where '" +  calday + "-" + calmonth + "-" + calyear + " " + calore + ":" + calmin + ":" + calsec + "'> inizio and  fine>'" +  calday + "-" + calmonth + "-" + calyear + " " + calore + ":" + calmin + ":" + calsec + "' and giorno=" + calday + " and mese=" + calmonth + " and anno=" + calyear + " order by _id;";
        }else{
        	// Doubling single quotes keeps a channel name that contains an apostrophe inside the
        	// literal. Rows are sorted by ora as text.
        	StrSql="SELECT * FROM elencoprogrammi where nometelevisione like '" +  strCanale.replace("'","''") + "' and giorno=" +  calday +  " and mese="  + calmonth + " and anno=" +  calyear + " ORDER BY ora, giorno, mese, anno DESC";
        }
     
	  System.out.println("strCanale :"+strCanale);
	  System.out.println("StrSql TvDb :"+StrSql);
      Cursor c=mDb.rawQuery(StrSql, null);

	  return c;
	  }	
	
	/**
	 * Removes every row of elencoprogrammi. Needs open().
	 */
	public void delete(){
		System.out.println("OPEN DB delete: elencoprogrammi");
		mDb.delete("elencoprogrammi", null, null);
	}
	
	/**
	 * Finds rows whose descrizione contains the input anywhere. Quotes are doubled, but a % or _
	 * typed by the user still acts as a wildcard.
	 */
	public Cursor searchProgrammi(String inputText) {
		  Log.w("searchProgrammi", inputText);
		  String query = "SELECT * from elencoprogrammi where descrizione like '%" + inputText.replace("'","''") + "%';";
		  System.out.println("searchProgrammi query: " +  query);
		 
		    Cursor mCursor = mDb.rawQuery(query, null);           
		    if (mCursor != null) {
		        // The cursor is returned already on its first row, or past the end when nothing
		        // matched. Callers should read the current row before advancing.
		        mCursor.moveToFirst();
		    }
		    return mCursor;
		    
		}

	private class DbHelper extends SQLiteOpenHelper{
		
		public DbHelper (Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
		// The key is named _id because Android's CursorAdapter requires a column with that name.
		// SQLite does not enforce the declared varchar lengths.
		String strSQLCreateTable="CREATE TABLE IF NOT EXISTS elencoprogrammi (_id  INTEGER UNIQUE NOT NULL Primary Key, ora varchar(50) default NULL, descrizione varchar(255) default NULL, tipo varchar(250) default NULL, fascia varchar(50) default NULL, nometelevisione varchar(255) default NULL, giorno int(11) default '0', mese int(11) default '0', anno int(11) default '0', tramaepisodio text, titoloepisodio varchar(250) default NULL, immagine varchar(250) default NULL, secondi bigint(20) default '0', inizio datetime default NULL, fine datetime default NULL, link varchar(255) default NULL, durata varchar(250) default NULL);";
			System.out.println(strSQLCreateTable);
		  _db.execSQL(strSQLCreateTable);
		  
		}
		
		@Override
		public void onOpen(SQLiteDatabase _db) {			
		}

		/**
		 * Left empty. At version 1 it never runs.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		}	
	}
}
