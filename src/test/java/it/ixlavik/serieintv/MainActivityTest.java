/*
 * Robolectric tests of MainActivity against a fresh Palinsesto server for each test, set up in
 * @Before to serve only today's day file and stopped in @After. They check a first online start,
 * which downloads, saves and loads the day, and a start with today's data already stored, which
 * skips the download. They also check the toasts for offline, failed and rejected downloads, and
 * the tabs, the back confirmation and the menu.
 */
package it.ixlavik.serieintv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import it.ixlavik.app.serieintv.db.TvDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The descriptions of the three SERA records of Palinsesto.giornata(), in file order; the
	 * afternoon record must not appear.
	 */
	static final List<String> STASERA = Arrays.asList("Don Matteo", "Un posto al sole", "Màre fuori");
	Palinsesto server;

	@Before
	public void avvia() throws Exception {
		server = new Palinsesto();
		// Any other path gets a 404, and every path asked for is logged in server.richieste, which
		// lets the tests check what was downloaded.
		server.file.put(Palinsesto.giorno(), Palinsesto.giornata().getBytes("UTF-8"));
	}

	@After
	public void ferma() {
		server.ferma();
	}

	@Test
	public void senzaDatiOnlineScaricaSalvaCaricaEMostraStasera() throws Exception {
		MainActivity activity = Palinsesto.principale();

		assertEquals(Palinsesto.giorno(), server.richieste.get(0));
		// The downloaded bytes are saved unchanged as programmi.json, both in the app's files
		// directory and on external storage.
		assertEquals(Palinsesto.giornata(), new String(Files.readAllBytes(new File(activity.getFilesDir(), "programmi.json").toPath()), "UTF-8"));
		assertEquals(Palinsesto.giornata(), new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "programmi.json").toPath()), "UTF-8"));
		TvDb db = new TvDb(activity);
		db.open();
		// All four records are stored, the afternoon one included, even though the list shown
		// holds only the evening ones.
		assertEquals(4, db.fetchCanale("OGGI").getCount());
		db.close();
		assertEquals(STASERA, Palinsesto.righe(activity));
		// There is no PREFERITI tab here because no favourite is stored; ShowProgrammaTest checks
		// that the tab appears once one is added.
		assertEquals(Arrays.asList("STASERA", "Canale 5", "Rai 1"), schede(activity));
	}

	@Test
	public void offlineMostraUnAvvisoESenzaDownload() throws Exception {
		Palinsesto.online(false);
		// buildActivity is called directly because Palinsesto.principale() would switch the
		// network back on; the sleep gives background work time to post, and idle() delivers what
		// it posted.
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Nessuna connessione ad Internet", ShadowToast.getTextOfLatestToast());
		assertTrue(server.richieste.isEmpty());

		// today's stored rows are still shown offline
		Palinsesto.carica(Palinsesto.giornata());
		// The network set offline above still holds for this second start.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Palinsesto.attendi(() -> STASERA.equals(Palinsesto.righe(activity)));
		assertFalse(server.richieste.contains(Palinsesto.giorno()));
	}

	@Test
	public void unDownloadFallitoOUnFileRifiutatoChiudeLAttesaEAvvisa() throws Exception {
		server.file.clear();
		Palinsesto.online(true);
		Robolectric.buildActivity(MainActivity.class).setup();
		Palinsesto.attendi(() -> "Errore durante il download dei dati".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog must not be left showing after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A count of 2 with an empty results array is a mismatch, and RegoleTest shows that the
		// parsing rejects such a file.
		server.file.put(Palinsesto.giorno(), "{\"count\":2,\"results\":[]}".getBytes("UTF-8"));
		Robolectric.buildActivity(MainActivity.class).setup();
		Palinsesto.attendi(() -> "Errore durante l'aggiornamento dei dati".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void conIDatiDiOggiNonScaricaEMostraLaLista() throws Exception {
		Palinsesto.carica(Palinsesto.giornata());
		MainActivity activity = Palinsesto.principale();

		assertFalse(server.richieste.contains(Palinsesto.giorno()));
		assertEquals(STASERA, Palinsesto.righe(activity));
	}

	@Test
	public void unaSchedaCanaleMostraIProgrammiDiOggiDelCanale() throws Exception {
		Palinsesto.carica(Palinsesto.giornata());
		final MainActivity activity = Palinsesto.principale();
		ActionBar barra = activity.getSupportActionBar();
		// Index 2 is the third tab in the list asserted below, the channel with three records in
		// the day file.
		barra.selectTab(barra.getTabAt(2));

		// That channel's three records come in file order, the afternoon one included, so a
		// channel tab is not limited to the evening.
		final List<String> rai1 = Arrays.asList("Don Matteo", "Il paradiso delle signore", "Màre fuori");
		Palinsesto.attendi(() -> rai1.equals(Palinsesto.righe(activity)));
		assertEquals(Arrays.asList("STASERA", "Canale 5", "Rai 1"), schede(activity));
	}

	@Test
	public void indietroChiedeConfermaNoRestaSiChiude() throws Exception {
		MainActivity activity = Palinsesto.principale();

		activity.onBackPressed();
		AlertDialog conferma = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sei sicuro di voler uscire?", ((TextView) conferma.findViewById(android.R.id.message)).getText().toString());
		conferma.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle() runs the click's posted work before isFinishing() is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ilMenuApreRicercaEInfo() throws Exception {
		MainActivity activity = Palinsesto.principale();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_search));
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_about));
		AboutActivity about = Palinsesto.apri(AboutActivity.class, shadowOf(activity).getNextStartedActivity());
		assertEquals("Serie in TV", ((TextView) about.findViewById(R.id.nomeapp)).getText().toString());
	}

	/**
	 * Returns the text of every action bar tab in tab order; ShowProgrammaTest uses it too.
	 */
	static List<String> schede(MainActivity activity) {
		ActionBar barra = activity.getSupportActionBar();
		String[] schede = new String[barra.getTabCount()];
		for (int i = 0; i < schede.length; i++) {
			schede[i] = barra.getTabAt(i).getText().toString();
		}
		return Arrays.asList(schede);
	}
}
