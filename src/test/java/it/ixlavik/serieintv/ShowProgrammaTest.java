/*
 * Robolectric tests of the two detail screens, ShowProgramma and ShowProgrammaSucc, reached either
 * by clicking list rows or by intents carrying the pid, SqlSend and tipo extras. Each test gets a
 * fresh Palinsesto server, which also becomes the JVM's HTTP proxy so that image URLs reach it,
 * and today's four records are stored in advance. The static helpers click a row, open a detail
 * and wait for it to load, read a text and check a favourite; SearchActivityTest reuses them.
 */
package it.ixlavik.serieintv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.ixlavik.app.serieintv.db.Preferiti;
import it.ixlavik.app.serieintv.image.ImageLoader;
import it.ixlavik.app.serieintv.db.PreferitiDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowProgrammaTest {
	Palinsesto server;

	@Before
	public void avvia() throws Exception {
		server = new Palinsesto();
		// With today's rows already stored, MainActivity skips the day download, so the server
		// only has to serve the images a test puts in it.
		Palinsesto.carica(Palinsesto.giornata());
	}

	@After
	public void ferma() {
		server.ferma();
	}

	/** Clicks a row of the activity's list and returns the intent that the click starts. */
	static Intent clicca(Activity activity, int posizione) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Lays out the list so that its rows exist as child views before the click.
		shadowOf(list).populateItems();
		assertTrue(shadowOf(list).performItemClick(posizione));
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T dettaglio(Class<T> classe, Intent intent) throws Exception {
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		final T activity = Palinsesto.apri(classe, intent);
		// The tests take linear1 turning visible as the sign that the details have loaded.
		Palinsesto.attendi(() -> activity.findViewById(R.id.linear1).getVisibility() == View.VISIBLE);
		return activity;
	}

	static String testo(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean preferito(Activity activity, String descrizione) {
		PreferitiDb db = new PreferitiDb(activity);
		db.open();
		// A count above zero means the description is stored as a favourite.
		boolean preferito = db.contatoreProgramma(descrizione) > 0;
		db.close();
		return preferito;
	}

	@Test
	public void unaRigaApreIlDettaglioConIVicini() throws Exception {
		MainActivity main = Palinsesto.principale();
		ShowProgramma activity = dettaglio(ShowProgramma.class, clicca(main, 1));

		assertEquals("Un posto al sole", testo(activity, R.id.textTitolo));
		assertEquals("Trama 2", testo(activity, R.id.tramaepisodio));
		// 21:12 comes from the record's ora, which is 21: followed by 10 + id, here with id 2.
		assertEquals("21:12", testo(activity, R.id.ora));
		assertEquals("Canale 5", testo(activity, R.id.nomecanaletelevisivo));
		// The star is hidden because nothing is a favourite yet.
		assertEquals(View.GONE, activity.findViewById(R.id.imagePref).getVisibility());
		assertEquals("Don Matteo", testo(activity, R.id.buttonDietro));
		// The back and forward buttons carry the titles of rows 0 and 2 of the evening list.
		assertEquals("Màre fuori", testo(activity, R.id.buttonAvanti));

		ShowProgramma primo = dettaglio(ShowProgramma.class, clicca(main, 0));
		// The first row has nothing before it, so only forward is enabled.
		assertFalse(primo.findViewById(R.id.buttonDietro).isEnabled());
		assertTrue(primo.findViewById(R.id.buttonAvanti).isEnabled());
	}

	@Test
	public void avantiEIndietroPassanoTraLeDueSchermate() throws Exception {
		Intent riga = clicca(Palinsesto.principale(), 1);
		ShowProgramma activity = dettaglio(ShowProgramma.class, riga);

		activity.findViewById(R.id.buttonAvanti).performClick();
		Intent avanti = shadowOf(activity).getNextStartedActivity();
		// The other screen class is started with the same SqlSend query, so the neighbours keep
		// coming from the same list.
		assertEquals(riga.getStringExtra("SqlSend"), avanti.getStringExtra("SqlSend"));
		ShowProgrammaSucc succ = dettaglio(ShowProgrammaSucc.class, avanti);
		assertEquals("Màre fuori", testo(succ, R.id.textTitolo));
		// The third row is the last one, so forward is disabled.
		assertFalse(succ.findViewById(R.id.buttonAvanti).isEnabled());

		succ.findViewById(R.id.buttonDietro).performClick();
		ShowProgramma indietro = dettaglio(ShowProgramma.class, shadowOf(succ).getNextStartedActivity());
		assertEquals("Un posto al sole", testo(indietro, R.id.textTitolo));
		indietro.findViewById(R.id.buttonDietro).performClick();
		// Each step switches class: back from ShowProgrammaSucc opens ShowProgramma, and back
		// again opens ShowProgrammaSucc on the first row.
		assertEquals("Don Matteo", testo(dettaglio(ShowProgrammaSucc.class, shadowOf(indietro).getNextStartedActivity()), R.id.textTitolo));
	}

	@Test
	public void preferitiConIlBottoneEIlMenuEPoiLaSchedaPreferiti() throws Exception {
		ShowProgramma activity = dettaglio(ShowProgramma.class, clicca(Palinsesto.principale(), 1));
		View stella = activity.findViewById(R.id.imagePref);

		// The button toggles: the first press shows the star and stores the favourite, and the
		// second hides the star and removes it.
		activity.findViewById(R.id.buttonPreferiti).performClick();
		assertEquals(View.VISIBLE, stella.getVisibility());
		assertTrue(preferito(activity, "Un posto al sole"));
		activity.findViewById(R.id.buttonPreferiti).performClick();
		assertEquals(View.GONE, stella.getVisibility());
		assertFalse(preferito(activity, "Un posto al sole"));

		ShowProgrammaSucc succ = dettaglio(ShowProgrammaSucc.class, new Intent(activity, ShowProgrammaSucc.class)
				.putExtra("pid", "2").putExtra("SqlSend", "SELECT * FROM elencoprogrammi").putExtra("tipo", "programma"));
		// The menu item adds the favourite too.
		shadowOf(succ).clickMenuItem(R.id.menu_preferiti);
		assertEquals(View.VISIBLE, succ.findViewById(R.id.imagePref).getVisibility());
		assertTrue(preferito(succ, "Un posto al sole"));

		MainActivity main = Palinsesto.principale();
		// With a favourite stored, a PREFERITI tab appears in second place.
		assertEquals(Arrays.asList("STASERA", "PREFERITI", "Canale 5", "Rai 1"), MainActivityTest.schede(main));
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		// Selecting that tab starts PreferitiActivity.
		Intent aperta = shadowOf(main).getNextStartedActivity();
		assertEquals(PreferitiActivity.class.getName(), aperta.getComponent().getClassName());
		PreferitiActivity preferiti = Palinsesto.apri(PreferitiActivity.class, aperta);
		assertEquals(Arrays.asList("Un posto al sole"), Palinsesto.righe(preferiti));
		// A detail opened from the favourites list shows the star.
		assertEquals(View.VISIBLE, dettaglio(ShowProgramma.class, clicca(preferiti, 0)).findViewById(R.id.imagePref).getVisibility());
		shadowOf(preferiti).clickMenuItem(R.id.menu_home);
		assertEquals(MainActivity.class.getName(), shadowOf(preferiti).getNextStartedActivity().getComponent().getClassName());

		shadowOf(succ).clickMenuItem(R.id.menu_preferiti);
		assertFalse(preferito(succ, "Un posto al sole"));
		PreferitiDb db = new PreferitiDb(succ);
		db.open();
		db.addPreferiti(new Preferiti(0, "Non in onda"));
		db.close();
		// Reopening the favourites screen with the same intent lists nothing and shows a toast.
		assertTrue(Palinsesto.righe(Palinsesto.apri(PreferitiActivity.class, aperta)).isEmpty());
		assertEquals("Oggi non c'è nessuno dei tuoi programmi preferiti in tv", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iPreferitiAttendonoIDettagliEUnPidSenzaRigaApreComunque() throws Exception {
		List<Runnable> sospesi = new ArrayList<Runnable>();
		// AsyncTasks are queued in sospesi instead of run, so both screens stay without their
		// details.
		ShadowPausedAsyncTask.overrideExecutor(sospesi::add);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowProgramma.class).putExtra("pid", "2")
				.putExtra("SqlSend", "SELECT * FROM elencoprogrammi").putExtra("tipo", "main");
		ShowProgramma activity = Palinsesto.apri(ShowProgramma.class, intent);
		final ShowProgrammaSucc succ = Palinsesto.apri(ShowProgrammaSucc.class, new Intent(intent).setClass(activity, ShowProgrammaSucc.class));
		// the menu item, reachable before the details have loaded, does nothing until then
		shadowOf(activity).clickMenuItem(R.id.menu_preferiti);
		shadowOf(succ).clickMenuItem(R.id.menu_preferiti);
		// reset() restores the normal executor, and the held tasks are then run by hand.
		ShadowPausedAsyncTask.reset();
		for (Runnable sospeso : sospesi) {
			sospeso.run();
		}
		Palinsesto.attendi(() -> succ.findViewById(R.id.linear1).getVisibility() == View.VISIBLE);
		// Neither early menu click stored anything, so the star stays hidden after loading.
		assertEquals(View.GONE, activity.findViewById(R.id.imagePref).getVisibility());

		// no row for the pid: the screen still opens, and there is no title to add
		ShowProgrammaSucc senzaRiga = dettaglio(ShowProgrammaSucc.class, new Intent(intent).setClass(activity, ShowProgrammaSucc.class).putExtra("pid", "99"));
		senzaRiga.findViewById(R.id.buttonPreferiti).performClick();
		// A null WHERE from fetchSqlpreferiti shows that the favourites table stayed empty,
		// including after the early menu clicks.
		assertNull(new PreferitiDb(activity).fetchSqlpreferiti());
	}

	@Test
	public void condividiLinkEHome() throws Exception {
		ShowProgramma activity = dettaglio(ShowProgramma.class, clicca(Palinsesto.principale(), 1));

		activity.findViewById(R.id.buttonShare).performClick();
		Intent condividi = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, condividi.getAction());
		Intent invio = condividi.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invio.getAction());
		// The subject joins the title, time and channel of record 2, and the text is its link.
		assertEquals("Un posto al sole alle 21:12 su Canale 5", invio.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://link.example/2", invio.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).clickMenuItem(R.id.menu_condividi);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.buttonLink).performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		// The link button and its menu item both open the record's link with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://link.example/2", link.getDataString());
		shadowOf(activity).clickMenuItem(R.id.menu_url);
		assertEquals("http://link.example/2", shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Home returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void leImmaginiVengonoDallUrlDellaRiga() throws Exception {
		// Record 2's image URL reaches the server through the proxy as /2.png; any other image
		// path gets a 404.
		server.file.put("/2.png", png(Color.RED));
		MainActivity main = Palinsesto.principale();
		ListView list = (ListView) main.findViewById(R.id.list);
		final ImageView miniatura = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_image);
		Palinsesto.attendi(() -> miniatura.getDrawable() != null);
		assertEquals(Color.RED, ((BitmapDrawable) miniatura.getDrawable()).getBitmap().getPixel(0, 0));

		final ImageView grande = (ImageView) dettaglio(ShowProgramma.class, clicca(main, 1)).findViewById(R.id.imageView1);
		Palinsesto.attendi(() -> grande.getDrawable() != null);
		assertEquals(Color.RED, ((BitmapDrawable) grande.getDrawable()).getBitmap().getPixel(0, 0));
		// scaled down for the list, larger for the detail screen
		assertEquals(100, ((BitmapDrawable) miniatura.getDrawable()).getBitmap().getWidth());
		// The PNG is 400 pixels wide. The list loader asks for 70: 400/2 = 200 and 400/4 = 100
		// stay at or above 70 but 400/8 = 50 does not, so scale 4 gives 100. The detail loader's
		// 300 already fails at 400/2 = 200, so scale 1 keeps 400.
		assertEquals(400, ((BitmapDrawable) grande.getDrawable()).getBitmap().getWidth());

		// A recycled row that now asks for another URL keeps the earlier image off, and a failed URL leaves it empty
		final ImageView riciclata = new ImageView(main);
		// A new loader starts with an empty cache of its own, so both URLs are fetched.
		ImageLoader loader = new ImageLoader(main);
		server.file.put("/3.png", png(Color.BLUE));
		loader.DisplayImage("http://img.example/3.png", riciclata);
		// This call replaces the URL the view asks for before the first download ends; the first
		// bitmap then fails the URL check, and the missing image decodes to null.
		loader.DisplayImage("http://img.example/mancante.png", riciclata);
		Palinsesto.attendi(() -> server.richieste.containsAll(Arrays.asList("/3.png", "/mancante.png")));
		Thread.sleep(300);
		// The sleep gives the downloads time to post, and idle() runs whatever they posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(riciclata.getDrawable());
	}

	/**
	 * Builds a 400 by 400 PNG of one colour; PNG is lossless, so the pixel read back is exact.
	 */
	static byte[] png(int colore) {
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colore);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
