/*
 * Instantiates the check classes for one package: each CheckItemEnum text that starts with the
 * package's last segment becomes a class name in that package. Each such class is created by
 * reflection, and the instances are returned in enum order.
 */
package com.rentedex.apps.cip.deployment.dao;

import com.rentedex.apps.cip.deployment.util.CheckItemEnum;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class CheckToolClassDataSource {

    private static final Log    logger  = CtpLogFactory.getLog(CheckToolClassDataSource.class);

    /**
     * @param prePac 包名
     * @param <T> 泛型
     * @return List<T> 返回list集合
     */
    public static <T> List<T> readClassDataSource(String prePac) {

        // 存储对象信息
        List<T> result = new ArrayList<>();

        try {
            // 根据检测项枚举获取指定包下的类
            int startIndex = prePac.lastIndexOf(".");
            // The prefix is the text after the final dot, or the whole string when there is no
            // dot. For prePac "a.b.nc" the prefix is "nc", so an enum text "ncFoo" becomes class
            // "a.b.nc.Foo".
            String type = prePac.substring(startIndex + 1, prePac.length());
            String className = null;
            int index = 0;
            CheckItemEnum[] check = CheckItemEnum.values();
            for (CheckItemEnum c : check) {
                className = c.getText();
                if (className.startsWith(type)) {
                    className = className.substring(type.length(), className.length());
                    // 包名有值
                    if (StringUtils.isNotBlank(prePac)) {
                        // 在类名前面加上包名就构成该类的类路径
                        className = prePac + "." + className;
                    }
                    // 通过该类路径获取到实例，并添加到list集合中
                    try {
                        // A class that fails to load or instantiate is logged and skipped, so the
                        // list holds only successes. A null prePac lands in the outer catch, and
                        // the result is an empty list.
                        T p = (T) Class.forName(className).newInstance();
                        logger.info(" 初始化 " + index++);
                        result.add(p);
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }

}
