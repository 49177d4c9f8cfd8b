/*
 * Holds one favourite: a numeric id and its descrizione, read-only once built.
 */
package it.ixlavik.app.serieintv.db;

public class Preferiti {
	private int id;
	private String descrizione;

	public Preferiti(int _id, String _descrizione) {
		this.id = _id;
		this.descrizione = _descrizione;
	}

	public int getId() {
		return id;
	}
	public String getDescrizione() {
		return descrizione;
	}
}
