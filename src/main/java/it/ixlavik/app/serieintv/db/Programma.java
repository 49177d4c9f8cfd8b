/*
 * Carries one broadcast as parsed from the downloaded JSON, read-only after construction.
 * TvDb.insertProgramma copies each getter into the elencoprogrammi column of the same name, with
 * id going to _id. Many constructor parameters are Strings passed by position, so swapping two of
 * them still compiles but stores the values in the wrong columns.
 */
package it.ixlavik.app.serieintv.db;

/**
 * Classe rappresentante il record che si vuole inserire
 *
 */

public class Programma {
	/**
	 * Stored as _id, the table's primary key, so a second record with the same id is not inserted.
	 */
	private int id;
	private String ora;
	private String descrizione;
	private String tipo;
	/**
	 * Matched against 'SERA' by the STASERA query in TvDb.fetchCanale.
	 */
	private String fascia;
	/**
	 * Channel name, compared with the requested channel in fetchCanale.
	 */
	private String nometelevisione;
	/**
	 * giorno, mese and anno are compared with today's day, 1-based month and year in the
	 * date-filtered queries.
	 */
	private int giorno;
	private int mese;
	private int anno;
	private String tramaepisodio;
	private String titoloepisodio;
	private String immagine;
	private long secondi;
	/**
	 * inizio and fine are compared as text with the current time in the IN ONDA query.
	 */
	private String inizio;
	private String fine;
	private String link;
	private String durata;

	/**
	 * Note that _secondi comes after _immagine, not next to the other numbers.
	 */
	public Programma(int _id, String _ora, String _descrizione,
					String _tipo, String _fascia, String _nometelevisione,
					int _giorno, int _mese, int _anno,
					String _tramaepisodio, String _titoloepisodio, String _immagine,

					long _secondi, String _inizio, String _fine, String _link, String _durata) {

		this.id = _id;
		this.ora = _ora;
		this.descrizione = _descrizione;
		this.tipo = _tipo;
		this.fascia = _fascia;
		this.nometelevisione = _nometelevisione;
		this.giorno = _giorno;
		this.mese = _mese;
		this.anno = _anno;
		this.tramaepisodio = _tramaepisodio;
		this.titoloepisodio = _titoloepisodio;
		this.immagine = _immagine;

		this.secondi = _secondi;
		this.inizio = _inizio;
		this.fine = _fine;
		this.link = _link;
		this.durata=_durata;
	}
	
	public int getId() {
		return id;
	}
	
	public String getOra() {
		return ora;
	}
	public String getDescrizione() {
		return descrizione;
	}
	public String getTipo() {
		return tipo;
	}
	
	public String getFascia() {
		return fascia;
	}
	public String getNometelevisione() {
		return nometelevisione;
	}
	public int getGiorno() {
		return giorno;
	}
	public int getMese() {
		return mese;
	}
	public int getAnno() {
		return anno;
	}
	public String getTramaepisodio() {
		return tramaepisodio;
	}
	public String getTitoloepisodio() {
		return titoloepisodio;
	}
	public String getImmagine() {
		return immagine;
	}
	public long getSecondi() {
		return secondi;
	}
	public String getInizio() {
		return inizio;
	}
	public String getFine() {
		return fine;
	}
	
	public String getDurata() {
		return durata;
	}
	public String getLink() {
		return link;
	}

	
}
