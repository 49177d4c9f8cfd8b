/*
 * Runs a text search over programme descriptions and lists the matches. SearchView calls
 * onQueryTextChange, onQueryTextSubmit and onClose, and each one calls showResults. showResults
 * builds a LIKE query, reads every row from TvDb into a fresh programmiList and LazyAdapter, and
 * installs them on the ListView. The query text is kept in StrSql so that a row tap can pass it to
 * ShowProgramma, along with the row's pid and the tipo "ricerca". The db field stays null until
 * the first search, and onDestroy checks for that before closing.
 */
package it.ixlavik.serieintv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import it.ixlavik.app.serieintv.db.TvDb;
import it.ixlavik.app.serieintv.utils.LazyAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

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
	/**
	 * Rewritten by every showResults call. The click listener reads this field at tap time, so it
	 * sends the query of the list currently shown.
	 */
	String StrSql;
	
	ListView list;
	LazyAdapter adapter;
	private ProgressBar progressBar;

	ArrayList<HashMap<String, String>> programmiList;
	RelativeLayout lpetitions;
	private SearchView searchView;
	
	int items = 0;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
		setContentView(R.layout.activity_search);
		
		//CREA L'HOME BUTTOM
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Ricerca");
		
		//RICERCA
		searchView = (SearchView) findViewById(R.id.search);
		// Not iconified, so the search field is open from the start, and no results appear until
		// the text changes.
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		
		setTitle("Ricerca");
			
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		lpetitions = (RelativeLayout) findViewById(R.id.lpetitions);
		lpetitions.setVisibility(RelativeLayout.VISIBLE);


	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// db is still null if showResults never ran, for example when the screen is left before
		// anything is typed.
		if(db!= null){
			db.close();
		}
		
		System.out.println("onDestroy");
	}

	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Runs a full database query on every change of the text, so each keystroke rebuilds the
		// list. Returning false leaves the SearchView its default handling.
		showResults(newText);
		System.out.println("onQueryTextChange:#"+newText+"#");
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		System.out.println("onQueryTextSubmit");
		showResults(query);
		return false;
	}

	@Override
	public boolean onClose() {
		// Closing the search rebuilds the list with an empty query, which takes the no-wildcard
		// branch in showResults.
		showResults("");
		System.out.println("###onClose");
		return false;
	}
	
	
	private void showResults(String query) {
		int lung = query.length();
		if(lung!=0){
			// Single quotes are doubled to keep the text inside the SQL literal: typing d'a gives
			// like '%d''a%', which matches descriptions that contain d'a anywhere.
			StrSql="SELECT * from elencoprogrammi where descrizione like '%"+query.replace("'", "''")+"%';";
		}else{
			// An empty query uses a literal pattern with no wildcard, so only a description
			// exactly equal to it would match, rather than every row.
			StrSql="SELECT * from elencoprogrammi where descrizione like '@@-@@-@@';";
		}
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		lpetitions = (RelativeLayout) findViewById(R.id.lpetitions);
		lpetitions.setVisibility(RelativeLayout.VISIBLE);
		// A new list and a new adapter are made on each call, so the results of an earlier search
		// are dropped, not appended to.
		programmiList = new ArrayList<HashMap<String, String>>();
		adapter = new LazyAdapter(SearchActivity.this, programmiList);
		progressBar.setVisibility(ProgressBar.VISIBLE);					
			
		
		
		db = new TvDb(this.getApplicationContext());
		db.open();
		c =db.fetchSql(StrSql);
		System.out.println("CONTATORE DB: "+ c.getCount());
		db.close();
          	// Every row is copied into a map before the cursor is closed below.
          	while (c.moveToNext()) {
				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				map.put(KEY_ID, c.getString(c.getColumnIndex("_id")));
				map.put(KEY_DESCRIZIONE, c.getString(c.getColumnIndex("descrizione")));
				map.put(KEY_NOMETELEVISIONE, c.getString(c.getColumnIndex("nometelevisione")));
				map.put(KEY_SIGNATURES, c.getString(c.getColumnIndex("_id")));
				map.put(KEY_THUMB_URL, c.getString(c.getColumnIndex("immagine")));								
				map.put(KEY_ORA, c.getString(c.getColumnIndex("ora")));
				map.put(KEY_TIPO, c.getString(c.getColumnIndex("tipo")));

				// adding HashList to ArrayList
				programmiList.add(map);
            }	
		
          	items = c.getCount();	
          	c.close();
			progressBar.setVisibility(ProgressBar.GONE);		
		
		list = (ListView) findViewById(R.id.list);
						
		list.setAdapter(adapter);


		// Click event for single list row
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// getting values from selected ListItem
				String pid = ((TextView) view.findViewById(R.id.pid)).getText().toString();
				System.out.println("show id clicked" + pid);
									
				// Starting new intent
				Intent in = new Intent(SearchActivity.this, ShowProgramma.class);
				// sending pid to next activity
				in.putExtra(TAG_PID, pid);
				in.putExtra("SqlSend", StrSql);
				in.putExtra("tipo", "ricerca");
				// starting new activity
				startActivity(in);
					
				Log.d("show id clicked", pid);
			}
		});


		
		db.close();
	}
}
