/*
 * Finds adapter classes under the com.rentedex.apps.cip.adapter.resouce package, instantiates
 * them, and caches those that directly extend CIPAPIBeans, indexed both by application type and by
 * id. The first getBeans or getBean call runs initCIPBeans, which walks a jar or a directory and
 * passes each class name to loadClass. If nothing registers, two known adapter classes are loaded
 * by name. Both public methods are synchronized, so only one thread can run the scan at a time.
 */
package com.rentedex.apps.cip.adapter.base;

import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.adapter.beans.CIPAPIException;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * CIP 接口信息类文件定位类。负责加载固化在代码中的接口实现类，并提供定位服务。
 * 首次查询时，会加载适配器包下的类。
 */
public class CIPLocator {
  private static final Log LOG = CtpLogFactory.getLog(CIPLocator.class);

  /**
   * 接口信息缓存表，根据应用类型来组织
   */
  private static Map<String, List<CIPAPIBeans>> cipTypeAPICache = new ConcurrentHashMap<String, List<CIPAPIBeans>>();

  /**
   * 接口信息缓存表，根据编码来组织
   */
  private static Map<String, CIPAPIBeans> cipAPICache = new ConcurrentHashMap<String, CIPAPIBeans>();

  /**
   * CIP默认适配器类加载路径
   */
  private static final String PACKAGEPATH = "com.rentedex.apps.cip.adapter.resouce";

  /**
   * CIP适配器基类
   */
  private static final String CIP_BASE_BEAN = "com.rentedex.apps.cip.adapter.beans.CIPAPIBeans";

  private CIPLocator() {
  }

  /**
   * 通过应用标志来返回接口列表。
   *
   * @param applicationType 应用标志，为空时按NC处理
   * @return 某类系统需要调用的固定API列表
   */
  public static synchronized List<CIPAPIBeans> getBeans(String applicationType) throws CIPAPIException {
    // An empty type cache means nothing has been registered yet, so the scan runs; a scan that
    // registers nothing is repeated on every later call.
    if (cipTypeAPICache.size() == 0) {
      initCIPBeans();
    }
    //扫描未加载到适配器时，手工加载已知的适配器类
    if (cipTypeAPICache.size() == 0) {
      // Fallback for when scanning registered nothing; a class that fails to load is logged and
      // skipped so the other can still register.
      String[] handClass = new String[]{"com.rentedex.apps.cip.adapter.resouce.BXAdapter", "com.rentedex.apps.cip.adapter.resouce.UnitAdapter"};
      for (String className : handClass) {
        try {
          loadClass(className);
        } catch (Exception e) {
          LOG.error("CIP 适配器类手工加载异常：" + className);
        }
      }
    }
    // A blank type, including null, selects the NC list; an unknown type yields null rather than
    // an empty list.
    if (StringUtils.isBlank(applicationType)) {
      return cipTypeAPICache.get("NC");
    } else {
      return cipTypeAPICache.get(applicationType);
    }
  }

  /**
   * 通过ID返回指定的API信息
   *
   * @param id 接口ID
   * @return 新的用于接口解析的对象实例
   */
  public static synchronized CIPAPIBeans getBean(String id) throws CIPAPIException {
    //保证获取到有效的APIBean对象信息
    if (cipTypeAPICache.size() == 0) {
      // Called only for its side effect of filling both caches.
      getBeans(null);
    }
    CIPAPIBeans bean = cipAPICache.get(id);
    // 返回副本，避免直接修改缓存中的对象
    if (bean == null) {
      return null;
    }
    // Callers get a BeanUtils copy; the result is null when the id is unknown or the copy fails.
    return bean.cloneBean();
  }

  /**
   * 使用类加载器加载适配器包下所有的类。
   */
  private static void initCIPBeans() throws CIPAPIException {
    String path = PACKAGEPATH.replace(".", "/");
    JarFile jar = null;
    try {
      Enumeration<URL> enumers = Thread.currentThread().getContextClassLoader().getResources(path);
      if (!enumers.hasMoreElements()) {
        return;
      }
      // Only the first matching resource is scanned, even if several classpath entries contain the
      // package.
      URL url = enumers.nextElement();
      LOG.info("CIP适配器资源加载：" + url.getProtocol());

      if ("jar".equals(url.getProtocol()) || "zip".equals(url.getProtocol())) {
        // The jar path is taken from the URL by dropping the "!/<path>" suffix and the "file:"
        // prefix. For example, "file:/a/b.jar!/com/rentedex/apps/cip/adapter/resouce" becomes
        // "/a/b.jar".
        jar = new JarFile(URLDecoder.decode(url.getFile().replace("!/" + path, "").replace("file:", ""), "UTF-8"));
        Enumeration<JarEntry> jarentry = jar.entries();

        while (jarentry.hasMoreElements()) {
          JarEntry en = jarentry.nextElement();
          if (en.getName().startsWith(path) && en.getName().endsWith(".class")) {
            LOG.info("CIP适配器资源加载路径：" + en.getName());
            // Strips the six-character ".class" suffix and turns slashes into dots, e.g.
            // com/rentedex/apps/cip/adapter/resouce/BXAdapter.class becomes
            // com.rentedex.apps.cip.adapter.resouce.BXAdapter; entries in subpackages also match
            // the prefix.
            String className = en.getName().substring(0, en.getName().length() - 6).replace("/", ".");
            loadClass(className);
          }
        }
      } else {
        String filePath = URLDecoder.decode(url.getFile(), "UTF-8");
        File beanDir = new File(filePath);
        if (!beanDir.exists()) {
          return;
        }
        if (beanDir.isDirectory()) {
          //目录处理方式
          File[] dirfiles = beanDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
              return (file.getName().endsWith(".class"));
            }
          });
          if (null != dirfiles) {
            for (File file : dirfiles) {
              String className = PACKAGEPATH + "." + file.getName().substring(0, file.getName().length() - 6);
              loadClass(className);
            }
          }
        }
      }
    } catch (Throwable e) {
      // Any failure, including one from loadClass, stops the scan and surfaces as CIPAPIException;
      // beans registered before the failure stay cached.
      LOG.error("CIP 适配器初始化失败：" + e.getMessage(), e);
      throw new CIPAPIException("CIP 适配器初始化失败：" + e.getMessage(), e);
    } finally {
      if (jar != null) {
        try {
          jar.close();
        } catch (IOException e) {
          //关闭失败时忽略
        }
      }
    }
  }

  /**
   * 加载类文件，直接继承适配器基类的实例放入缓存
   *
   * @param className 类全名
   */
  private static void loadClass(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    LOG.info("CIP 适配器类加载：" + className);
    // Requires an accessible no-argument constructor; this instance is the one kept in both
    // caches.
    Object o = Class.forName(className).newInstance();
    // The direct superclass is compared by name only, so a class extending another subclass of
    // CIPAPIBeans is instantiated but not registered.
    if (CIP_BASE_BEAN.equals(o.getClass().getSuperclass().getName())) {
      CIPAPIBeans bean = (CIPAPIBeans) o;
      if (bean.getId() != null) {
        // Appends to the type's existing list or starts a new one; a duplicate id replaces the
        // earlier bean in the id cache while both stay in the type list.
        List<CIPAPIBeans> list = cipTypeAPICache.get(bean.getApplicationType());
        if (list == null) {
          list = new ArrayList<CIPAPIBeans>();
        }
        list.add(bean);
        cipTypeAPICache.put(bean.getApplicationType(), list);
        cipAPICache.put(bean.getId(), bean);
      }
    }
  }
}
