/*
 * Shows the user's favourite programmes as a list. onCreate asks PreferitiDb for a condition
 * string and splices it into the WHERE clause of a query on elencoprogrammi in TvDb. It copies
 * every returned row into a map in programmiList, which backs a LazyAdapter, then closes the
 * cursor and the database. Tapping a row opens ShowProgramma with the row's pid, the same query
 * text and the tipo "preferiti". The options menu and the Up arrow both go back to MainActivity.
 */
package it.ixlavik.serieintv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.ixlavik.app.serieintv.db.PreferitiDb;
import it.ixlavik.app.serieintv.db.TvDb;
import it.ixlavik.app.serieintv.utils.ConnectionDetector;
import it.ixlavik.app.serieintv.utils.LazyAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PreferitiActivity extends Activity {

	ProgressDialog pd; 	// Progress Dialog

	// All static variables
	static final String KEY_ID = "id";
	static final String KEY_DESCRIZIONE = "descrizione";
	static final String KEY_NOMETELEVISIONE = "nometelevisione";
	static final String KEY_SIGNATURES = "signatures";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_ORA = "ora";
	static final String KEY_TIPO = "tipo";
	static final String TAG_PID = "pid";
	
	//LOAD DB
	TvDb db;
	Cursor c;

	//LOAD DB PREFERITI
	Cursor cpref;
	PreferitiDb dbPref;
	
	ListView list;
	LazyAdapter adapter;
	String number, URL;
	private ProgressBar progressBar;

	ArrayList<HashMap<String, String>> programmiList;
	RelativeLayout lpetitions;

	Button showonmap, refresh;	
	ImageView pickDate;
	ImageView reset;
	boolean spinnerstate;
	String category = "0";
	int items = 0;
	int avviodownload = 0;
	Boolean isInternetPresent = false;
	Spinner catSpinner;
	ConnectionDetector cd;
			
	String StrCanaleSelezionato = "STASERA";
	
	//CREA IL MENU INDICATO NEL FILE activity_preferiti
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_preferiti, menu);
		return true;
	}

	//GESTISCE L'OPZIONE SELEZIONATA
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_home:
				Intent home= new Intent(getApplicationContext(), MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
				// in the task instead of stacking a new copy on top; the Up arrow case below does
				// the same.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);     
				startActivity(home);
				return true;
			case android.R.id.home:
				Intent homeLink= new Intent(getApplicationContext(), MainActivity.class);
				homeLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);     
				startActivity(homeLink);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferiti);
		
		//CREA L'HOME BUTTOM
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Preferiti");
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		lpetitions = (RelativeLayout) findViewById(R.id.lpetitions);
		lpetitions.setVisibility(RelativeLayout.VISIBLE);
		programmiList = new ArrayList<HashMap<String, String>>();
		// The adapter is created on the still empty list, and the rows are added to that same list
		// object further down.
		adapter = new LazyAdapter(PreferitiActivity.this, programmiList);
		progressBar.setVisibility(ProgressBar.VISIBLE);					
			
		dbPref = new PreferitiDb(this.getApplicationContext());
		// The condition is fetched and the favourites database is closed before TvDb is opened;
		// only the returned string is used after this.
		String condizionePreferiti = dbPref.fetchSqlpreferiti();
		dbPref.close();
		// The condition string is inserted as is between where and ORDER BY, so it must be a
		// complete SQL condition. The query is final because the click listener below sends it on.
		final String StrSql="SELECT * FROM elencoprogrammi where "+condizionePreferiti+" ORDER BY _id, nometelevisione, ora, giorno, mese, anno DESC";
		
		db = new TvDb(this.getApplicationContext());
		db.open();
		c =db.fetchSql(StrSql);
		System.out.println("*********" + StrCanaleSelezionato + "*********");
		System.out.println("CONTATORE DB: "+ c.getCount());
          	// Each row is copied into strings now because the cursor is closed at the end of
          	// onCreate, after which only programmiList holds the data.
          	while (c.moveToNext()) {
				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				map.put(KEY_ID, c.getString(c.getColumnIndex("_id")));
				map.put(KEY_DESCRIZIONE, c.getString(c.getColumnIndex("descrizione")));
				map.put(KEY_NOMETELEVISIONE, c.getString(c.getColumnIndex("nometelevisione")));
				// KEY_SIGNATURES gets the same _id value as KEY_ID.
				map.put(KEY_SIGNATURES, c.getString(c.getColumnIndex("_id")));
				map.put(KEY_THUMB_URL, c.getString(c.getColumnIndex("immagine")));								
				map.put(KEY_ORA, c.getString(c.getColumnIndex("ora")));
				map.put(KEY_TIPO, c.getString(c.getColumnIndex("tipo")));

				// adding HashList to ArrayList
				programmiList.add(map);
            }	
		
          	items = c.getCount();	
			// With no matching rows the list stays empty, and this toast is the only feedback the
			// user gets.
			if(items == 0){
				Toast.makeText(getApplicationContext(), "Oggi non c'è nessuno dei tuoi programmi preferiti in tv", Toast.LENGTH_SHORT).show();
			}
			progressBar.setVisibility(ProgressBar.GONE);		
		
		list = (ListView) findViewById(R.id.list);
			
		System.out.println("Conteggio record MainActivity: "+c.getCount());
		list.setAdapter(adapter);


		// Click event for single list row
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// getting values from selected ListItem
				String pid = ((TextView) view.findViewById(R.id.pid)).getText().toString();
				System.out.println("show id clicked" + pid);
									
				// Starting new intent
				Intent in = new Intent(PreferitiActivity.this, ShowProgramma.class);
				// sending pid to next activity
				in.putExtra(TAG_PID, pid);
				// ShowProgramma receives the query that built this list together with the tipo
				// label preferiti. SearchActivity sends ricerca with its own query.
				in.putExtra("SqlSend", StrSql);
				in.putExtra("tipo", "preferiti");
				// starting new activity
				startActivity(in);
					
				Log.d("show id clicked", pid);
			}
		});


		// Closing here leaves the list unaffected, since programmiList already holds copies of
		// every row.
		c.close();db.close();
	}	
}
