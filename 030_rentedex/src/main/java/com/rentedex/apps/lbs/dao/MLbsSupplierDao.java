/*
 * Declares saving an MLbsSupplierBase and reading back a single supplier record.
 */
package com.rentedex.apps.lbs.dao;

import com.rentedex.apps.lbs.po.MLbsSupplierBase;

public interface MLbsSupplierDao
{
  void saveInfo(MLbsSupplierBase info);
  
  MLbsSupplierBase getSupplier();
}
