/*
 * Loads icons from a fixed images resource folder on the classpath and keeps them in a Hashtable
 * keyed by file name. getInstance creates the single instance lazily. Its constructor preloads
 * every entry of names. The public get returns a cached icon, or loads and caches a new one.
 */
package com.rentedex.apps.ncbusiness.tool.util;

import java.awt.Component;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * 图片缓存
 */
public class Images extends Component {

	private static final long serialVersionUID = -4009153376280659882L;
    
	private String[] names = {"logo.jpg"};
    /**
     * Sized from names.length, so names must already be set; its earlier declaration ensures that,
     * and both initializers run before the constructor body uses cache.
     */
    private Hashtable<String, ImageIcon> cache = new Hashtable<String, ImageIcon>(names.length);
    
    private static Images instance = null;
    
    public static Images getInstance() {
    	if( instance == null) {
    		instance = new Images();
    	}
    	return instance;
    }
    
    /**
     * Initialize and cache frequently used images.
     */
    private Images() {
		for (int i = 0; i < names.length; i++) {
		    cache.put(names[i], get(names[i], this));
		}
    }
    
    /**
     * Gets image from cache or jar.
     * 
     * @param name
     * @param cmp
     * @return
     */
    private ImageIcon get(String name, Component cmp) {
		ImageIcon img = null;
		if (cache != null && (img = cache.get(name)) != null) {
		    return img;
		}
		// Requires the class loader to be a URLClassLoader, otherwise the cast throws
		// ClassCastException; an icon already in cache was returned above.
		URLClassLoader urlLoader = (URLClassLoader) cmp.getClass().getClassLoader();
		URL fileLoc = urlLoader.findResource("com/rentedex/apps/ncbusiness/tool/images/" + name);
		img = new ImageIcon(fileLoc);
		return img;
    }

    /**
     * Get image from cache or jar.
     * 
     * @param name
     * @return
     */
    public ImageIcon get(String name) {
		ImageIcon img = null;
		if (cache != null && (img = cache.get(name)) != null) {
		    return img;
		}
		
		if (img == null) {
		    // A miss loads through the private get and stores the result, so the next request for
		    // the same name is served from cache.
		    img = get(name, this);
		    cache.put(name, img);
		}
		return img;
    }
}
