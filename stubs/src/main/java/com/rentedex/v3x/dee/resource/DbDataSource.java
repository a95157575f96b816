// Stand-in for the data exchange engine (DEE) that the host platform embeds: a database that its adapters read.
package com.rentedex.v3x.dee.resource;

import java.sql.Connection;
import java.sql.SQLException;

public interface DbDataSource {

    Connection getConnection() throws SQLException;
}
