package velbeza;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Runs a job's SQL query on the source database.
 */
public interface IDb {

	public ResultSet excuteSQLQuery(Connection con, String sQuery);
}
