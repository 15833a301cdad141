/*
 * Wraps the SQL statements on the quote table tbzitate and the view vwzitate in static methods.
 * Each method builds its SQL, prepares it through DBConnection, reads the first row or column, and
 * turns it into an int, String, Zitat, list or ResultSet. Apart from getOK, every method catches
 * the exceptions raised inside its try block, shows an error dialog and returns a fallback such as
 * -1, 0, false, "", an unfilled Zitat, an empty list or null, so callers must check for those
 * values. Writes go through DBConnection's beginTransaction, commitTransaction and
 * rollbackTransaction. The class also holds shared static state: lPos, the row offset last chosen
 * by the navigating getZitat, which first asks getAnzahl with the same filters how many rows
 * exist; and the von/bis and Stichwort filter fields, which the setters fill and getZitateSet
 * reads.
 */
package evvalor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

// Klasse mit allen Zugriffen auf die Zitatetabelle
// nicht instanziierbar, die Methoden sind statisch
// verwendete Quellen: tbzitate, vwzitate

public class ZitateDB
{
   /**
    * Seeded with the current time and used only by the navigating getZitat to pick a random
    * offset.
    */
   private static  Random r = new Random( System.currentTimeMillis() );
   /**
    * Offset of the row last chosen by the navigating getZitat, counted from 0 within the filtered
    * rows. It is -1 until the first pick, and every caller shares it because it is static.
    */
   private static  int lPos = -1;

   /**
    * Filter state read only by getZitateSet. The kategorie and nummer bounds are inclusive BETWEEN
    * limits that default to 1 through 999; the other queries take their filters as parameters
    * instead.
    */
   private static int vonKategorie = 1;
   private static int bisKategorie = 999;
   private static int vonNummer = 1;
   private static int bisNummer = 999;
   /**
    * When true, getZitateSet adds a LIKE condition and binds sStichwort wrapped in % signs, so a
    * keyword matches anywhere inside spruch.
    */
   private static boolean bStichwort = false;
   private static String sStichwort = "";


   /**
    * Private so no instance can be created; everything is reached through the static methods.
    */
   private ZitateDB()
   {
      // eigentlich unnötig
   }


   /**
    * Unlike every other method here, lets exceptions from executeScalarCheck reach the caller. A
    * missing table or a broken connection therefore surfaces as an exception rather than a dialog,
    * and a non-null COUNT(*) result yields true.
    */
   public static boolean getOK() throws Exception
   {
      String sql = " SELECT COUNT(*) ";
      sql += " FROM tbzitate ";

      Object obj = DBConnection.executeScalarCheck( sql );

      // wenn DB OK, ist obj nie null und wir machen weiter,
      // sonst wurde die Exception weitergereicht
      if ( obj != null )
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   
   /**
    * Called by insertZitat to report the ID after an insert. Returns -1 when MAX(ID) is SQL NULL,
    * as on an empty table, or when the query fails after the dialog is shown.
    */
   private static int getMaxID()
   {
      String sql = " SELECT MAX(ID) ";
      sql += " FROM tbzitate ";
   
      Object obj;
      int retValue = -1;
      
      try
      {
         obj = DBConnection.executeScalar( sql );

         if ( obj != null )
         {
             // The cast expects the driver to return the scalar as an Integer; any other type
             // throws ClassCastException, which the catch below turns into the dialog and -1.
             retValue = ((Integer) obj).intValue();  
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim MAX-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;   
   }


   /**
    * Returns true when a row with exactly this ID exists and false after the dialog on error. The
    * try-with-resources closes the prepared statement when the block ends.
    */
   public static boolean isZitatVorhanden( int ID )
   {
      String sql = " SELECT COUNT(*) ";
      sql += " FROM tbzitate";
      sql += " WHERE ID = ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      boolean retValue = false;

      try ( prepStatement )
      {
         prepStatement.setInt( 1, ID );
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            // COUNT(*) without GROUP BY always yields exactly one row, so the cursor is moved onto
            // it without checking the result of next().
            result.next();

            retValue = ( result.getInt(1) > 0 ); 
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Exist-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Counts only rows with a positive ID, the same ID > 0 condition used by getZitateSet and
    * zapZitate; returns -1 if the query fails.
    */
   public static int getZitateAnzahl()
   {
      String sql = " SELECT COUNT(*) ";
      sql += " FROM tbzitate ";
      sql += " WHERE ID > 0 ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      int retValue = -1;

      try
      {
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt(1); 
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Count-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Loads the five columns of the row with this ID into a new Zitat. On a failed query the dialog
    * is shown and the Zitat comes back as constructed, so the result is never null.
    */
   public static Zitat getZitat( int ID )
   {
      String sql = " SELECT ID, kategorie, nummer, spruch, letzterzugriff ";
      sql += " FROM tbzitate ";
      sql += " WHERE ID = ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      Zitat retValue = new Zitat();

      try
      {
         prepStatement.setInt( 1, ID );
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            // Columns are read by position, so this order must stay in step with the SELECT list:
            // ID, kategorie, nummer, spruch, letzterzugriff.
            retValue.setID( result.getInt( 1 ) );
            retValue.setKategorie( result.getInt( 2 ) );
            retValue.setNummer( result.getInt( 3 ) );
            retValue.setSpruch( result.getString( 4 ) );
            retValue.setLetzterzugriff( result.getString( 5 ) ) ;
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim ID-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // selektiert aus dem Gesamtbestand eines anhand verschiedener Parameter 
   public static Zitat getZitat( int minQuelle, int maxQuelle, int kategorie, int nummer, boolean suche, String stichwort, boolean richtung, boolean zufall, int vorgaenger )
   {
      // The count uses the same filters that the SELECT below builds, and so it bounds the offset.
      // If the two filter blocks are changed separately, the LIMIT offset may point past the last
      // matching row.
      int lAnzahl = getAnzahl( minQuelle, maxQuelle, kategorie, nummer, suche, stichwort );

      // Returns null rather than an empty Zitat when no row matches, and lPos keeps its previous
      // value in that case.
      if ( lAnzahl < 1 ) return null;

      // lPos starts from the caller's vorgaenger, and every branch below then overwrites it.
      setlPos ( vorgaenger );

      // In random mode r.nextInt(lAnzahl) gives an offset from 0 to lAnzahl-1 regardless of
      // vorgaenger. lAnzahl is at least 1 here, which nextInt requires.
      if ( zufall )
      {
         // holt eine zufällige Position
         setlPos ( r.nextInt( lAnzahl ) );
      }
      else
      {
         // Stepping moves one row forward or back from vorgaenger and then wraps. With lAnzahl 5,
         // forward from 4 gives 5, which becomes 0, and backward from 0 gives -1, which becomes 4.
         // With vorgaenger 10, both directions land at 0, because 11 and 9 are each at least 5.
         if ( richtung )
         {
            setlPos ( vorgaenger + 1 );
         }
         else
         {
            setlPos ( vorgaenger - 1 );
         }

         // am Ende wieder von vorn bzw. am Anfang wieder von hinten
         if ( getlPos() >= lAnzahl )
         {
            setlPos ( 0 );
         }
         else
         if ( getlPos() < 0 )
         {
            setlPos ( lAnzahl - 1 );
         }
      }

      // per LIMIT wird genau der Satz an der Position lPos geholt
      String sql = " SELECT ID, kategorie, nummer, spruch, letzterzugriff ";
      sql += " FROM tbzitate ";
      // minQuelle and maxQuelle are concatenated here, while getAnzahl binds them as parameters.
      // As a result the LIKE placeholder is parameter 1 in this query but parameter 3 in
      // getAnzahl.
      sql += " WHERE kategorie >= " + String.valueOf( minQuelle );
      sql += " AND   kategorie <= " + String.valueOf( maxQuelle );

      if ( suche ) 
      {
         sql += " AND spruch LIKE ? ";
      }

      // Which extra filter applies depends on which of kategorie and nummer is positive: only
      // kategorie adds kategorie =, only nummer adds nummer =, both add both, and neither adds
      // nothing. For example, kategorie 3 with nummer 0 narrows the min/max range to kategorie 3
      // alone, and gives no rows if 3 lies outside that range.
      if ( kategorie > 0 && nummer <=0 )
      {
         sql += " AND   kategorie = " + String.valueOf( kategorie );
      }
      else
      if ( nummer > 0 && kategorie <=0 )
      {
         sql += " AND   nummer = " + String.valueOf( nummer );
      }
      else
      if ( nummer > 0 && kategorie > 0 )
      {      
         sql += " AND   kategorie = " + String.valueOf( kategorie );
         sql += " AND   nummer = " + String.valueOf( nummer );
      }

      // LIMIT offset, count fetches one row. With lPos 2 this is LIMIT 2,1, the third row of the
      // filtered set in the order the database delivers it.
      sql += " LIMIT " + String.valueOf( getlPos() ) + ",1";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      Zitat retValue = new Zitat();

      try ( prepStatement )
      {
         if ( suche )
         {
            // The % signs on both sides make LIKE match the keyword anywhere in spruch; % or _
            // inside stichwort keep their LIKE meaning.
            prepStatement.setString( 1, "%" + stichwort + "%" );
         }

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue.setID( result.getInt( 1 ) );
            retValue.setKategorie( result.getInt( 2 ) );
            retValue.setNummer( result.getInt( 3 ) );
            retValue.setSpruch ( result.getString( 4 ) );
            retValue.setLetzterzugriff( result.getString( 5 ) );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Spruch-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      // On a failed query the dialog appears and an unfilled Zitat is returned, so null from this
      // method only ever means that no row matched the filters.
      return retValue;
   }


   /**
    * The value can be passed back as vorgaenger on the next call to keep stepping from the current
    * row.
    */
   public static int getlPos()
   {
      return lPos;
   }

   /**
    * Setting lPos here does not steer the navigating getZitat, which overwrites it at once with
    * its vorgaenger argument.
    */
   public static void setlPos( int lPos )
   {
      ZitateDB.lPos = lPos;
   }


   /**
    * Returns the kategorie of the row with this ID, or -1 when the query fails.
    */
   public static int getKategorie( int ID )
   {
      String sql = " SELECT kategorie ";
      sql += " FROM tbzitate ";
      sql += " WHERE ID = ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      int retValue = -1;

      try
      {
         prepStatement.setInt( 1, ID );
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Kategorie-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Same lookup as getKategorie but for nummer; -1 on failure.
    */
   public static int getNummer( int ID )
   {
      String sql = " SELECT nummer ";
      sql += " FROM tbzitate ";
      sql += " WHERE ID = ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      int retValue = -1;

      try
      {
         prepStatement.setInt( 1, ID );
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Nummer-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Returns the spruch of this ID, or "" after the dialog when the query fails. A SQL NULL in
    * spruch comes back from getString as null.
    */
   public static String getSpruch( int ID )
   {
      String sql = " SELECT spruch ";
      sql += " FROM tbzitate ";
      sql += " WHERE ID = ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );      
      ResultSet result = null;
      String retValue = "";

      try
      {
         prepStatement.setInt( 1, ID );
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getString( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Spruch-Zugriff auf die Tabelle Zitate: " + ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;

   }


   /**
    * Reads every row of tbzitate, including those with ID 0 or below, into a new list. An empty
    * table gives an empty list; a failure in mid-read keeps the rows already added, and the result
    * is never null.
    */
   public static ArrayList<Zitat> getZitateTabelle()
   {
      String sql = " SELECT ID, kategorie, nummer, spruch, letzterzugriff ";
      sql += " FROM tbzitate ";


      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      ArrayList<Zitat> retValue = new ArrayList<Zitat>();

      try
      {
         result = prepStatement.executeQuery();
         Zitat zitat;

         // next() drives the loop, so an empty result leaves the list empty, and each row gets its
         // own Zitat object.
         while ( result.next() ) 
         {
            zitat = new Zitat();

            zitat.setID( result.getInt(1) );
            zitat.setKategorie( result.getInt(2) );
            zitat.setNummer( result.getInt(3) );
            zitat.setSpruch( result.getString(4) );
            zitat.setLetzterzugriff( result.getString(5) ) ;

            retValue.add( zitat );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Tabelle-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Returns up to anzahl rows whose ID is at least startID. For example, startID 10 with anzahl 5
    * gives at most five rows with IDs of 10 or more, in the order the database returns them. A
    * failure keeps the rows read so far.
    */
   public static ArrayList<Zitat> getZitateListe( int startID, int anzahl )
   {
      String sql = " SELECT ID, kategorie, nummer, spruch, letzterzugriff ";
      sql += " FROM tbzitate ";
      sql += " WHERE ID >= " + String.valueOf( startID );
      sql += " LIMIT 0, " + String.valueOf( anzahl ) ;


      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;
      ArrayList<Zitat> retValue = new ArrayList<Zitat>();

      try
      {
         result = prepStatement.executeQuery();
         Zitat zitat;

         while ( result.next() ) 
         {
            zitat = new Zitat();

            zitat.setID( result.getInt(1) );
            zitat.setKategorie( result.getInt(2) );
            zitat.setNummer( result.getInt(3) );
            zitat.setSpruch( result.getString(4) );
            zitat.setLetzterzugriff( result.getString(5) ) ;

            retValue.add( zitat );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim ZitateListe(anzahl)-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // die View enthält alles zur Darstellung im JTable
   public static ResultSet getZitateSet()
   {
      // The aliases become the column labels the ResultSet reports: ID, Kategorie, Nummer, Spruch
      // and Aktuell. The shown Spruch comes from the view's kurzspruch, while the LIKE filter
      // below searches the full spruch.
      String sql = " SELECT ID ID, ";
      sql += " kategorie AS Kategorie, nummer AS Nummer, ";
      sql += " kurzspruch AS Spruch, letzterzugriff AS Aktuell ";
      sql += " FROM vwzitate ";

      sql += " WHERE ID > 0 ";

      // BETWEEN includes both ends, so the default bounds admit kategorie and nummer values from 1
      // through 999. If a von value is set above its bis value, no row qualifies and the ResultSet
      // is empty.
      sql += " AND ( kategorie BETWEEN " + String.valueOf( vonKategorie ) + " AND " + String.valueOf( bisKategorie ) + " ) ";
      sql += " AND ( nummer BETWEEN " + String.valueOf( vonNummer ) + " AND " + String.valueOf( bisNummer ) + " ) ";

      if ( bStichwort )
      {
         sql += " AND spruch LIKE ? ";
      }


      // The statement is not closed here, because closing a Statement also closes the ResultSet
      // that is returned to the caller.
      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet retValue = null;

      try
      {
         if ( bStichwort )
         {
            prepStatement.setString( 1, "%" + sStichwort + "%" );
         }

         retValue = prepStatement.executeQuery();
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim RSet-Zugriff auf die View ZitateView: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }


      // Returns null when the query failed; otherwise an open ResultSet positioned before its
      // first row.
      return retValue;
   }
   

   /**
    * Inserts kategorie, nummer and spruch, and the database stamps letzterzugriff with
    * CURRENT_TIMESTAMP; any ID in the given Zitat is ignored. Returns the largest ID after the
    * insert, or -1 on failure.
    */
   public static int insertZitat( Zitat zitat )
   {
      String sql = " INSERT INTO tbzitate ";
      sql += " (kategorie, nummer, spruch, letzterzugriff ) ";
      sql += " VALUES ( ?, ?, ?, CURRENT_TIMESTAMP )";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      int retValue = -1;

      try
      {
         prepStatement.setInt( 1, zitat.getKategorie() );
         prepStatement.setInt( 2, zitat.getNummer() );
         prepStatement.setString( 3, zitat.getSpruch() );

         // Parameters are bound before the transaction opens, so an error while binding happens
         // before beginTransaction is reached.
         DBConnection.beginTransaction();

         // The new ID is read before commitTransaction. Because getMaxID catches its own errors, a
         // failure of only the MAX query leaves retValue at -1 while the insert is still
         // committed.
         prepStatement.executeUpdate();

         // und uns die neue ID holen
         retValue = getMaxID();

         DBConnection.commitTransaction();
      }
      catch ( Exception ex )
      {
         DBConnection.rollbackTransaction();

         JOptionPane.showMessageDialog( null, "Fehler beim Insert-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Inserts every Zitat of the list in one transaction, reusing one prepared statement. If any
    * row fails, rollbackTransaction undoes all rows of this call and a single dialog is shown. An
    * empty list opens and commits a transaction without inserting anything.
    */
   public static void insertFast( ArrayList<Zitat> liste )
   {
      String sql = " INSERT INTO tbzitate ";
      sql += " (kategorie, nummer, spruch, letzterzugriff ) ";
      sql += " VALUES ( ?, ?, ?, CURRENT_TIMESTAMP )";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );

      try ( prepStatement )
      {
         DBConnection.beginTransaction();

         for ( Zitat zitat : liste )
         {
            prepStatement.setInt( 1, zitat.getKategorie() );
            prepStatement.setInt( 2, zitat.getNummer() );
            prepStatement.setString( 3, zitat.getSpruch() );

            prepStatement.executeUpdate();

            // Clears the bindings after each row, so every pass starts with fresh parameters; all
            // three are set again on the next pass.
            prepStatement.clearParameters();
         }

         DBConnection.commitTransaction();
      }
      catch ( Exception ex )
      {
         DBConnection.rollbackTransaction();

         JOptionPane.showMessageDialog( null, "Fehler beim Fast-Insert auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }
   }


   /**
    * Overwrites kategorie, nummer and spruch of the row with this ID and stamps letzterzugriff;
    * the ID inside zitat is not used. Returns true whenever executeUpdate does not throw,
    * including when no row has this ID.
    */
   public static boolean updateZitat( int ID, Zitat zitat )
   {
      String sql = " UPDATE tbzitate ";
      sql += " SET kategorie = ?, nummer = ?, ";
      sql += " spruch = ?, letzterzugriff = CURRENT_TIMESTAMP ";
      sql += " WHERE ID = ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      boolean retValue = false;

      try
      {
         prepStatement.setInt( 1, zitat.getKategorie() );
         prepStatement.setInt( 2, zitat.getNummer() );
         prepStatement.setString( 3, zitat.getSpruch() );
         prepStatement.setInt( 4, ID );

         DBConnection.beginTransaction();

         prepStatement.executeUpdate();

         DBConnection.commitTransaction();

         retValue = true;
      }
      catch ( Exception ex )
      {
         DBConnection.rollbackTransaction();

         JOptionPane.showMessageDialog( null, "Fehler beim Update-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Returns true when the DELETE ran without an exception, whether or not a row with this ID
    * existed.
    */
   public static boolean deleteZitat( int ID )
   {
      String sql = " DELETE FROM tbzitate ";
      sql += " WHERE ID = ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      boolean retValue = false;

      try
      {
         prepStatement.setInt( 1, ID );

         DBConnection.beginTransaction();

         prepStatement.executeUpdate();

         DBConnection.commitTransaction();

         retValue = true;
      }
      catch ( Exception ex )
      {
         DBConnection.rollbackTransaction();

         JOptionPane.showMessageDialog( null, "Fehler beim Delete-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );         
      }

      return retValue;

   }


   /**
    * Deletes every row with a positive ID in one transaction. Rows with ID 0 or below remain,
    * which matches the ID > 0 filter of getZitateAnzahl and getZitateSet.
    */
   public static boolean zapZitate()
   {
      String sql = " DELETE FROM tbzitate ";
      sql += " WHERE ID > 0 ";

      boolean retValue = false;

      try
      {
         DBConnection.beginTransaction();

         // The condition is fixed, so the statement needs no parameters and runs through
         // executeNoneQuery.
         DBConnection.executeNoneQuery( sql );

         DBConnection.commitTransaction();

         retValue = true;
      }
      catch ( Exception ex )
      {
         DBConnection.rollbackTransaction();

         JOptionPane.showMessageDialog( null, "Fehler beim ZAP-Zugriff auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );         
      }

      return retValue;
   }


   // gibt die nächste lückenlos gezählte freie Zitate-Quelle
   public static int getFreieKategorie()
   {
      // Each existing kategorie k proposes k+1, candidates that already exist are dropped, and the
      // smallest survivor wins. With kategorien 1, 2 and 4 the candidates are 2, 3 and 5; 2
      // exists, so the result is 3. With kategorien 2 and 3 the result is 4, because 1 is never
      // proposed.
      String sql = " SELECT MIN (kategorie + 1) ";
      sql += " FROM tbzitate ";
      sql += " WHERE NOT ( kategorie + 1 IN  ";      // liest sich wie "nicht vorhanden" ;-)
      sql +=          "      ( SELECT kategorie ";   // Unterabfrage: die vorhandenen 
      sql +=          "        FROM tbzitate ))";    // in die Gesamt-Abfrage

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 1;   // Default ist 1 bzw. wenn die Tabelle leer ist

      try
      {
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            // On a non-empty table the result is never NULL, since the largest kategorie plus 1 is
            // always free. Only an empty table gives NULL, which getInt reads as 0.
            retValue = result.getInt( 1 );

            if ( retValue == 0 )  // wenn kein Ergebnis, wie aus der DB kommt:-)
            {
               retValue = 1;             
            }
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff nächste freie Kategorie auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // gibt die nächste freie Zitate-Nummer in einer Quelle
   public static int getFreieNummer( int kategorie )
   {
      // Looks for the smallest nummer+1 of the given kategorie that is not itself a nummer there,
      // like getFreieKategorie. If kategorie 2 holds 1 and 2, the result is 3, whatever other
      // kategorien hold.
      String sql = " SELECT MIN (nummer + 1) ";
      sql += " FROM tbzitate ";
      sql += " WHERE kategorie = ? ";
      sql += " AND NOT ( nummer + 1 IN  ";            // liest sich wie "nicht vorhanden" ;-)
      sql +=          "      ( SELECT nummer ";       // Unterabfrage: die vorhandenen 
      sql +=          "         FROM tbzitate ";
      sql +=          "        WHERE kategorie = ? ))"; // in der gewünschten Quelle

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 1; // Default ist 1 bzw. wenn noch nichts in der Quelle stand

      try
      {
         // The same kategorie is bound twice, once for the outer rows and once for the subquery,
         // so only nummern within that one kategorie are compared.
         prepStatement.setInt( 1, kategorie );
         prepStatement.setInt( 2, kategorie );

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );

            // Only an empty kategorie gives NULL, which is read as 0 and mapped to 1.
            if ( retValue == 0 )  // wenn kein Ergebnis, wie aus der DB kommt:-)
            {
               retValue = 1;             
            }
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff nächste freie Nummer auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }


      return retValue;   
   }

   /**
    * Returns true when at least one row has a kategorie between minQuelle and maxQuelle inclusive;
    * CASE WHEN EXISTS always returns one row holding 1 or 0. If minQuelle is greater than
    * maxQuelle, no row qualifies and the result is false.
    */
   public static boolean isVorhanden( int minQuelle, int maxQuelle )
   {
      String sql = " SELECT CASE ";
      sql += " WHEN EXISTS ( ";
      sql += "          SELECT *  ";
      sql += "          FROM tbzitate ";       
      sql += "          WHERE kategorie >= ? ";
      sql += "          AND   kategorie <= ? ";
      sql += "      ) THEN 1 ELSE 0 END ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int anzahl = 0;
      boolean retValue = false;

      try
      {
         prepStatement.setInt( 1 , minQuelle ) ;
         prepStatement.setInt( 2 , maxQuelle ) ;

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            anzahl = result.getInt( 1 );

            if ( anzahl  > 0 )  // mindestens ein Zitat im Bereich
            {
               retValue = true;             
            }
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff isVorhanden auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }


      return retValue;
   }


   /**
    * Counts rows whose kategorie lies in the inclusive range. It returns 0 both when nothing
    * matches and when the query fails.
    */
   public static int getAnzahl( int minQuelle, int maxQuelle )
   {
      String sql = " SELECT COUNT(*) ";
      sql += " FROM tbzitate ";
      sql += " WHERE kategorie >= ? ";
      sql += " AND   kategorie <= ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {
         prepStatement.setInt( 1, minQuelle );
         prepStatement.setInt( 2, maxQuelle );

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff Anzahl, Quellen min-max auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Counts the rows the navigating getZitat picks from, using the same filter: the kategorie
    * range, an optional LIKE on stichwort, and the kategorie/nummer clause chosen by which of the
    * two is positive. A result of 0, whether from no match or from a failure, makes getZitat
    * return null.
    */
   public static int getAnzahl( int minQuelle, int maxQuelle, 
                                int kategorie, int nummer, 
                                boolean suche, String stichwort )
   {
      String sql = " SELECT COUNT(*) ";
      sql += " FROM tbzitate ";
      sql += " WHERE kategorie >= ? ";
      sql += " AND   kategorie <= ? ";

      if ( suche ) 
      {
         sql += " AND spruch LIKE ? ";
      }

      if ( kategorie > 0 && nummer <=0 )
      {
         sql += " AND   kategorie = " + String.valueOf( kategorie );
      }
      else
      if ( nummer > 0 && kategorie <=0 )
      {
         sql += " AND   nummer = " + String.valueOf( nummer );
      }
      else
      if ( nummer > 0 && kategorie > 0 )
      {      
         sql += " AND   kategorie = " + String.valueOf( kategorie );
         sql += " AND   nummer = " + String.valueOf( nummer );
      }

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try ( prepStatement )
      {

         prepStatement.setInt( 1, minQuelle );
         prepStatement.setInt( 2, maxQuelle );

         if ( suche )
         {
            // The LIKE placeholder is parameter 3 here because the range occupies parameters 1 and
            // 2; the kategorie and nummer values are concatenated and need no binding.
            prepStatement.setString( 3, "%" + stichwort + "%" );
         }

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim komplexen Zugriff Anzahl auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Returns the smallest ID in the whole table, including IDs of 0 or below. An empty table
    * yields SQL NULL, read as 0, which is the same value a failed query returns.
    */
   public static int getMinID()
   {
      String sql = " SELECT MIN(ID) ";
      sql += " FROM tbzitate ";


      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff min(ID) auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * When kategorie and nummer are both 0 or negative, no WHERE is added and the minimum covers
    * the whole table. For example, kategorie 0 with nummer 5 gives the smallest ID among rows with
    * nummer 5 in any kategorie.
    */
   public static int getMinID( int kategorie, int nummer )
   {
      String sql = " SELECT MIN(ID) ";
      sql += " FROM tbzitate ";

      if ( kategorie > 0 && nummer <=0 )
      {
         sql += " WHERE kategorie = " + String.valueOf( kategorie );
      }
      else
      if ( nummer > 0 && kategorie <=0 )
      {
         sql += " WHERE nummer = " + String.valueOf( nummer );
      }
      else
      if ( nummer > 0 && kategorie > 0 )
      {      
         sql += " WHERE kategorie = " + String.valueOf( kategorie );
         sql += " AND   nummer = " + String.valueOf( nummer );
      }


      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff min(ID)/kategorie/nummer auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   /**
    * Builds the same filter as getMinID(kategorie, nummer) but with MAX. Unlike the private
    * getMaxID(), it returns 0 rather than -1 when no row matches or the query fails.
    */
   public static int getMaxID( int kategorie, int nummer )
   {
      String sql = " SELECT MAX(ID) ";
      sql += " FROM tbzitate ";

      if ( kategorie > 0 && nummer <=0 )
      {
         sql += " WHERE kategorie = " + String.valueOf( kategorie );
      }
      else
      if ( nummer > 0 && kategorie <=0 )
      {
         sql += " WHERE nummer = " + String.valueOf( nummer );
      }
      else
      if ( nummer > 0 && kategorie > 0 )
      {      
         sql += " WHERE kategorie = " + String.valueOf( kategorie );
         sql += " AND   nummer = " + String.valueOf( nummer );
      }


      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff max(ID)/kategorie/nummer auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // holt die kleinste Zitate-Quelle über alle
   public static int getMinKategorie()
   {
      // Returns 0 for an empty table as well as for a failed query.
      String sql = " SELECT MIN(kategorie) ";
      sql += " FROM tbzitate ";


      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff min(Kategorie) auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // holt die kleinste Zitate-Quelle in einer festgelegten Range
   public static int getMinKategorie( int minQuelle, int maxQuelle )
   {
      // Both range bounds are inclusive, and the method returns 0 when no kategorie lies in the
      // range.
      String sql = " SELECT MIN(kategorie) ";
      sql += " FROM tbzitate ";
      sql += " WHERE kategorie >= ? ";
      sql += " AND   kategorie <= ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {

         prepStatement.setInt( 1, minQuelle );
         prepStatement.setInt( 2, maxQuelle );

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff min(Kategorie) Quelle/min-max auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // holt die grösste Zitate-Quelle über alle
   public static int getMaxKategorie()
   {
      // Returns 0 for an empty table or a failed query.
      String sql = " SELECT MAX(kategorie) ";
      sql += " FROM tbzitate ";


      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {
         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff max(Kategorie) auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // holt die grösste Quelle in einer festgelegten Range
   public static int getMaxKategorie( int minQuelle, int maxQuelle )
   {
      // Returns the largest kategorie inside the inclusive range, or 0 when none lies in it; that
      // 0 cannot be told apart from a failed query.
      String sql = " SELECT MAX(kategorie) ";
      sql += " FROM tbzitate ";
      sql += " WHERE kategorie >= ? ";
      sql += " AND   kategorie <= ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {

         prepStatement.setInt( 1, minQuelle );
         prepStatement.setInt( 2, maxQuelle );

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff max(Kategorie) Quelle/min-max auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // holt die grösste Nummer in einer festgelegten Range
   public static int getMinNummer( int minQuelle, int maxQuelle )
   {
      String sql = " SELECT MAX(nummer) ";
      sql += " FROM tbzitate ";
      sql += " WHERE kategorie >= ? ";
      sql += " AND   kategorie <= ? ";

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = 0;

      try
      {

         prepStatement.setInt( 1, minQuelle );
         prepStatement.setInt( 2, maxQuelle );

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff max(Nummer) Quelle/min-max auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   // gibt die grösste vorhandene Kategorie, die kleiner/gleich der gewünschten ist
   public static int getLegalKategorie( int wahlKategorie )
   {
      // The subquery collects the existing kategorien not above wahlKategorie, and MAX picks the
      // highest of them. With kategorien 1, 3 and 7, wahlKategorie 5 gives 3 and wahlKategorie 7
      // gives 7 itself. If every kategorie is above wahlKategorie, MAX is NULL and getInt returns
      // 0; -1 comes only from a failed query.
      String sql = " SELECT MAX(kategorie) ";
      sql += " FROM tbzitate ";
      sql += " WHERE ( kategorie IN  ";
      sql +=          "           ( SELECT kategorie "; // Unterabfrage: die vorhandenen 
      sql +=          "             FROM   tbzitate ";
      sql +=          "             WHERE  kategorie <= ? )) ";  // numerisch kleiner/gleich als Parameter

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = -1;

      try
      {
         prepStatement.setInt( 1, wahlKategorie );

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff legal(Kategorie) auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }

   // gibt die grösste vorhandene Nummer, die kleiner/gleich der gewünschten ist
   public static int getLegalNummer( int wahlNummer )
   {
      // Searches nummer across all kategorien, not within one. With nummern 1 and 2 in kategorie 1
      // and 5 in kategorie 2, wahlNummer 4 gives 2. The result is 0 when no nummer is at or below
      // wahlNummer and -1 on failure.
      String sql = " SELECT MAX(nummer) ";
      sql += " FROM tbzitate ";
      sql += " WHERE ( nummer IN  ";
      sql +=          "           ( SELECT nummer "; // Unterabfrage: die vorhandenen 
      sql +=          "             FROM   tbzitate ";
      sql +=          "             WHERE  nummer <= ? )) ";  // numerisch kleiner/gleich als Parameter

      PreparedStatement prepStatement = DBConnection.prepareStatement( sql );
      ResultSet result = null;

      int retValue = -1;

      try
      {
         prepStatement.setInt( 1, wahlNummer );

         result = prepStatement.executeQuery();

         if ( result != null )
         {
            result.next();

            retValue = result.getInt( 1 );
         }
      }
      catch ( Exception ex )
      {
         JOptionPane.showMessageDialog( null, "Fehler beim Zugriff legal(Nummer) auf die Tabelle Zitate: " + ex.getMessage(), "db-Fehler", JOptionPane.ERROR_MESSAGE );
      }

      return retValue;
   }


   public static int getVonKategorie()
   {
      return vonKategorie;
   }


   /**
    * New bounds take effect only on the next getZitateSet call, which reads them into its BETWEEN
    * conditions.
    */
   public static void setVonKategorie( int vonKategorie )
   {
      ZitateDB.vonKategorie = vonKategorie;
   }


   public static int getBisKategorie()
   {
      return bisKategorie;
   }


   public static void setBisKategorie( int bisKategorie )
   {
      ZitateDB.bisKategorie = bisKategorie;
   }


   public static int getVonNummer()
   {
      return vonNummer;
   }


   public static void setVonNummer( int vonNummer )
   {
      ZitateDB.vonNummer = vonNummer;
   }


   public static int getBisNummer()
   {
      return bisNummer;
   }


   public static void setBisNummer( int bisNummer )
   {
      ZitateDB.bisNummer = bisNummer;
   }


   public static boolean isBStichwort()
   {
      return bStichwort;
   }


   /**
    * Switches the LIKE condition of getZitateSet on or off; sStichwort is ignored while this is
    * false.
    */
   public static void setBStichwort( boolean bStichwort )
   {
      ZitateDB.bStichwort = bStichwort;
   }


   public static String getSStichwort()
   {
      return sStichwort;
   }


   /**
    * The keyword is wrapped in % when getZitateSet binds it, so it matches anywhere inside spruch.
    */
   public static void setSStichwort( String sStichwort )
   {
      ZitateDB.sStichwort = sStichwort;
   }

}
