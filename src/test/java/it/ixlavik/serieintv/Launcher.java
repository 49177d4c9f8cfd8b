package it.ixlavik.serieintv;

import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs MainActivity, online, from the manifest's launcher intent, lets the download,
 * the parsing and the list finish, and prints the tabs and the rows shown. Plain `mvn test` leaves
 * it out; `mvn test -Dtest=Launcher -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void avvia() throws Exception {
		MainActivity activity = Palinsesto.principale();
		ListView list = (ListView) activity.findViewById(R.id.list);
		ActionBar barra = activity.getSupportActionBar();
		for (int i = 0; i < barra.getTabCount(); i++) {
			System.out.println("TAB: " + barra.getTabAt(i).getText());
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View riga = list.getAdapter().getView(i, null, list);
			System.out.println("RIGA: " + testo(riga, R.id.ora) + " | " + testo(riga, R.id.nometelevisione) + " | "
					+ testo(riga, R.id.descrizione) + " | " + testo(riga, R.id.tipo));
		}
	}

	private static CharSequence testo(android.view.View riga, int id) {
		return ((TextView) riga.findViewById(id)).getText();
	}
}
