/*
 * Holds one process-wide JDBC connection in static fields and wraps common operations on it.
 * connectToDatabase must succeed before any other method does anything, because each of them
 * returns null or 0, or simply returns, while no connection is open. Errors are reported in a
 * Swing error dialog instead of being thrown, except in executeScalarCheck, which passes them to
 * the caller. beginTransaction switches auto-commit off, and commitTransaction or
 * rollbackTransaction switches it back on. closeConnection resets both fields.
 */
package evvalor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class DBConnection {
	/**
	 * Shared by every static method; null means not connected, and closeConnection sets it back to
	 * null.
	 */
	private static Connection dbConn;
	private static String connectionString;
	
	public static boolean connectToDatabase(String classForName, String connectionString, String userID, String password) {
		try {
			// Loads and instantiates the driver class so it can register with DriverManager; if
			// this step or getConnection fails, a dialog is shown, false is returned and the
			// fields keep their previous values.
			Class.forName(classForName).newInstance();
			dbConn = DriverManager.getConnection(connectionString, userID, password);
			// Stored only after getConnection has succeeded.
			DBConnection.connectionString = connectionString;
		    } catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Fehler beim Anmelden auf die Datenbank: "+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public static void closeConnection() {
		if (dbConn == null) return;

		try {
			dbConn.close();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Fehler beim Abmelden von der Datenbank: "+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
		} finally {
			// Runs even when close throws, so the class always ends up disconnected.
			dbConn = null;
			connectionString = null;
		}
	}

	public static Connection getConnection() {
		return dbConn;
	}

	public static String getConnectionString() {
		return connectionString;
	}
	public static void beginTransaction() {
	    if (dbConn == null) return;
	    try {
		// Turning auto-commit off starts the transaction that commitTransaction or
		// rollbackTransaction ends.
		dbConn.setAutoCommit(false);
	    } catch (SQLException ex)	    {
		 JOptionPane.showMessageDialog(null,"Fehler beim Begin of Transaction auf die Datenbank"+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
	    }
	}

	public static void commitTransaction() {
	    if (dbConn == null) return;
			try {
				// Auto-commit still on means no transaction was begun, so a commit without
				// beginTransaction does nothing.
				if (dbConn.getAutoCommit()) return;
				dbConn.commit();
				// Restores auto-commit so later statements commit one by one again; if commit
				// throws, this line is skipped and auto-commit stays off.
				dbConn.setAutoCommit(true);
		    } catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Fehler beim Commit Transaction auf die Datenbank"+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
		    }
	}

	public static void rollbackTransaction() {
	    if (dbConn == null) return;
			try {
				// Same guard as in commitTransaction: with auto-commit on there is nothing to roll
				// back.
				if (dbConn.getAutoCommit()) return;
				dbConn.rollback();
				dbConn.setAutoCommit(true);
		    } catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Fehler beim Rollback Transaction auf die Datenbank"+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
		    }
	}

	public static Object executeScalar(String sql) {
	    Object retValue = null;
	    if (dbConn == null) 
			return retValue;

			try (Statement stmt = dbConn.createStatement())
		    {
		        ResultSet rSet = stmt.executeQuery(sql);
		        // The result of next() is ignored; on an empty result getObject fails and the
		        // error dialog shows, leaving null. Leaving the try closes the statement and its
		        // result set either way.
		        rSet.next();
		        retValue = rSet.getObject(1);
		        rSet.close();
		    } catch (Exception ex)
		    {
				JOptionPane.showMessageDialog(null,"Fehler beim ExecuteScalar Zugriff auf die Datenbank: "+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
		    }
	    return retValue;
	}

	/**
	 * Like executeScalar, but any SQL error, including an empty result, propagates to the caller
	 * instead of showing a dialog; it still returns null when not connected.
	 */
	public static Object executeScalarCheck(String sql) throws Exception {
		Object retValue = null;
		if (dbConn == null) {
			return retValue;
		}

		try (Statement stmt = dbConn.createStatement()) {
			ResultSet rSet = stmt.executeQuery(sql);
			rSet.next();
			retValue = rSet.getObject(1);
			rSet.close();
		}

	    return retValue;
	}

	public static int executeNoneQuery(String sql) {
	    int retValue = 0;
	    if (dbConn == null) 
			return retValue;

			try (Statement stmt = dbConn.createStatement()) {
				// Returns the affected row count; 0 also comes back when not connected or after a
				// failure, so callers cannot tell these cases apart.
				retValue = stmt.executeUpdate(sql);
		    } catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Fehler beim ExecuteNoneQuery Zugriff auf die Datenbank "+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
		    }

	    return retValue;
	}

	public static ResultSet executeQuery(String sql) {
		ResultSet rSet = null;
	    if (dbConn == null) 
			return rSet;
	    try {
			// The statement is left open because closing it would also close the returned result
			// set; the caller owns both.
			Statement stmt = dbConn.createStatement();
			rSet = stmt.executeQuery(sql);
	    } catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Fehler beim ExecuteQuery Zugriff auf die Datenbank"+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
	    }

	    return rSet;
	}

	public static PreparedStatement prepareStatement(String sql) {
	    PreparedStatement preparedStatement = null;
	    if (dbConn == null) 
			return preparedStatement;

			try {
				// Null is returned when not connected or when preparing fails, so the caller must
				// check before use.
				preparedStatement = dbConn.prepareStatement(sql);
		    } catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Fehler beim Vorbereiten des Statements"+ ex.getMessage(),"db-Fehler", JOptionPane.ERROR_MESSAGE);
		    }
	    return preparedStatement;
	}

}
