/*
 * Holds app-wide constants: the server base address, the local file name, the message codes the
 * download and parsing threads send to the UI handler, and the SQLite schema for the programmes
 * and favourites tables. The CREATE statements are built from the column names in ProgrammiMD and
 * PreferitiMD. Renaming a key there renames the column in newly created tables, while existing
 * tables, guarded by IF NOT EXISTS, keep the old name.
 */
package it.ixlavik.app.serieintv.utils;

import android.provider.BaseColumns;

public class Variables {
	
	public static final String URLsito = "http://www.palinsesti.example/app/";
	
	/**
	 * This name is used for both the external-storage copy and the internal copy of the downloaded
	 * JSON.
	 */
	public static final String FILE_PROGRAMMI = "programmi.json";
	
    /**
     * Sent as Message.what; MainActivity's handler switches on these two values.
     */
    public static final int DOWNLOAD_FINISHED = 1; //flag for message of download completed
    public static final int PARSING_FINISHED = 2; //flag for message that parsing has finished

    /**
     * Sent as Message.arg1 to tell success from failure within either phase.
     */
    public static final int NO_ERROR = 0; //flag for message no error
    public static final int DOWNLOAD_ERROR = -1; //flag for message in case of error with download process
    
	
	public static class TablesCreationPreferiti {
		 // Preferiti Table
		 public static final String PREFERITI_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+PreferitiMD.PREFERITI_TABLE+" (" +
				"id  INTEGER UNIQUE NOT NULL Primary Key" +
				", "+PreferitiMD.DESCRIZIONE_PREFERITI_KEY+ " varchar(255) default NULL" +
				");";
		 
	 }
	
	 /**
	  * SQLite accepts column types such as int(11), bigint(20) or datetime through type affinity
	  * and does not enforce the declared lengths.
	  */
	 public static class TablesCreationProgrammi {
		 // Programmi Table
		 public static final String PROGRAMMI_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+ProgrammiMD.PROGRAMMI_TABLE+" (" +
				"_id  INTEGER UNIQUE NOT NULL Primary Key" +
				", "+ProgrammiMD.ORA_KEY+ " varchar(50) default NULL" +
				", "+ProgrammiMD.DESCRIZIONE_KEY+ " varchar(255) default NULL" +
				", "+ProgrammiMD.TIPO_KEY+ " varchar(250) default NULL" +
				", "+ProgrammiMD.FASCIA_KEY+ " varchar(50) default NULL" +
				", "+ProgrammiMD.NOMETELEVISIONE_KEY+ " varchar(255) default NULL" +
				", "+ProgrammiMD.GIORNO_KEY+ " int(11) default '0'" +
				", "+ProgrammiMD.MESE_KEY+ " int(11) default '0'" +
				", "+ProgrammiMD.ANNO_KEY+ " int(11) default '0'" +
				", "+ProgrammiMD.TRAMAEPISODIO_KEY+ " text" +
				", "+ProgrammiMD.TITOLOEPISODIO_KEY+ " varchar(250) default NULL" +
				", "+ProgrammiMD.IMMAGINE_KEY+ " varchar(250) default NULL" +
				", "+ProgrammiMD.SECONDI_KEY+ " bigint(20) default '0'" +
				", "+ProgrammiMD.INIZIO_KEY+ " datetime default NULL" +
				", "+ProgrammiMD.FINE_KEY+ " datetime default NULL" +
				", "+ProgrammiMD.LINK_KEY+ " varchar(255) default NULL" +
				", "+ProgrammiMD.DURATA_KEY+ " varchar(250) default NULL" +
				");";
		 
	 }	 
	 
	 /**
		 * Metadata for Programmi table
		 */ 	 
	 public static class ProgrammiMD {
		 public static final String PROGRAMMI_TABLE = "elencoprogrammi";
		  public static final String ORA_KEY = "ora";
		  public static final String DESCRIZIONE_KEY = "descrizione";
		  public static final String TIPO_KEY = "tipo";
		  public static final String FASCIA_KEY = "fascia";
		  public static final String NOMETELEVISIONE_KEY = "nometelevisione";
		  public static final String GIORNO_KEY = "giorno";
		  public static final String MESE_KEY = "mese";
		  public static final String ANNO_KEY = "anno";
		  public static final String TRAMAEPISODIO_KEY = "tramaepisodio";
		  public static final String TITOLOEPISODIO_KEY = "titoloepisodio";
		  public static final String IMMAGINE_KEY = "immagine";
		  public static final String SECONDI_KEY = "secondi";
		  public static final String INIZIO_KEY = "inizio";
		  public static final String FINE_KEY = "fine";
		  public static final String LINK_KEY = "link";
		  public static final String DURATA_KEY = "durata";
		  /**
		   * BaseColumns._ID is "_id", the same name written literally as the primary key in
		   * PROGRAMMI_TABLE_CREATE; the two must stay equal for cursor lookups by ID to work.
		   */
		  public static final String ID = BaseColumns._ID;
	 }

	 /**
	 * Metadata for Preferiti table
	 */ 	 
	 public static class PreferitiMD {
		 public static final String PREFERITI_TABLE = "preferiti";
		  /**
		   * Must equal the literal "id" primary key in PREFERITI_TABLE_CREATE.
		   */
		  public static final String ID_PREFERITI_KEY = "id";
		  public static final String DESCRIZIONE_PREFERITI_KEY = "descrizione";
	 }

}
