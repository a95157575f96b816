// Stand-in for the data exchange engine (DEE) that the host platform embeds: the base of its adapters that read or write a
// database through a data source.
package com.rentedex.v3x.dee.adapter.database;

import com.rentedex.v3x.dee.resource.DbDataSource;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class JDBCAdapter {

    private DbDataSource dataSource;

    public DbDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DbDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** A connection of the adapter's data source. */
    protected Connection getConnection() throws SQLException {
        if (dataSource == null) {
            throw new SQLException("no data source");
        }
        return dataSource.getConnection();
    }
}
