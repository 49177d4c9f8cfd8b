package it.ixlavik.serieintv;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Palinsesto server;

	@Before
	public void avvia() throws Exception {
		server = new Palinsesto();
		server.file.put(Palinsesto.giorno(), Palinsesto.giornata().getBytes("UTF-8"));
	}

	@After
	public void ferma() {
		server.ferma();
	}

	@Test
	public void senzaDatiOnlineScaricaEMostraStasera() throws Exception {
		Palinsesto.online(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		Palinsesto.attendi(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		System.out.println(activity.getSupportActionBar().getTabCount());
	}
}
