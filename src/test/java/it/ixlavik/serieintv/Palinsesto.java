package it.ixlavik.serieintv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import it.ixlavik.app.serieintv.db.ParsingThread;
import it.ixlavik.app.serieintv.db.TvDb;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: an HTTP server that the app reaches through the JVM's proxy setting, today's day
 * file, the device's network state and the main looper pump.
 */
public class Palinsesto {
	final Map<String, byte[]> file = new ConcurrentHashMap<String, byte[]>();
	final List<String> richieste = new CopyOnWriteArrayList<String>();
	final HttpServer server;

	Palinsesto() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", scambio -> {
			String path = scambio.getRequestURI().getPath();
			richieste.add(path);
			byte[] corpo = file.get(path);
			scambio.sendResponseHeaders(corpo == null ? 404 : 200, corpo == null ? -1 : corpo.length);
			if (corpo != null) {
				try (OutputStream os = scambio.getResponseBody()) {
					os.write(corpo);
				}
			}
			scambio.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	void ferma() {
		server.stop(0);
	}

	static String giorno() {
		Calendar cal = Calendar.getInstance();
		return "/app/telefilm-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR) + ".txt";
	}

	/** One record of today's file, in the server's format. */
	static String record(int id, String fascia, String canale, String descrizione) {
		Calendar cal = Calendar.getInstance();
		return "{\"id\":" + id + ",\"ora\":\"21:" + (10 + id) + "\",\"descrizione\":\"" + descrizione + "\",\"tipo\":\"Serie\",\"fascia\":\"" + fascia
				+ "\",\"nometelevisione\":\"" + canale + "\",\"giorno\":" + cal.get(Calendar.DAY_OF_MONTH) + ",\"mese\":" + (cal.get(Calendar.MONTH) + 1)
				+ ",\"anno\":" + cal.get(Calendar.YEAR) + ",\"tramaepisodio\":\"Trama " + id + "\",\"titoloepisodio\":\"Ep " + id
				+ "\",\"immagine\":\"http://img.example/" + id + ".png\",\"secondi\":3600,\"inizio\":\"x\",\"fine\":\"y\",\"link\":\"http://link.example/" + id
				+ "\",\"durata\":\"60\"}";
	}

	static String json(String... records) {
		return "{\"count\":" + records.length + ",\"results\":[" + String.join(",", records) + "]}";
	}

	/** Four rows: two this evening on Rai 1, one in the afternoon on Rai 1, one this evening on Canale 5. */
	static String giornata() {
		return json(record(1, "SERA", "Rai 1", "Don Matteo"), record(2, "SERA", "Canale 5", "Un posto al sole"),
				record(3, "POMERIGGIO", "Rai 1", "Il paradiso delle signore"), record(4, "SERA", "Rai 1", "Màre fuori"));
	}

	static void online(boolean connessa) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connessa ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Pumps the main looper until the condition holds, for at most ten seconds. */
	static void attendi(Callable<Boolean> condizione) throws Exception {
		long fine = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condizione.call()) {
				return;
			}
			if (System.currentTimeMillis() > fine) {
				throw new AssertionError("condizione non raggiunta");
			}
			Thread.sleep(20);
		}
	}

	/** Loads a day file into the database as the app does after a download. */
	static void carica(String json) {
		new ParsingThread(json, new TvDb(RuntimeEnvironment.getApplication()), new Handler(Looper.getMainLooper())).run();
	}

	/** Starts MainActivity online from the manifest's launcher intent and waits for its list. */
	static MainActivity principale() throws Exception {
		online(true);
		Intent avvio = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("it.ixlavik.serieintv");
		MainActivity activity = apri(MainActivity.class, avvio);
		final ListView list = (ListView) activity.findViewById(R.id.list);
		attendi(() -> list.getAdapter() != null);
		return activity;
	}

	static <T extends Activity> T apri(Class<T> classe, Intent intent) {
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** The descrizione of each row that the list shows. */
	static List<String> righe(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> righe = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			righe.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.descrizione)).getText().toString());
		}
		return righe;
	}
}
