/*
 * Shows one TV programme's details from the local database, picked by the id passed in, with arrow
 * buttons to the programme just before and just after it in the row order of an SQL query that the
 * caller also passes. onCreate reads the extras, scans that query to find the two neighbours and
 * wires the buttons, then starts DettagliProgramma. That task loads the programme's row and its
 * favourite status off the UI thread and fills the views when it finishes. The favourite, share
 * and link actions all read the t* fields that the task sets, and the favourite toggles do nothing
 * until it has set ePreferito.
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

public class ShowProgrammaSucc extends Activity {

	static final String KEY_CATEGORY = "category";
	static final String KEY_DESCRIPTION = "description";
	static final String KEY_ID = "id";
	static final String KEY_PETITION = "petition";
	static final String KEY_SIGNATURES = "signatures";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_TITLE = "title";

	// CONNESSIONE INTERNET PRESENTE O NO
	ConnectionDetector cd;

	// VARIABILE PER VEDERE SE C'E' INTERNET
	Boolean isInternetPresent = false;

	// FRECCE DIETRO-AVANTI
	Button btnavanti, btndietro;

	TextView txtOra, txtNometelevisione, txtTramaepisodio, txtTitolo;
	TextView txtDesc, likescount;

	// PREFERITI - CONDIVIDI - LINCOLLEGAMENTO AL SITO
	Button btnpreferiti, btnshare, btnlink;

	Button buttonPosts, refresh, showTitle;
	ImageButton likebig;
	
	ImageView imgPref, imgProgramma;

	int items = 0;

	/**
	 * Filled by the neighbour scan in onCreate: Prec is the row just before pid in the query's
	 * order and Succ the row just after. Each stays null when there is no such row, and a null
	 * disables the matching arrow.
	 */
	String IdPrec = null;
	String DescPrec = null;
	String IdSucc = null;
	String DescSucc = null;
	/**
	 * Scratch values for the row the scan is reading at the moment.
	 */
	String IdCorr = null;
	String DescCorr = null;
	Drawable drawable;

	// DATABASE ORIGINARIO
	TvDb db;
	/**
	 * dbpref is opened on the UI thread by the toggles, and dbprefcon by the background favourite
	 * check.
	 */
	PreferitiDb dbpref, dbprefcon;
	Cursor c, cpref;
	String tTramaepisodio, tNometelevisione, tOra, tDescrizione, tLink;
	
	/**
	 * Stays null until the background task finds the programme's row. After that it holds the
	 * lookup result, and each toggle flips it.
	 */
	Boolean ePreferito;

	public ImageLoaderBigger imageLoader;

	private ProgressBar progressBar;

	HashMap<String, String> map;
	ArrayList<HashMap<String, String>> petitionList;

	// Servono
	String desc, pSql, pTipo, pid, tmpdescrizione, thumb_url, number, title, category;
	int tmpint;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_programma, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case handled here consumes the click; only unknown items go to the superclass.
		boolean returnValue = true;

		switch (item.getItemId()) {
		case R.id.menu_home:
			// Rebuilds the parent screen and navigates up to MainActivity rather than just
			// finishing this screen.
			Intent upIntent = new Intent(this, MainActivity.class);
			NavUtils.navigateUpTo(this, upIntent);
			break;

		case R.id.menu_preferiti:
			// Same toggle as the favourites button in onCreate. Both must change ePreferito, the
			// background and the star together, or the two controls will disagree. Nothing is
			// toggled until the details have loaded, or when pid matched no row.
			if (ePreferito == null) {
				break;
			}
			if (ePreferito) {
				dbpref = new PreferitiDb(getApplicationContext());
				dbpref.open();
				dbpref.removePreferiti(tDescrizione);
				dbpref.close();
				btnpreferiti.setBackgroundResource(R.drawable.preferiti);
				imgPref.setVisibility(View.GONE);
				Toast.makeText(
						getApplicationContext(),
						tDescrizione + " è stato rimosso dai preferiti",
						Toast.LENGTH_LONG).show();
				ePreferito = false;
			} else {
				dbpref = new PreferitiDb(getApplicationContext());
			dbpref.open();
			dbpref.addPreferiti(new Preferiti(0, tDescrizione));
			dbpref.close();
			btnpreferiti.setBackgroundResource(R.drawable.preferitino);
			imgPref.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(),
					tDescrizione + " è stato aggiunto ai preferiti",
					Toast.LENGTH_LONG).show();
			ePreferito = true;
			}
			
			
			break;

		case R.id.menu_condividi:
			// CONDIVIDI
			Uri.parse(thumb_url);
			// The share carries only text: the subject and the link.
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT,
					tDescrizione + " alle " + tOra + " su "
							+ tNometelevisione);
			share.putExtra(Intent.EXTRA_TEXT, tLink);
			startActivity(Intent.createChooser(share, "Condividi"));
			break;

		// The action bar sends this id because onCreate enables the home-as-up display.
		case android.R.id.home:
			// RESPOND TO HOME/UP BUTTON BEING PRESSED
			Intent intent = new Intent(this, MainActivity.class);

			// Clear the activities above MainActivity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			break;

		// Opens tLink in whatever app handles ACTION_VIEW for that URI, the same as the link
		// button.
		case R.id.menu_url:
			// LINK AL SITO
			Uri uri = Uri.parse(tLink);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(launchBrowser);
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programma);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		// The caller must supply "pid" and "SqlSend". pSql is run exactly as given, and pid is
		// compared as a string against its _id column.
		pid = extras.getString("pid");
		System.out.println("pid:" + pid);
		pSql = extras.getString("SqlSend");
		System.out.println("pSql:" + pSql);
		pTipo = extras.getString("tipo");
		System.out.println("pTipo:" + pTipo);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// ASSEGNAZIOEN TextView
		txtTramaepisodio = (TextView) findViewById(R.id.tramaepisodio);
		txtOra = (TextView) findViewById(R.id.ora);
		txtNometelevisione = (TextView) findViewById(R.id.nomecanaletelevisivo);
		txtTitolo = (TextView) findViewById(R.id.textTitolo);

		// ASSEGNAZIONE IMMAGINE
		imageLoader = new ImageLoaderBigger(getApplicationContext());
		imgProgramma = (ImageView) findViewById(R.id.imageView1);
		imgPref = (ImageView) findViewById(R.id.imagePref);

		// PREFERITI - CONDIVIDI - LINCOLLEGAMENTO AL SITO
		btnpreferiti = (Button) findViewById(R.id.buttonPreferiti);
		// Starts in the not-favourite look; onPostExecute switches it once the real status is
		// known.
		btnpreferiti.setBackgroundResource(R.drawable.preferiti);
		btnshare = (Button) findViewById(R.id.buttonShare);
		btnshare.setBackgroundResource(R.drawable.share);
		btnlink = (Button) findViewById(R.id.buttonLink);
		btnlink.setBackgroundResource(R.drawable.link);

		// AGGIUNGE O RIMUOVE PREFERITI
		btnpreferiti.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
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
					Toast.makeText(
							getApplicationContext(),
							tDescrizione + " è stato rimosso dai preferiti",
							Toast.LENGTH_LONG).show();
					ePreferito = false;
				} else {
					dbpref = new PreferitiDb(getApplicationContext());
					dbpref.open();
					dbpref.addPreferiti(new Preferiti(0, tDescrizione));
					dbpref.close();
					btnpreferiti.setBackgroundResource(R.drawable.preferitino);
					imgPref.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(),
							tDescrizione + " è stato aggiunto ai preferiti",
							Toast.LENGTH_LONG).show();
					ePreferito = true;
				}
			}
		});
		// LINK AL SITO
		btnlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// LINK AL SITO
				Uri uri = Uri.parse(tLink);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(launchBrowser);
			}
		});

		// CONDIVIDI
		btnshare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// CONDIVIDI
				Uri.parse(thumb_url);
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, tDescrizione + " alle "
						+ tOra + " su " + tNometelevisione);
				share.putExtra(Intent.EXTRA_TEXT, tLink);
				startActivity(Intent.createChooser(share, "Condividi"));
			}
		});

		// ////////////////////////////////////////////////////////
		// OTTIENE GLI ID NEL DATABASE ORIGINALE
		// ////////////////////////////////////////////////////////

		// PER COLLEGARSI AL DATABASE ORIGINALE
		db = new TvDb(getApplicationContext());
		db.open();
		// PER COLLEGARSI AGLI ID CON QUESE FRECCE
		c = db.fetchSql(pSql);

		System.out.println("*********" + pSql + "*********");

		Boolean TTrovatoPrec = false;
		Boolean TTrovatoSucc = false;

		// CERCA IL PROGRAMMA PRECEDENTE E QUELLO SUCCESSIVO A pid
		while (c.moveToNext()) {
			if (!TTrovatoSucc) {

				IdCorr = c.getString(c.getColumnIndex("_id"));
				DescCorr = c.getString(c.getColumnIndex("descrizione"));

				if (TTrovatoPrec) {
					IdSucc = IdCorr;
					DescSucc = DescCorr;
					TTrovatoSucc = true;
				} else {
					// Exact, case-sensitive string match, so "9" does not match "09".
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

		// ////////////////////////////////////////////////////////
		// SETTA I DATI ALLE DUE FRECCE
		// ////////////////////////////////////////////////////////
		btnavanti = (Button) findViewById(R.id.buttonAvanti);
		btndietro = (Button) findViewById(R.id.buttonDietro);

		// SE NULLO
		if (IdPrec == null) {
			System.out.println("################TROVATO IdPrec nullo*********");
			btndietro.setEnabled(false);
		} else
			btndietro.setText(DescPrec);

		// SE NULLO
		if (IdSucc == null) {
			System.out.println("################TROVATO IdSucc nullo*********");
			btnavanti.setEnabled(false);
		} else
			btnavanti.setText(DescSucc);

		// ////////////////////////////////////////////////////////
		// INTENT PER ANDARE ALLA SINGOLA PAGINA EVENTUALE
		// ////////////////////////////////////////////////////////

		// CLICK COMPRENDE PASSAGGIO DI DATI
		btnavanti.setOnClickListener(new View.OnClickListener() {

			// Both arrows open ShowProgramma, not this class. They pass the same query and the
			// fixed tipo "programma", so further stepping continues on that screen.
			public void onClick(View arg0) {

				Intent in = new Intent(ShowProgrammaSucc.this,
						ShowProgramma.class);
				in.putExtra("pid", IdSucc);
				in.putExtra("SqlSend", pSql);
				in.putExtra("tipo", "programma");
				
				startActivity(in);
				// Logs the id of the current programme, not the one being opened.
				Log.d("show id clicked", pid);
			}
		});

		btndietro.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent in = new Intent(ShowProgrammaSucc.this,
						ShowProgramma.class);
				in.putExtra("pid", IdPrec);
				in.putExtra("SqlSend", pSql);
				in.putExtra("tipo", "programma");
				
				startActivity(in);
				Log.d("show id clicked", pid);
			}
		});

		// ////////////////////////////////////////////////////////
		// CARICA IL TESTO
		// ////////////////////////////////////////////////////////

		petitionList = new ArrayList<HashMap<String, String>>();
		// Loading details in Background Thread
		new DettagliProgramma().execute();
	}

	/**
	 * Runs the detail and favourite lookups in doInBackground, writing them into the activity's
	 * fields. onPostExecute then reads those fields on the UI thread. AsyncTask makes the
	 * background writes visible to onPostExecute.
	 */
	class DettagliProgramma extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * getting program details in background thread
		 * */
		protected String doInBackground(String... args) {
			// These values remain if the query returns no row; desc is never overwritten below.
			desc = "nometelevisione";
			title = "descrizione";
			thumb_url = "http://images.example/immagini/default.jpg";
			category = "tipo";

			db = new TvDb(getApplicationContext());
			db.open();
			// Single quotes are doubled so the id stays inside the SQL literal; for example, pid
			// a'b becomes 'a''b'.
			c = db.fetchSql("SELECT * from elencoprogrammi where _id='"
					+ pid.replace("'", "''") + "'");
			System.out.println("CONTATORE DB: " + c.getCount());
			db.close();

			// If several rows share the id, the last one read wins. With no row, the t* fields
			// stay null and the favourites check below is skipped.
			while (c.moveToNext()) {
				tTramaepisodio = c.getString(c
						.getColumnIndex("tramaepisodio"));
				tNometelevisione = c.getString(c
						.getColumnIndex("nometelevisione"));
				tOra = c.getString(c.getColumnIndex("ora"));
				tDescrizione = c.getString(c.getColumnIndex("descrizione"));
				tLink = c.getString(c.getColumnIndex("link"));

				// title takes the tipo column and category the channel name, so these do not match
				// their starting labels.
				title = c.getString(c.getColumnIndex("tipo"));
				thumb_url = c.getString(c.getColumnIndex("immagine"));
				category = c.getString(c.getColumnIndex("nometelevisione"));

			}
			c.close();
			// With no row, it returns before the favourite lookup. ePreferito stays null, so both
			// toggles stay inert and onPostExecute shows the not-favourite look.
			if (tDescrizione == null) {
				return null;
			}
			
			// CONTROLLA SE IL PROGRAMMA E' TRA I PREFERITI
			dbprefcon = new PreferitiDb(getApplicationContext());
			dbprefcon.open();
			// Favourites are matched on the programme title, exactly, not on its id.
			cpref = dbprefcon.fetchSql("SELECT  * FROM preferiti where descrizione = '"
					+ tDescrizione.replace("'", "''") + "';");
			
			System.out.println("CONTATORE DB PREFERITI: " + cpref.getCount());
			
			// Any count above zero counts as a favourite, so duplicate rows for one title, such as
			// two, still give true.
			if (cpref.getCount() == 0){
				ePreferito = false;
			} else {
				ePreferito = true;
			}
			System.out.println("ePreferito doInBackground: " + ePreferito);
			cpref.close();
			dbprefcon.close();
			return null;
		}

		/**
		 * After completing background task hide the progress bar
		 * */
		protected void onPostExecute(String file_url) {
			// hide the progress bar after getting the details
			progressBar.setVisibility(View.GONE);

			// updating UI from Background Thread
			setTitle(tNometelevisione);
			txtTitolo.setText(tDescrizione);
			txtTramaepisodio.setText(tTramaepisodio);
			txtOra.setText(tOra);
			txtNometelevisione.setText(tNometelevisione);

			// thumb_url holds the row's immagine column, or the initial address when no row was
			// read.
			imageLoader.DisplayImage(thumb_url, imgProgramma);

			// The details container is shown only now, after the fields are filled, so partly
			// loaded content is never visible.
			LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
			linear1.setVisibility(View.VISIBLE);
			// Boolean.TRUE.equals treats a null ePreferito as false, so a missing row gets the
			// not-favourite look instead of failing on unboxing.
			if(Boolean.TRUE.equals(ePreferito)){
				btnpreferiti.setBackgroundResource(R.drawable.preferitino);
				imgPref.setVisibility(View.VISIBLE);
			} else {
				btnpreferiti.setBackgroundResource(R.drawable.preferiti);
				imgPref.setVisibility(View.GONE);
			}
			System.out.println("ePreferito onPostExecute: " + ePreferito);
		}
	}
}
