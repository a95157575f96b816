package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.info.dao.MagazineListDao;

/**
 * 期刊DAO实现类
 *
 */
public class MagazineListDaoImpl  implements MagazineListDao{
}
