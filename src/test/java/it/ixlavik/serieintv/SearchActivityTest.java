/*
 * Types queries into SearchActivity's search field over the four stored records, checks which
 * descriptions are listed, then opens the detail of the second result.
 */
package it.ixlavik.serieintv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void ilTestoCercatoElencaIProgrammiCheLoContengono() throws Exception {
		Palinsesto.carica(Palinsesto.giornata());
		SearchActivity activity = Palinsesto.apri(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		SearchView ricerca = (SearchView) activity.findViewById(R.id.search);

		// Only the second record's description contains this text.
		ricerca.setQuery("o al", false);
		assertEquals(Arrays.asList("Un posto al sole"), Palinsesto.righe(activity));
		// An empty query lists nothing.
		ricerca.setQuery("", false);
		assertTrue(Palinsesto.righe(activity).isEmpty());
		// The three descriptions that contain an n appear in file order; the fourth has none.
		ricerca.setQuery("n", false);
		assertEquals(Arrays.asList("Don Matteo", "Un posto al sole", "Il paradiso delle signore"), Palinsesto.righe(activity));

		ShowProgramma dettaglio = ShowProgrammaTest.dettaglio(ShowProgramma.class, ShowProgrammaTest.clicca(activity, 1));
		assertEquals("Un posto al sole", ShowProgrammaTest.testo(dettaglio, R.id.textTitolo));
		// The back button names the first search result, so the detail's neighbours come from the
		// search list.
		assertEquals("Don Matteo", ShowProgrammaTest.testo(dettaglio, R.id.buttonDietro));
	}
}
