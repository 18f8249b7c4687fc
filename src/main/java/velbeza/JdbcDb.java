package velbeza;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs the query on a Statement of the given connection. The Statement closes when the returned
 * ResultSet is closed. Any failure prints and returns null.
 */
public class JdbcDb implements IDb {

	public ResultSet excuteSQLQuery(Connection con, String sQuery)
	{
		ResultSet rs = null;
		try{
			Statement st = con.createStatement();
			st.closeOnCompletion();
			rs = st.executeQuery(sQuery);
			System.out.println("SQL query Sucessfull");
		}
		catch (SQLException e) {
			System.err.println("Got SQL exception! ");
			System.err.println(e.getMessage());
			rs = null;
		}
		catch (Exception e) {
			System.err.println("Got an exception! ");
			System.err.println(e.getMessage());
			rs = null;
		}
		return rs;
	}
}
