/*
 * Each test builds its input with Palinsesto's record and json helpers, stores it through
 * Palinsesto.carica and reads it back through descrizioni. Only the download test starts the
 * helper server, running DownloadThread on the test thread and collecting its messages through a
 * main-looper handler.
 */
package it.ixlavik.serieintv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import it.ixlavik.app.serieintv.db.DownloadThread;
import it.ixlavik.app.serieintv.db.Preferiti;
import it.ixlavik.app.serieintv.db.PreferitiDb;
import it.ixlavik.app.serieintv.db.TvDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The rules that the jobs rest on: parsing, the channel filters, the favourites' WHERE and the download's decoding. */
@RunWith(RobolectricTestRunner.class)
public class RegoleTest {

	/**
	 * Collects the descrizione of each row that fetchCanale returns for the given key, in cursor
	 * order, and closes the cursor and the database before returning.
	 */
	static List<String> descrizioni(String canale) {
		TvDb db = new TvDb(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.fetchCanale(canale);
		List<String> descrizioni = new ArrayList<String>();
		while (c.moveToNext()) {
			descrizioni.add(c.getString(c.getColumnIndex("descrizione")));
		}
		c.close();
		db.close();
		return descrizioni;
	}

	@Test
	public void ilParsingScartaUnCountSbagliatoEUnRecordIncompleto() {
		String uno = Palinsesto.record(1, "SERA", "Rai 1", "Uno");
		String due = Palinsesto.record(2, "SERA", "Rai 1", "Due");
		// The count says 3 but only 2 records follow, so not even the 2 valid ones are stored.
		Palinsesto.carica("{\"count\":3,\"results\":[" + uno + "," + due + "]}");
		assertEquals(0, descrizioni("TUTTI").size());

		String senzaLink = Palinsesto.record(3, "SERA", "Rai 1", "Tre").replace(",\"link\":\"http://link.example/3\"", "");
		Palinsesto.carica(Palinsesto.json(uno, senzaLink, due));
		// Here the count matches, so only the record missing its link is dropped and the others
		// are kept in file order.
		assertEquals(Arrays.asList("Uno", "Due"), descrizioni("TUTTI"));
	}

	@Test
	public void fetchCanaleFiltraStaseraInOndaEICanaliConApostrofo() {
		TimeZone fuso = TimeZone.getDefault();
		// a zone where it is now between 15:00 and 16:00, where a 12-hour clock reads 3
		int scarto = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// For example, at 09:xx UTC the offset is +6, giving 15:xx. At 00:xx UTC it would be +15,
		// so 24 is taken off to give GMT-9, which is 15:xx on the day before.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", scarto > 14 ? scarto - 24 : scarto)));
		try {
			Calendar cal = Calendar.getInstance();
			String data = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
			int oggi = cal.get(Calendar.DAY_OF_MONTH);
			// Moves the record to day oggi % 28 + 1, which never equals today: 5 becomes 6 and 28
			// becomes 1.
			String ieri = Palinsesto.record(3, "SERA", "Rete d'Italia", "Ieri").replace("\"giorno\":" + oggi, "\"giorno\":" + (oggi % 28 + 1));
			String finito = Palinsesto.record(2, "POMERIGGIO", "Rete d'Italia", "Pomeriggio").replace("\"x\",\"fine\":\"y", "\"" + data + " 12:00:00\",\"fine\":\"" + data + " 14:00:00");
			String inOnda = Palinsesto.record(4, "POMERIGGIO", "Rai 1", "In onda").replace("\"x\",\"fine\":\"y", "\"" + data + " 14:00:00\",\"fine\":\"" + data + " 17:00:00");
			Palinsesto.carica(Palinsesto.json(Palinsesto.record(1, "SERA", "Rai 1", "Sera"), finito, ieri, inOnda));

			// Only today's evening record appears; the one moved to another day is left out even
			// though it is SERA.
			assertEquals(Arrays.asList("Sera"), descrizioni("STASERA"));
			// Only the record whose 14:00 to 17:00 window holds the current 15:xx appears; the
			// 12:00 to 14:00 record has already ended.
			assertEquals(Arrays.asList("In onda"), descrizioni("IN ONDA"));
			// A name containing an apostrophe still matches, and only that channel's record for
			// today comes back.
			assertEquals(Arrays.asList("Pomeriggio"), descrizioni("Rete d'Italia"));
		} finally {
			TimeZone.setDefault(fuso);
		}
	}

	@Test
	public void fetchSqlpreferitiUnisceIPreferitiConGliApici() {
		PreferitiDb db = new PreferitiDb(RuntimeEnvironment.getApplication());
		assertNull(db.fetchSqlpreferiti());
		db.open();
		db.addPreferiti(new Preferiti(0, "Grey's Anatomy"));
		db.addPreferiti(new Preferiti(0, "Don Matteo"));
		db.close();

		// Each title becomes descrizione = '...' with its apostrophe doubled, and the titles are
		// joined by OR in insertion order.
		assertEquals(" descrizione = 'Grey''s Anatomy'  OR descrizione = 'Don Matteo' ", db.fetchSqlpreferiti());
	}

	@Test
	public void ilDownloadNonSpezzaUnaLetteraAccentataTraDueLetture() throws Exception {
		Palinsesto server = new Palinsesto();
		StringBuilder corpo = new StringBuilder();
		for (int i = 0; i < 1023; i++) {
			corpo.append('a');
		}
		// 'è' takes two bytes in UTF-8, at offsets 1023 and 1024, so a 1024-byte read ends inside
		// it.
		corpo.append("è perché è così");
		server.file.put(Palinsesto.giorno(), corpo.toString().getBytes("UTF-8"));
		final List<Message> ricevuti = new ArrayList<Message>();
		new DownloadThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles a Message once handleMessage
				// returns.
				ricevuti.add(Message.obtain(msg));
			}
		}).run();
		shadowOf(Looper.getMainLooper()).idle();
		server.ferma();

		assertEquals(1, ricevuti.get(0).what);
		assertEquals(corpo.toString(), ricevuti.get(0).obj);
	}
}
