/*
 * Stands in for the database-side step that fills V_自定义报表信息 (the column rows of a report),
 * which no Java code in the tree inserts: Svl_columnsinfo, Svl_reportauthList and Svl_Userauit
 * read and edit those rows once a data object (a view) is added to a report. schema.sql fires it
 * after each insert, update and delete on V_自定义报表数据对象: the object's rows are dropped and one
 * row per column of its view (syscolumns order) is added, with empty settings.
 */
package sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.h2.api.Trigger;

public class ReportColumns implements Trigger {

	// row: 对象id, 报表id, 视图名, ...
	public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException {
		if (oldRow != null && newRow != null && String.valueOf(oldRow[2]).equals(String.valueOf(newRow[2]))) return;
		if (oldRow != null) {
			PreparedStatement d = c.prepareStatement("delete from dbo.V_自定义报表信息 where 对象id=?");
			d.setObject(1, oldRow[0]);
			d.executeUpdate();
			d.close();
		}
		if (newRow == null) return;
		PreparedStatement q = c.prepareStatement("select name from dbo.syscolumns where id=OBJECT_ID(?) order by colid");
		q.setObject(1, newRow[2]);
		ResultSet r = q.executeQuery();
		PreparedStatement i = c.prepareStatement("insert into dbo.V_自定义报表信息(信息id,报表id,对象id,数据列) values(?,?,?,?)");
		while (r.next()) {
			i.setString(1, UUID.randomUUID().toString());
			i.setObject(2, newRow[1]);
			i.setObject(3, newRow[0]);
			i.setString(4, r.getString(1));
			i.executeUpdate();
		}
		i.close();
		q.close();
	}
}
