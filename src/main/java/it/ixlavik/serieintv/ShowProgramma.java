/*
 * Shows the details of one TV programme row, chosen by the "pid" extra. The screen has actions to
 * mark it as a favourite or remove it, share it, open its link and step to the neighbouring
 * programme in the caller's list. onCreate reads the extras and wires the buttons. It then runs
 * the caller's query "SqlSend" to find the rows before and after pid, and starts
 * DettagliProgramma. That task fills the t* fields and ePreferito off the UI thread, and its
 * onPostExecute copies them into the views, so the menu and button handlers read whatever the task
 * has stored by then.
 */
package it.ixlavik.serieintv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.ixlavik.app.serieintv.db.Preferiti;
import it.ixlavik.app.serieintv.db.PreferitiDb;
import it.ixlavik.app.serieintv.db.TvDb;
import it.ixlavik.app.serieintv.image.ImageLoaderBigger;
import it.ixlavik.app.serieintv.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowProgramma extends Activity {
	Button btnavanti;
	Button btndietro;
	Button btnpreferiti;
	Button btnshare;
	Button btnlink;
	/**
	 * Three states: null while unknown (before the task sets it, or when no row for pid was
	 * found), true when the preferiti table holds a row with the same descrizione, false
	 * otherwise.
	 */
	Boolean ePreferito;
	Button refresh;
	Button showTitle;
	ImageView imgPref;
	String tTramaepisodio;
	String tNometelevisione;
	String tDescrizione;
	String tLink;
	String tOra;
	/**
	 * IdPrec/DescPrec and IdSucc/DescSucc are filled by the neighbour scan in onCreate and stay
	 * null when pid has no row before or after it in the pSql results.
	 */
	String pSql, IdPrec, DescPrec, IdSucc, DescSucc, pid, pTipo;
	String IdCorr = null;
	String DescCorr = null;
	int items = 0;
	static final String KEY_PETITION = "petition";
	static final String KEY_CATEGORY = "category";
	static final String KEY_SIGNATURES = "signatures";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_TITLE = "title";
	static final String KEY_DESCRIPTION = "description";
	static final String KEY_ID = "id";
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	Button buttonPosts;
	public ImageLoaderBigger imageLoader;
	private ProgressBar progressBar;

	TextView likescount;

	ImageButton likebig;

	// Contains petition data entries
	ArrayList<HashMap<String, String>> petitionList;
	TextView txtTitolo;
	TextView txtDesc;
	TextView txtTramaepisodio;
	TextView txtOra;
	TextView txtNometelevisione;
	ImageView imgProgramma;

	TvDb db;
	PreferitiDb dbpref;
	PreferitiDb dbprefcon;

	Cursor c;
	Cursor cpref;
	String title;
	String desc;
	String thumb_url;
	String category;
	String number;

	HashMap<String, String> map;

	String tmpdescrizione;
	int tmpint = 0;
	Drawable drawable;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_programma, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			Intent homeIntent = new Intent(this, MainActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			return true;
		case R.id.menu_home:
			Intent intent = new Intent(this, MainActivity.class);
			NavUtils.navigateUpTo(this, intent);
			return true;
		case R.id.menu_preferiti:				
			// Nothing to toggle until the details have loaded, or when pid matched no row.
			if (ePreferito == null) {
				return true;
			}
			// Favourites are matched by the title text in tDescrizione, not by the programme id,
			// and the button background and the imgPref badge are switched to mirror the new
			// state.
			if (ePreferito) {
				dbpref = new PreferitiDb(getApplicationContext());
				dbpref.open();
				dbpref.removePreferiti(tDescrizione);
				dbpref.close();
				btnpreferiti.setBackgroundResource(R.drawable.preferiti);
				imgPref.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						tDescrizione + " \u00e8 stato rimosso dai preferiti", Toast.LENGTH_LONG).show();
				ePreferito=false;
			} else {
				dbpref = new PreferitiDb(getApplicationContext());
				dbpref.open();
				dbpref.addPreferiti(new Preferiti(0, tDescrizione));
				dbpref.close();
				btnpreferiti.setBackgroundResource(R.drawable.preferitino);
				imgPref.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),
						tDescrizione + " \u00e8 stato aggiunto ai preferiti", Toast.LENGTH_LONG).show();
				ePreferito=true;
			}

			return true;			
		case R.id.menu_condividi:			
			Uri.parse(thumb_url); // parsifico la stringa in una
												// URI
			Intent inshare = new Intent(android.content.Intent.ACTION_SEND);
			// Set the MIME type
			inshare.setType("text/plain");
			// With tDescrizione "Film", tOra "21:00" and tNometelevisione "Canale", the subject
			// reads "Film alle 21:00 su Canale". Only the link goes in the body.
			inshare.putExtra(android.content.Intent.EXTRA_SUBJECT, tDescrizione + " alle " + tOra + " su " + tNometelevisione);
			inshare.putExtra(android.content.Intent.EXTRA_TEXT, tLink);
			// Broadcast the Intent.
			startActivity(Intent.createChooser(inshare, "Condividi"));
			return true;			
		case R.id.menu_url:
			// tLink is set only by DettagliProgramma, so this relies on the details having loaded.
			Uri uriUrl = Uri.parse(tLink);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programma);
		// Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // mostro dettagli del programma come il riassunto
		Bundle extras = getIntent().getExtras();
		// All three extras come from the launching Intent, which must carry a Bundle. pid is later
		// compared with equals in the neighbour scan, so it must be non-null whenever that query
		// returns rows.
		pid = extras.getString("pid");
		System.out.println("pid:" + pid);
		pSql = extras.getString("SqlSend");
		System.out.println("pSql:" + pSql);
		pTipo= extras.getString("tipo");
		System.out.println("pTipo:" + pTipo);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		txtTramaepisodio = (TextView) findViewById(R.id.tramaepisodio); // trama
																		// dell'episodio
		txtOra = (TextView) findViewById(R.id.ora); // ora un episodio sarà
													// trasmesso
		txtNometelevisione = (TextView) findViewById(R.id.nomecanaletelevisivo); // nome
																					// della
																					// stazione
																					// tv
																					// degli
																					// episodi
		txtTitolo = (TextView) findViewById(R.id.textTitolo);
		imageLoader = new ImageLoaderBigger(getApplicationContext());
		imgProgramma = (ImageView) findViewById(R.id.imageView1);
		imgPref=(ImageView) findViewById(R.id.imagePref);
		btnpreferiti=(Button) findViewById(R.id.buttonPreferiti);
		btnpreferiti.setBackgroundResource(R.drawable.preferiti);
		btnshare=(Button) findViewById(R.id.buttonShare);
		btnshare.setBackgroundResource(R.drawable.share);
		btnlink=(Button) findViewById(R.id.buttonLink);
		btnlink.setBackgroundResource(R.drawable.link);
		// Same toggle as the menu_preferiti case in onOptionsItemSelected. The two copies share
		// ePreferito and must be kept in step when either changes.
		btnpreferiti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					if (ePreferito == null) {
						return;
					}
					if (ePreferito) {
						dbpref = new PreferitiDb(getApplicationContext());
						dbpref.open();
						dbpref.removePreferiti(tDescrizione);
						dbpref.close();
						btnpreferiti.setBackgroundResource(R.drawable.preferiti);
						imgPref.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(),
								tDescrizione + " \u00e8 stato rimosso dai preferiti", Toast.LENGTH_LONG).show();
						ePreferito=false;
					} else {
						dbpref = new PreferitiDb(getApplicationContext());
						dbpref.open();
						dbpref.addPreferiti(new Preferiti(0, tDescrizione));
						dbpref.close();
						btnpreferiti.setBackgroundResource(R.drawable.preferitino);
						imgPref.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(),
								tDescrizione + " \u00e8 stato aggiunto ai preferiti", Toast.LENGTH_LONG).show();
						ePreferito=true;
					}

			}
		});
		btnlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Uri uriUrl = Uri.parse(tLink);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
			}
		});
		btnshare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Uri.parse(thumb_url); // parsifico la stringa in una
												// URI
			Intent inshare = new Intent(android.content.Intent.ACTION_SEND);
			// Set the MIME type
			inshare.setType("text/plain");
			inshare.putExtra(android.content.Intent.EXTRA_SUBJECT, tDescrizione + " alle " + tOra + " su " + tNometelevisione);
			inshare.putExtra(android.content.Intent.EXTRA_TEXT, tLink);
			// Broadcast the Intent.
			startActivity(Intent.createChooser(inshare, "Condividi"));
			}
		});

		// cerca il programma precedente e quello successivo nella lista
		    db = new TvDb(getApplicationContext());
			db.open();
			// pSql is the query of the list the user came from, so its row order defines which
			// programmes count as previous and next.
			c = db.fetchSql(pSql);
			System.out.println("*********" + pSql + "*********");
			Boolean TTrovatoPrec = false;
			Boolean TTrovatoSucc = false;
			// Example with result ids 4, 7, 9 and pid 7: row 4 is not pid, so IdPrec=4; row 7 sets
			// TTrovatoPrec; row 9 becomes IdSucc and sets TTrovatoSucc, after which later rows are
			// passed over. If pid is first, IdPrec stays null. If pid is missing, IdPrec ends as
			// the last row and IdSucc stays null.
			while (c.moveToNext()) {
				if (!TTrovatoSucc) {
					IdCorr = c.getString(c.getColumnIndex("_id"));
					DescCorr = c.getString(c.getColumnIndex("descrizione"));
					if (TTrovatoPrec) {
						IdSucc = IdCorr;
						DescSucc = DescCorr;
						TTrovatoSucc = true;
					} else {
						if (pid.equals(c.getString(c.getColumnIndex("_id")))) {
							TTrovatoPrec = true;
						} else {
							IdPrec = IdCorr;
							DescPrec = DescCorr;
						}
					}
				}
			}
			c.close();
			db.close();
			
			System.out.println("IdSucc FINAL" + IdSucc + "*********");
			System.out.println("DescSucc FINAL" + DescSucc + "*********");
			System.out.println("IdPrec FINAL" + IdPrec + "*********");
			System.out.println("DescPrec FINAL" + DescPrec + "*********");
		
			btnavanti = (Button) findViewById(R.id.buttonAvanti);
			btndietro = (Button) findViewById(R.id.buttonDietro);
			// A missing neighbour disables its button, so the click handlers below never send a
			// null pid.
			if (IdPrec != null) {
				btndietro.setText(DescPrec);
			} else {
				System.out.println("################TROVATO IdPrec nullo*********");
				btndietro.setEnabled(false);
			}
			if (IdSucc != null) {
				btnavanti.setText(DescSucc);
			} else {
				System.out.println("################TROVATO IdSucc nullo*********");
				btnavanti.setEnabled(false);
			}

			btnavanti.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The next screen gets the same query and the neighbour's id, so it can repeat
					// the previous/next lookup around that row. "tipo" is always "programma" here,
					// whatever pTipo was.
					Intent in = new Intent(getApplicationContext(), ShowProgrammaSucc.class);
					in.putExtra("pid", IdSucc);
					in.putExtra("SqlSend", pSql);
					in.putExtra("tipo", "programma");
					startActivity(in);
					Log.d("show id clicked", pid);
				}
			});
			btndietro.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent in = new Intent(getApplicationContext(), ShowProgrammaSucc.class);
					in.putExtra("pid", IdPrec);
					in.putExtra("SqlSend", pSql);
					in.putExtra("tipo", "programma");
					startActivity(in);
					Log.d("show id clicked", pid);
				}
			});

		// carica i dettagli del programma dal database
		petitionList = new ArrayList<HashMap<String, String>>();
		// The task starts only after the neighbour scan, and the button handlers above can fire
		// before it finishes, reading t* fields that are still null.
		new DettagliProgramma().execute();
	}

	// loading animation
	class DettagliProgramma extends AsyncTask<String, String, String> {

		// Display progress indicator on-screen while the programme is loading
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... args) {
			// Defaults stay only when no row matches pid. thumb_url then keeps this value and
			// onPostExecute still hands it to the image loader.
			desc = "nometelevisione";
			title = "descrizione";
			thumb_url = "http://www.catalogo.example/immagini/baciamo-le-mani-palermo-new-york-1958.jpg";
			category = "tipo";
			
			db=new TvDb(getApplicationContext());
			db.open();			
			// The database is closed before the cursor is read; the rows are read after this
			// point.
			c=db.fetchSql("SELECT * from elencoprogrammi where _id="+pid);
			  System.out.println("CONTATORE DB: "+c.getCount());
			db.close();

			// If several rows match, each overwrites the fields and the last row's values win.
			// title receives the "tipo" column and category receives "nometelevisione".
			while(c.moveToNext())
			{
				tTramaepisodio=c.getString(c.getColumnIndex("tramaepisodio"));
				tNometelevisione=c.getString(c.getColumnIndex("nometelevisione"));
				tOra=c.getString(c.getColumnIndex("ora"));
				tDescrizione=c.getString(c.getColumnIndex("descrizione"));
				tLink=c.getString(c.getColumnIndex("link"));
				title=c.getString(c.getColumnIndex("tipo"));
				thumb_url=c.getString(c.getColumnIndex("immagine"));
				category=c.getString(c.getColumnIndex("nometelevisione"));
				}
			c.close();
			// With no row for pid there is no title to look up among the favourites.
			if (tDescrizione == null) {
				return null;
			}
			
			dbprefcon = new PreferitiDb(getApplicationContext());
			dbprefcon.open();
			// Single quotes are doubled so the title stays one SQL string literal: L'amico becomes
			// L''amico.
			cpref = dbprefcon.fetchSql("SELECT  * FROM preferiti where descrizione = '"+tDescrizione.replace("'", "''")+"';");
			  System.out.println("CONTATORE DB PREFERITI: "+cpref.getCount());

				// Any count above zero counts as a favourite, so duplicate preferiti rows for one
				// title still give true.
				if(cpref.getCount()==0){
					ePreferito=false;
				}else{
					ePreferito=true;
				}
				System.out.println("ePreferito doInBackground: "+ePreferito);
				cpref.close();
				dbprefcon.close();

			return null;

		}

		// Programme details are put on their corresponding text fields after
		// loading
		protected void onPostExecute(String file_url) {
			// Runs on the UI thread after doInBackground, so the views are touched only here and
			// not from the background thread.
			progressBar.setVisibility(View.GONE);
					setTitle(tNometelevisione);
					txtTitolo.setText(tDescrizione);
					txtTramaepisodio.setText(tTramaepisodio);
					txtOra.setText(tOra);
					txtNometelevisione.setText(tNometelevisione);
					// update data
					imageLoader.DisplayImage(thumb_url, imgProgramma);
					// The details container is made visible only once the fields are filled.
					LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
					linear1.setVisibility(View.VISIBLE);
					// aktualisieren DB ePreferito
					if (Boolean.TRUE.equals(ePreferito)) {
						btnpreferiti.setBackgroundResource(R.drawable.preferitino);
						imgPref.setVisibility(View.VISIBLE);
					} else {
						btnpreferiti.setBackgroundResource(R.drawable.preferiti);
						imgPref.setVisibility(View.GONE);
					
					}
					System.out.println("ePreferito onPostExecute: "+ePreferito);
		}
	}
}
