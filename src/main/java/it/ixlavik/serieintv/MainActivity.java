/*
 * Shows TV programmes from the local TvDb, one action-bar tab per filter or channel, and refreshes
 * the database from the server when today's data is missing. onCreate adds the STASERA tab, adds a
 * PREFERITI tab when favourites exist, and probes for today's rows. With a connection it then
 * either starts DownloadThread through aggiornaDati or goes straight to visualizzalayout. The
 * download result reaches the handler, is saved through FileManager and handed to ParsingThread,
 * whose completion also leads to visualizzalayout. That method adds channel tabs and runs
 * ShowEvents, which fills programmiList for StrCanaleSelezionato and binds it to the LazyAdapter.
 */
package it.ixlavik.serieintv;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.ixlavik.app.serieintv.db.DownloadThread;
import it.ixlavik.app.serieintv.db.ParsingThread;
import it.ixlavik.app.serieintv.db.PreferitiDb;
import it.ixlavik.app.serieintv.db.TvDb;
import it.ixlavik.app.serieintv.utils.ConnectionDetector;
import it.ixlavik.app.serieintv.utils.FileManager;
import it.ixlavik.app.serieintv.utils.LazyAdapter;
import it.ixlavik.app.serieintv.utils.Variables;
import it.ixlavik.app.serieintv.utils.Variables.ProgrammiMD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every tab this activity adds uses the activity itself as listener, so all selections go through
 * onTabSelected.
 */
public class MainActivity extends SherlockActivity implements ActionBar.TabListener {
	
		// Notification ids
		private final static int NOTIFICATION_ID1 = 1;
		private final static int NOTIFICATION_ID2 = 2;
		private final static int NOTIFICATION_ID3 = 3;
		private NotificationManager mNotificationManager;
		
		Button refresh;
		ConnectionDetector cd;
		TvDb db;
		PreferitiDb dbPref;
		ImageView pickDate, reset;
		/**
		 * c is reassigned by onCreate, aggiornaDati, visualizzalayout and ShowEvents, so none of
		 * them can rely on a cursor left by another.
		 */
		Cursor c, cpref;
		ListView list;
		LazyAdapter adapter;
		Button showonmap;
		String URL;
		String number;
		String category="0";
		/**
		 * ShowEvents.doInBackground writes the cursor's row count here and onPostExecute reads it;
		 * zero shows a "no programmes" toast instead of the list.
		 */
		int items = 0; //number of programmes shown in the listview
		
		RelativeLayout lpetitions;
		/**
		 * The same list object is given to LazyAdapter, so the adapter reports the rows added
		 * here. visualizzalayout replaces it with a new empty list on every call.
		 */
		ArrayList<HashMap<String, String>> programmiList;
		/**
		 * Looked up in visualizzalayout, so it must be set before ShowEvents.onPreExecute runs.
		 */
		private ProgressBar progressBar;
		
		/**
		 * Blocking dialog shown while the download and then the parse run. The handler dismisses
		 * one and shows the next, or dismisses it on an error, so it must be non-null whenever a
		 * message arrives.
		 */
		ProgressDialog pd;

		static final String TAG_PID = "pid"; // pId number of programmi
		/**
		 * These keys must match the ones LazyAdapter reads in getView: ShowEvents stores each row
		 * under them and the adapter looks them up by name.
		 */
		static final String KEY_ID = "id"; // pId number of programmi
		static final String KEY_DESCRIZIONE = "descrizione"; // descrizione
		static final String KEY_NOMETELEVISIONE = "nometelevisione"; // nometelevisione
		static final String KEY_SIGNATURES = "signatures"; // signatures
		static final String KEY_THUMB_URL = "thumb_url"; // immagine
		static final String KEY_ORA = "ora"; // Ora
		static final String KEY_TIPO = "tipo"; // tipo


		/**
		 * Set to 0 when the probe in onCreate finds no rows for today and to 1 otherwise.
		 * onPostExecute also treats 1000 as a marker that skips showing the list once and resets
		 * the value to 1.
		 */
		int avviodownload=0;
		
		// flag for Internet connection status
		Boolean isInternetPresent = false;

		/**
		 * Stays false until the first tab selection arrives; that first event only sets it, so the
		 * STASERA tab added in onCreate does not trigger a load by itself.
		 */
		boolean spinnerstate = false;
		/**
		 * The tab text passed to fetchCanale and used to pick the click query; it starts as
		 * STASERA to match the first tab.
		 */
		String StrCanaleSelezionato = "STASERA";
		/**
		 * Set once visualizzalayout has added the channel tabs, so a later call from onTabSelected
		 * does not add them again.
		 */
		boolean canaliaggiunti = false;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.activity_main, menu);
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override 
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = true; 

		switch (item.getItemId()) {
		case R.id.menu_search:			
			Intent inSearch = new Intent(MainActivity.this, SearchActivity.class);
			startActivity(inSearch);
			break;
		case R.id.menu_about:
			Intent inAbout = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(inAbout);
			break;
		default:
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}
	private void visualizzadopodownload() {
    	visualizzalayout();
	}
    private void visualizzalayout() {
      	// Looked up here rather than in onCreate, so ShowEvents depends on this method having run
      	// first.
      	progressBar= (ProgressBar)findViewById(R.id.progressBar1);
      	    	
    	// lettura db
		db= new TvDb(getApplicationContext());
		db.open();
		// Grouping by nometelevisione yields one row per distinct channel; rows for channels A, A
		// and B give two tabs, A and B.
		c = db.fetchSql("select nometelevisione from "+ProgrammiMD.PROGRAMMI_TABLE+" group by nometelevisione;");
		while (!canaliaggiunti && c.moveToNext()) {
			String tmpnometel = c.getString(c.getColumnIndex("nometelevisione"));
		    // Tab Programmi
			ActionBar.Tab tab = getSupportActionBar().newTab();
			tab.setText(tmpnometel);
			tab.setTabListener(this);
			System.out.println("### tmpnometel:"+tmpnometel+"########");
			// Channel tabs are appended after the tabs added in onCreate.
			getSupportActionBar().addTab(tab);
		}
		canaliaggiunti = true;
		c.close();
		db.close();

       // Hashmap for ListView
		lpetitions = (RelativeLayout) findViewById(R.id.lpetitions);
		lpetitions.setVisibility(View.VISIBLE);

        programmiList = new ArrayList<HashMap<String, String>>();
		// A fresh adapter over the new empty list; it is attached to the ListView only in
		// onPostExecute, after the rows are loaded.
		adapter = new LazyAdapter(this, programmiList);
        new ShowEvents().execute();
	
}
    /**
	 * Downloads the data when the database has no programmes for today
	 */
	private void aggiornaDati() {
		//controlla se database è vuoto, se vuoto scarica dati e salva nel database
    	// letyura database local per verifcare se esistono dati
    	db= new TvDb(getApplicationContext());
		db.open();
		// fetchCanale("OGGI") serves as the probe for today's data, as in onCreate; only an empty
		// result starts a download.
		c = db.fetchCanale("OGGI");
		System.out.println("### controllaDownload controllo oggi:"+c.getCount());
		if (c.getCount()==0) {			//se non ci sono dati di oggi preleva i dati dal sito
			
			System.out.println("INIZIO DOWNLOADING....");
			db.delete();
			
			// Downloading data in another thread
	    	DownloadThread t = new DownloadThread(handler);
	    	// show progress dialog
	    	pd = ProgressDialog.show(MainActivity.this, "Download palinsesti Tv ...", "Attendere ...",true, false);
    	    // The dialog is shown before the thread starts, so the handler finds pd set when the
    	    // download message arrives.
    	    t.start();
			
			System.out.println("FINE DOWNLOADING ....");
		}
		c.close();
		db.close();
	}
    

	// Handler which receives the information
    private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	      // what is Variables.DOWNLOAD_FINISHED or PARSING_FINISHED, and arg1 carries NO_ERROR or
	      // DOWNLOAD_ERROR. The Handler is created with the activity on the main thread, so these
	      // branches run there and may touch views.
	      switch (msg.what) {
	      
	      case Variables.DOWNLOAD_FINISHED: // IF STRING FROM SERVER IS RETRIEVED!!!!!
	    	  
	        String fromserver = (String) msg.obj;
	        // msg.obj must be a non-null String even when arg1 reports an error, because length()
	        // is called before arg1 is checked.
	        Log.d("MESSAGE HANDLER RESPONSE", "Got the string from thread, size is " + fromserver.length());
	        /*
	        	Two Cases are possible:
	        	- msg.arg1 == NO_Error : if trhe download is finished succesfully
	        	- msg.arg1 == DOWNLOAD_ERROR : if an error has risen on download process 
	         */
	        switch(msg.arg1){
	        
	        // On success, in order: show a toast, save the payload through FileManager, swap the
	        // download dialog for the update dialog, then start parsing, which reports back with
	        // PARSING_FINISHED.
	        case Variables.NO_ERROR:
	            Log.d("DOWNLOAD FINISHED", "DOWNLOAD SUCCESFULLY COMPLETED!");		
				//toast
	            Toast.makeText(getApplicationContext(),
						"Download dati eseguito con successo",
						Toast.LENGTH_SHORT).show();	
				//writes all on sd card phone
	            FileManager.writeToSD(fromserver, Variables.FILE_PROGRAMMI, getApplicationContext());
				
				//remove first dialog of download		            
		          pd.dismiss();
		          pd = ProgressDialog.show(MainActivity.this, "Aggiornamento palinsesti ...", "Attendere ancora un po!!!",true, false);
		            
					// Parsing data in another thread
			    	ParsingThread t = new ParsingThread(fromserver, db, handler);
			    	// ParsingThread gets the same handler, so its completion message lands in the
			    	// PARSING_FINISHED case below.
			    	t.start();
				
	            break;
	        case Variables.DOWNLOAD_ERROR:
	        	Log.e("LVUpdate/UIActivity", "DOWNLOAD HAS RAISED AN ERROR");	
	        	pd.dismiss();
	        	Toast.makeText(getApplicationContext(), "Errore durante il download dei dati", Toast.LENGTH_LONG).show();
	            break;
	        default:
	        	break;
	        }
	        break;

	      case Variables.PARSING_FINISHED: // IF parsing is finished correctly
	    	  
		        switch(msg.arg1){
		        
		        case Variables.NO_ERROR:
		            
			          // Dismisses the update dialog opened for DOWNLOAD_FINISHED before the layout is
			          // rebuilt.
			          pd.dismiss();	    	  
			          
			          Log.d("DOWNLOAD FINISHED", "DOWNLOAD SUCCESFULLY COMPLETED!");		
			
					//once disactivated progress bar shows events of the day /layout
			         visualizzadopodownload();
			         
		            break;
		        case Variables.DOWNLOAD_ERROR:
		        	Log.e("LVUpdate/UIActivity", "DOWNLOAD HAS RAISED AN ERROR");	
		        	pd.dismiss();
		        	Toast.makeText(getApplicationContext(), "Errore durante l'aggiornamento dei dati", Toast.LENGTH_LONG).show();
		            break;
		        default:
		        	break;
		        }
		        break;
		      }
	    }
    };


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        
        // Set up the action bar to show tabs.
        final ActionBar actionBar = getSupportActionBar();
		// Tab navigation must be on before any addTab call, including the ones made later in
		// visualizzalayout.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		// Tab Stasera
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText("STASERA");
		tab.setTabListener(this);
		// The first tab added becomes the selected one, which fires onTabSelected while
		// spinnerstate is still false.
		getSupportActionBar().addTab(tab);
		
		//verifica se sono stati aggiunti preferiti
		dbPref= new PreferitiDb(getApplicationContext());
        dbPref.open();
        cpref = dbPref.fetchSql("SELECT * from preferiti");
        // The PREFERITI tab appears only when the favourites table has at least one row, and this
        // is checked only here at creation.
        if(cpref.getCount()!=0){
        	// Tab preferiti
	        tab = getSupportActionBar().newTab();
			tab.setText("PREFERITI");
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
        }
		cpref.close();
		dbPref.close();
		db= new TvDb(getApplicationContext());
        db.open();
		c = db.fetchCanale("OGGI");
		System.out.println("### controllaDownload controllo oggi:"+c.getCount());
		if (c.getCount()==0) {			//se non ci sono dati di oggi preleva i dati dal sito
			avviodownload=0;
		}
		else {
			avviodownload=1;
		}

		c.close();
		db.close();
        
		System.out.println("avviodownload: "+avviodownload);
        //controlla se c'è connessione internet e nel caso avvia il download
        cd = new ConnectionDetector(getApplicationContext());				
		// get Internet status
	    isInternetPresent = cd.isConnectingToInternet();
	    // Without a connection a toast is shown and no download runs; today's stored rows, if
	    // any, are still shown.
	    if (isInternetPresent) {
		    // Internet Connection is Present
	    	if (avviodownload==0) {
		    	// download the data from the service
	    		aggiornaDati();
	    	}
	    	else {
	    		//layout
	    		visualizzalayout();	    		
	    	}
	    }
	    else {
	        Toast.makeText(getApplicationContext(), "Nessuna connessione ad Internet", Toast.LENGTH_SHORT).show();	    
	        if (avviodownload==1) {
	        	visualizzalayout();
	        }
	    }
	     
    }
    
    

    
    @Override
	public void onBackPressed() {
		// Back asks for confirmation; setCancelable(false) means the dialog cannot be dismissed
		// without choosing one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage("Sei sicuro di voler uscire?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {				
				MainActivity.this.finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		String txtTab = String.valueOf(tab.getText());
		if (txtTab=="PREFERITI") {
			// The PREFERITI tab opens PreferitiActivity instead of filtering this list.
			Intent intent = new Intent(getBaseContext(), PreferitiActivity.class);
        	startActivity(intent);
		}
		else {
			// Swallows the first selection event, which comes from the initial tab in onCreate;
			// later selections store the tab text and reload.
			if (spinnerstate==false) {		
				spinnerstate=true;
			}
			else {
							
					StrCanaleSelezionato = txtTab;
					visualizzalayout();
					
			}
		}
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	/**
	 * Method to show notification
	 * @param tempo - unix time in miliseconds
	 * @param testoTitolo - Testo del titolo
	 * @param testoNotifica - Testo della notifica
	 * @param testotickerText - Tick text
	 * @param notificaid - notification id
	 */
	private void invianotifica(long tempo, String testoTitolo, String testoNotifica, String testotickerText, int notificaid) {
		Notification noti;
		// pending intent
		Intent intent = new Intent(this, MainActivity.class);
		// With request code 0 and flags 0, the same PendingIntent serves the content tap and all
		// three actions, each reopening MainActivity.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
 
		// build notification
		// the addAction re-use the same intent
		noti = new Notification.Builder(this)
			.setContentTitle(testoTitolo)
			.setContentText(testoNotifica)
			.setSmallIcon(R.drawable.ic_menu_about)
			.setContentIntent(pIntent)
			.addAction(R.drawable.ic_home, "Call", pIntent)
			.addAction(R.drawable.ic_search_inverse, "More", pIntent)
			.setWhen(tempo)
			.addAction(R.drawable.ic_menu_about, "And more", pIntent).build();
 
		NotificationManager notificationManager =
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//forza hide dopo il tap
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		// A later call with the same notificaid replaces this notification rather than adding
		// another.
		notificationManager.notify(notificaid, noti); 
	}
	/**
	 * Method to show notification
	 * @param tempo - unix time in seconds
	 * @param testoTitolo - Testo del titolo
	 * @param testoNotifica - Testo della notifica
	 * @param testotickerText - Tick text
	 * @param notificaid - notification id
	 */
	private void invianotificaCompat(long tempo, String testoTitolo, String testoNotifica, String testotickerText, int notificaid) {
		NotificationCompat.Builder mBuilder;
		long tempowen;
		Notification notification;
		
		mBuilder =
			new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(testoTitolo);
		mBuilder.setContentText(testoNotifica);
		mBuilder.setTicker(testotickerText);
		// tempo is in seconds and setWhen expects milliseconds; for example, tempo 90 gives 90000.
		tempowen = 1000*tempo;
		mBuilder.setWhen(tempowen);
		mBuilder.setSmallIcon(R.drawable.ic_menu_about);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
	    notification = mBuilder.build();
	    mNotificationManager.notify(notificaid, notification);		
	}
	
	/**
     * Background Async Task loading the programmes of the selected channel from the database
     * */
    class ShowEvents extends AsyncTask<String, String, String> {
		// This load's list and adapter, taken when visualizzalayout makes the task, so a later
		// tab's load cannot add rows to them or bind its own adapter here.
		final ArrayList<HashMap<String, String>> lista = programmiList;
		final LazyAdapter adattatore = adapter;
		 
        /**
         * Before starting background thread show the progress bar
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so it may show the bar; progressBar
            // must already be set by visualizzalayout.
            progressBar.setVisibility(View.VISIBLE);
        }
 
        /**
         * reading the programmes of the selected channel
         * */
        protected String doInBackground(String... args) {
			// Local db and cursor, so the main thread's use of the db and c fields cannot close them.
			TvDb db = new TvDb(getApplicationContext());
			db.open();
			// Loads the rows for the tab text current when the task runs.
			Cursor c = db.fetchCanale(StrCanaleSelezionato);
			System.out.println("*********"+StrCanaleSelezionato+"*********");
			System.out.println("CONTATORE DB: "+c.getCount());
			while (c.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The _id column is read as a string. LazyAdapter shows it in the pid TextView,
				// and the click handler later reads it back from there.
				map.put(KEY_ID, c.getString(c.getColumnIndex(ProgrammiMD.ID)));
				map.put(KEY_DESCRIZIONE, c.getString(c.getColumnIndex(ProgrammiMD.DESCRIZIONE_KEY)));
				map.put(KEY_NOMETELEVISIONE, c.getString(c.getColumnIndex(ProgrammiMD.NOMETELEVISIONE_KEY)));
				map.put(KEY_SIGNATURES, c.getString(c.getColumnIndex(ProgrammiMD.ID)));
				map.put(KEY_THUMB_URL, c.getString(c.getColumnIndex(ProgrammiMD.IMMAGINE_KEY)));
				map.put(KEY_ORA, c.getString(c.getColumnIndex(ProgrammiMD.ORA_KEY)));
				map.put(KEY_TIPO, c.getString(c.getColumnIndex(ProgrammiMD.TIPO_KEY)));
				// Appends to the list the adapter already holds, so nothing needs copying when the
				// adapter is bound in onPostExecute.
				lista.add(map);
			}
			items = c.getCount();
			c.close();
			db.close();
			return null;
        }

        /**
         * After completing background task hide the progress bar and show the list
         * */
        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
			// updating UI from Background Thread
            runOnUiThread(new Runnable() {
                public void run() {
                	System.out.println("*********"+avviodownload+"*********");
	                // The value 1000 suppresses this one display and restores the flag to 1; the
	                // values 0 and 1 set in onCreate fall through to the list.
	                if(avviodownload==1000){
	                	avviodownload=1;
	        		}
	        		else{
	        			// An empty result leaves the ListView with whatever adapter it had before
	        			// and only shows a toast.
	        			if (items==0) {
	        				Toast.makeText(getApplicationContext(), "Nessun programma trovato!!!", Toast.LENGTH_LONG).show();
	        			}
	        			else {
	                		
	                    	list=(ListView)findViewById(R.id.list);
	                    	
	    	        		db= new TvDb(getApplicationContext());
	    	        		db.open(); 
	    	        		// This second cursor is used only for the count logged below, and it
	    	        		// is closed after the listener is set.
	    	        		c = db.fetchCanale(StrCanaleSelezionato);
	    	        		
	                		System.out.println("Conteggio record MainActivity: "+c.getCount());            		    
	                        // Binds the adapter built in visualizzalayout, whose list
	                        // doInBackground has just filled.
	                        list.setAdapter(adattatore);
	         
	                        // Click event for single list row
	                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        					@Override
	        					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        					    	// The pid TextView holds the row's _id, set by
	        					    	// LazyAdapter, so this is the database id of the clicked
	        					    	// programme.
	        					    	String pid = ((TextView) view.findViewById(R.id.pid)).getText().toString();
	        					    	System.out.println("show id clicked"+pid);
	        							Intent in = new Intent(MainActivity.this, ShowProgramma.class);
	        							Calendar cal = Calendar.getInstance();
	        							int calday = cal.get(Calendar.DAY_OF_MONTH);
	        					        // Calendar.MONTH counts from 0, so the +1 gives the 1–12
	        					        // value stored in mese; March yields 2 and is sent as 3.
	        					        int calmonth = cal.get(Calendar.MONTH) + 1;
	        					        int calyear = cal.get(Calendar.YEAR);
										int calore = cal.get(Calendar.HOUR_OF_DAY);
										int calmin = cal.get(Calendar.MINUTE);
										int calsec = cal.get(Calendar.SECOND);
	        					    	in.putExtra("pid", pid);
	        					    	String TmpStrSql;
	        					    	// The query sent to ShowProgramma depends on the selected
	        					    	// tab. TUTTI has no date filter. OGGI and STASERA restrict
	        					    	// to today's giorno, mese and anno, and STASERA also
	        					    	// requires fascia SERA. IN ONDA compares a day-month-year
	        					    	// time string built here against inizio and fine. Any
	        					    	// other tab is taken as a channel name matched with like.
	        					    	if (StrCanaleSelezionato=="TUTTI") {
		        							TmpStrSql = "SELECT * FROM "+ProgrammiMD.PROGRAMMI_TABLE+" ORDER BY "+ProgrammiMD.ID+", "+ProgrammiMD.NOMETELEVISIONE_KEY+", "+ProgrammiMD.ORA_KEY+", "+ProgrammiMD.GIORNO_KEY+", "+ProgrammiMD.MESE_KEY+", "+ProgrammiMD.ANNO_KEY+" DESC";
	        					    	}
	        					    	else if (StrCanaleSelezionato=="OGGI") { 
		        							TmpStrSql = "SELECT * FROM "+ProgrammiMD.PROGRAMMI_TABLE+" where "+ProgrammiMD.GIORNO_KEY+"="+calday+" and "+ProgrammiMD.MESE_KEY+"="+calmonth+" and "+ProgrammiMD.ANNO_KEY+"="+calyear+" ORDER BY "+ProgrammiMD.NOMETELEVISIONE_KEY+", "+ProgrammiMD.ORA_KEY+", "+ProgrammiMD.GIORNO_KEY+", "+ProgrammiMD.MESE_KEY+", "+ProgrammiMD.ANNO_KEY+" DESC";
	        					    	}
	        					    	else if (StrCanaleSelezionato=="STASERA") { 
		        							TmpStrSql = "SELECT * FROM "+ProgrammiMD.PROGRAMMI_TABLE+" where "+ProgrammiMD.FASCIA_KEY+" like 'SERA' and "+ProgrammiMD.GIORNO_KEY+"="+calday+" and "+ProgrammiMD.MESE_KEY+"="+calmonth+" and "+ProgrammiMD.ANNO_KEY+"="+calyear+" ORDER BY "+ProgrammiMD.ID+", "+ProgrammiMD.NOMETELEVISIONE_KEY+", "+ProgrammiMD.ORA_KEY+", "+ProgrammiMD.GIORNO_KEY+", "+ProgrammiMD.MESE_KEY+", "+ProgrammiMD.ANNO_KEY+" DESC";
	        					    	}
	        					    	else if (StrCanaleSelezionato=="IN ONDA") {
											TmpStrSql = "SELECT * from "+ProgrammiMD.PROGRAMMI_TABLE+" where '"+calday+"-"+calmonth+"-"+calyear+" "+calore+":"+calmin+":"+calsec+"'> "+ProgrammiMD.INIZIO_KEY+" and "+" "+ProgrammiMD.FINE_KEY+">'"+calday+"-"+calmonth+"-"+calyear+" "+calore+":"+calmin+":"+calsec+"' and "+ProgrammiMD.GIORNO_KEY+"="+calday+" and "+ProgrammiMD.MESE_KEY+"="+calmonth+" and "+ProgrammiMD.ANNO_KEY+"="+calyear+" order by "+ProgrammiMD.ID+";";
	        					    	}
	        					    	else {
	        					    		// quotes in the channel name are doubled to keep the SQL literal intact
		        							TmpStrSql = "SELECT * FROM "+ProgrammiMD.PROGRAMMI_TABLE+" where "+ProgrammiMD.NOMETELEVISIONE_KEY+" like '"+StrCanaleSelezionato.replace("'", "''")+"' and "+ProgrammiMD.GIORNO_KEY+"="+calday+" and "+ProgrammiMD.MESE_KEY+"="+calmonth+" and "+ProgrammiMD.ANNO_KEY+"="+calyear+" ORDER BY "+ProgrammiMD.ORA_KEY+", "+ProgrammiMD.GIORNO_KEY+", "+ProgrammiMD.MESE_KEY+", "+ProgrammiMD.ANNO_KEY+" DESC";
	        					    	}
							        	// The query travels as text under SqlSend, with tipo set
							        	// to main, alongside the pid extra.
							        	in.putExtra("SqlSend", TmpStrSql);
							        	in.putExtra("tipo", "main");
	        							startActivity(in);
	        							
	        					        Log.d("show id clicked", pid);				
	        					}
	        	             });		
	                        // The click listener builds its own query, so closing c and db here
	                        // does not affect later clicks.
	                        c.close();				
	        				db.close();
	        			}
	        		}
                }
            });
    	} 
    }
    
}
