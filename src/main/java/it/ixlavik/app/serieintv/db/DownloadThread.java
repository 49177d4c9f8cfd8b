package it.ixlavik.app.serieintv.db;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import it.ixlavik.app.serieintv.utils.Variables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

/**
 * Thread che scarica il palinsesto del giorno corrente
 *
 */
public class DownloadThread extends Thread {

	//	L'url del file da scaricare
	URL url;

	//La connection per il download
	URLConnection urlConnection;

	//Stream di input utilizzato per il download
	InputStream inputStream = null;

	//Handler a cui inviare i messaggi
	Handler handler;

	String UrlDownload;

	/**
	 * Constructor
	 * @param handler Handler a cui inviare il risultato del download
	 */
	public DownloadThread(Handler handler) {
		// The date parts are not zero-padded, so 5 March 2024 gives "telefilm-5-3-2024.txt"; the
		// file name follows the device's current date and time zone at construction, not at run().
		Calendar cal = Calendar.getInstance();
		
		// Data odierna usata nel nome del file
		int calday=cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based (January is 0), hence the +1.
		int calmonth=cal.get(Calendar.MONTH)+1;
		int calyear=cal.get(Calendar.YEAR);
		this.handler = handler;
		try {
			UrlDownload="http://www.palinsesto.example/app/telefilm-" + calday + "-" + calmonth +"-" + calyear + ".txt";
			this.url = new URL(UrlDownload);
		} catch (MalformedURLException ex) {
			// On a malformed URL, url stays null and run() fails with a NullPointerException when
			// it calls openConnection().
			ex.printStackTrace();
		}
	}

	/**
	 * Run the thread
	 */
	@Override
	public void run() {
		Log.i("LVUpdate/DOWNLOAD Thread"," *** Avvio della procedura di download ***  ");

		//	Creazione del buffer, per accogliere il download
		byte[] buffer = new byte[1024];
		// Holds the byte count of the last read, or -1 at end of stream.
		int current = 0;
        String read = "";  
        ByteArrayOutputStream body = new ByteArrayOutputStream();

		//	Messaggio che si vuole inviare all'handler
		Message message = new Message();
		//	Diventa true se la connessione o la lettura falliscono
		boolean errore = false;

		try {
			//	Apri la connessione con il server
			urlConnection = url.openConnection();
			//	Apri l'inputstresam per la connessione
			inputStream = urlConnection.getInputStream();
			//	Leggi finche' lo stream non e' terminato
			while ((current = inputStream.read(buffer)) != -1) {
	            //	Accoda i byte letti al corpo
				body.write(buffer, 0, current);
			}
			//	Chiudi lo stream di input
			inputStream.close();
		} catch (IOException e) {
			// A missing file or a read error is sent below with arg1 = DOWNLOAD_ERROR, and the
			// stream is closed.
			Log.e("LVUpdate/DOWNLOAD Callable", "Error During Input Stream close; " + e.getMessage());
			errore = true;
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ex) {
				Log.e("LVUpdate/DOWNLOAD Callable", "Error During Input Stream close; " + ex.getMessage());
			}
		}
		// The body is decoded once with the platform charset, so a multibyte character split
		// across two 1024-byte reads stays whole.
		read = new String(body.toByteArray());
		// arg1 is NO_ERROR only when the whole body was read; a failed download arrives with
		// DOWNLOAD_ERROR and the empty or partial string.
		try {
			//	Scrivi nel messaggio il codice
			message.what = Variables.DOWNLOAD_FINISHED;
			//	Scrivi il risultato del download nel campo obj
			message.obj = read;
			//	Il messaggio riusci?
			message.arg1 = errore ? Variables.DOWNLOAD_ERROR : Variables.NO_ERROR;
		} catch (Exception e) {
			message.arg1 = Variables.DOWNLOAD_ERROR;
		}
		// DOWNLOAD_FINISHED marks the download result; ParsingThread uses PARSING_FINISHED, so one
		// handler can tell the two apart.
		this.handler.sendMessage(message);
	}

	/**
	 * Cancel the thread
	 */
	public void cancel() {
		// Closing the stream first makes a read blocked in run() fail, since interrupt() alone
		// does not unblock socket I/O.
		try {
			if (inputStream != null) {
				inputStream.close();
			}
			// Skipped if close() throws, because the catch jumps past it.
			interrupt();
		} catch (IOException e) {
			Log.e("THREAD CANCEL ERROR","ERROR WHILE CLOSING CONNECTION");
		} 
	}

}
