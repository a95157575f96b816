/*
 * Loads the tool's image icons from the classpath images folder and caches them in a lazily
 * created singleton. The constructor preloads logo.jpg and infopath.jpg, and get(String) returns a
 * cached icon or loads and caches one on its first request.
 */
package com.rentedex.apps.nc.check.tool.util;

import java.awt.Component;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

@SuppressWarnings("unqualified-field-access")
public class Images extends Component {
	
	private static final long serialVersionUID = -4009153376280659882L;
	private String[] names = {
			"logo.jpg", "infopath.jpg",
			};

	/**
	 * Field initialisers run before the constructor body, so names and cache are already set when
	 * the preload loop runs.
	 */
	private Hashtable<String, ImageIcon> cache = new Hashtable<String, ImageIcon>(names.length);
	private  static Images instance = null;
	
	public static Images getInstance() {
		if (instance == null){
			instance = new Images();
		}
		return instance;
	}
	
	private Images() {
		for (int i = 0; i < names.length; i++) {
			cache.put(names[i], get(names[i], this));
		}
	}

	/**
	 * Uses the cached icon when there is one; otherwise it resolves the resource through the class
	 * loader of cmp and builds a new icon without caching it.
	 */
	private ImageIcon get(String name, Component cmp) {
		ImageIcon img = null;

		if (cache != null) {
			img = cache.get(name);
			if (img != null)
				return img;
		}

		URL fileLoc = cmp.getClass().getClassLoader().getResource("com/rentedex/apps/nc/check/tool/images/" + name);
		img = new ImageIcon(fileLoc);

		return img;
	}

	public ImageIcon get(String name) {
		ImageIcon img = null;
		if (cache != null) {
			img = cache.get(name);
			if (img != null)
				return img;
		}
		// Only this public path stores icons that were not preloaded, so each later request for
		// the same name is served from the cache.
		if (img == null) {
			img = get(name, this);
			cache.put(name, img);
		}
		return img;
	}

}
