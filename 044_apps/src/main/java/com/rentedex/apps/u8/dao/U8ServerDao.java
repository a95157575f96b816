/*
 * Declares storage for U8 server entries: save, update and delete a server, find one by name or
 * id, list all, fetch one page by page number, and a separate loadAllUsedServers listing.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8ServerBean;

import java.util.List;

public abstract interface U8ServerDao
{
  public abstract void saveServer(U8ServerBean server);
  
  public abstract List<U8ServerBean> findAllServers();
  
  public abstract boolean updateU8Server(U8ServerBean server);
  
  public abstract U8ServerBean findU8ServerByServerName(String serverName);
  
  public abstract boolean deleteU8server(U8ServerBean server);
  
  public abstract List<U8ServerBean> findFlipU8Server(int page);
  
  public abstract U8ServerBean findU8ServerById(long id);
  
  public abstract List<U8ServerBean> loadAllUsedServers();
}
