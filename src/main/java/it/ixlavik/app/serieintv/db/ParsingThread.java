package it.ixlavik.app.serieintv.db;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import it.ixlavik.app.serieintv.utils.Variables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread che effettua il parsing del JSON e inserisce i programmi nel database
 *
 */
public class ParsingThread extends Thread{

	//	Stringa rappresentante il JSON da parsare
	private String json;

	//	Handler rispetto al quale inoltrare i messaggi
	private Handler handler;

	//	Database SQLite attraverso cui inoltrare le query
	private TvDb db;

	//	Ultimo record creato con i valori letti dal JSON
	private Programma tempProgramma;
	/**
	 * Constructor
	 * @param json String The json represented as string
	 * @param db TvDb The database where to put stuff
	 * @param handler Handler a cui inviare il risultato
	 */
	public ParsingThread(String json, TvDb db, Handler handler) {
		this.json = json;
		this.db = db;
		this.handler = handler;
	}

	/**
	 * Run the thread
	 */
	@Override
	public void run() {
		//	Inizializza un messaggio
		Message message = new Message();
		// what is PARSING_FINISHED either way; arg1 = DOWNLOAD_ERROR tells the handler that the
		// payload was rejected.
		try {
			//	Parsa il JSON
			parseJSON();
			// Reached only when parseJSON() threw nothing; a single bad record is skipped there.
			message.what = Variables.PARSING_FINISHED;
			//	Il messaggio riuscì?
			message.arg1 = Variables.NO_ERROR;
		} catch (JSONException e) {
			message.what = Variables.PARSING_FINISHED;
			message.arg1 = Variables.DOWNLOAD_ERROR;
		}
		//	Invia il messaggio all'handler
		this.handler.sendMessage(message);
	}


	/**
	 * Metodo che parsa il JSON e inserisce i record nel database
	 * @throws JSONException
	 */
	private void parseJSON() throws JSONException {
		try {
			JSONObject jsonRoot = new JSONObject(json);
			// new JSONObject never returns null, so this test is always true.
			if (jsonRoot != null) {
				int recordsNumbers = jsonRoot.getInt("count");
				JSONArray jsonElements = jsonRoot.getJSONArray("results");
				
				Log.d("LVUpdate/JSONMANAGER", "JSON Object Parsing.... Count:" + recordsNumbers + " ,length: " + jsonElements.length());
				
				// Rejects the whole payload when "count" disagrees with the array length, before
				// the database is opened, so nothing is inserted.
				if (jsonElements.length() != recordsNumbers) {
					Log.e("LVUpdate/JSONMANAGER", "Numero di elementi non corrisponde:" + recordsNumbers + "  trovato:" + jsonElements.length());
					throw new JSONException("Numero di elementi previsto diverso da quello trovato");
				}
				
				// Rows are appended without clearing the table first; a second load with the same
				// ids hits the unique _id and insert() skips those rows.
				db.open();

				
				Log.d("LVUpdate/JSONMANAGER", "JSON Parsing: Programma");
				// A bad record is logged and skipped so the rest of the day's list still loads.
				for (int i = 0; i < recordsNumbers; i++) {
					JSONObject jso = jsonElements.getJSONObject(i);
					try{
						Programma pil = caricaProgramma(jso);
						db.insertProgramma(pil);
					}catch (JSONException ex){
						Log.e("LVUpdate/JSONMANAGER", "Exception while parsing Programma, message: " + ex.getMessage());
					}
				}

			}
			db.close();
		}  catch (Exception ex){
			ex.printStackTrace();
			// The database is closed here too, and the failure reaches run() as a JSONException.
			db.close();
			throw new JSONException(ex.toString());
		}
	}

	//	Metodo che carica le informazioni
	private Programma caricaProgramma(JSONObject jso) throws Exception {
		
		// Any missing key or wrong type throws JSONException, and the caller drops this record.
		int id = jso.getInt("id");
		String ora = jso.getString("ora");
		String descrizione = jso.getString("descrizione");
		String tipo = jso.getString("tipo");
		String fascia = jso.getString("fascia");
		String nometelevisione = jso.getString("nometelevisione");
		int giorno = jso.getInt("giorno");
		int mese = jso.getInt("mese");
		int anno = jso.getInt("anno");
		String tramaepisodio = jso.getString("tramaepisodio");
		String titoloepisodio = jso.getString("titoloepisodio");
		String immagine = jso.getString("immagine");
		long secondi = jso.getLong("secondi");
		String inizio = jso.getString("inizio");
		String fine = jso.getString("fine");
		String link = jso.getString("link");
		String durata = jso.getString("durata");

		// Stored in a field as well as returned; only the last parsed record remains there.
		tempProgramma = new Programma(id, ora, descrizione,
										tipo, fascia, nometelevisione,
										giorno, mese, anno,
										tramaepisodio, titoloepisodio, immagine,
										secondi, inizio, fine, link, durata);
		return tempProgramma;
	}
}
