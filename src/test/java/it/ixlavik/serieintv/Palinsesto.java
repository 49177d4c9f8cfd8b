package it.ixlavik.serieintv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
}
