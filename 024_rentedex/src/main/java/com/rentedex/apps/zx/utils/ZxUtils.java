package com.rentedex.apps.zx.utils;

import com.rentedex.apps.zx.vo.ZxMsgSwitchVo;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 致信工具: request bodies, id comparisons, batches, and the message switches' list.
 */
public final class ZxUtils {

	/** The applications whose messages may be switched off, in order: appId=name a line. */
	static final String DEFAULT_SWITCH_FILE = "plugin/zx/config/msgSwitch.properties";

	/** Further applications (plug-ins) in the same form; the file may be missing. */
	static final String EXTEND_SWITCH_FILE = "plugin/zx/config/msgSwitchExtend.properties";

	private ZxUtils() {
	}

	/** The request's body as text (UTF-8). */
	public static String getRequestPostStr(HttpServletRequest request) throws IOException {
		InputStream in = request.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		String encoding = request.getCharacterEncoding();
		return new String(buf.toByteArray(), encoding == null ? StandardCharsets.UTF_8.name() : encoding);
	}

	/** The request's JSON body as a map (empty for no body). */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getRequestBodyMap(HttpServletRequest request) throws IOException {
		String body = getRequestPostStr(request);
		if (body == null || body.trim().isEmpty()) {
			return new LinkedHashMap<String, Object>();
		}
		return JSONUtil.parseJSONString(body, LinkedHashMap.class);
	}

	/** The ids of the array that the set does not hold, in the array's order, each once. */
	public static Collection<String> compare(Set<String> existing, String[] ids) {
		Set<String> result = new LinkedHashSet<String>(Arrays.asList(ids));
		if (existing != null) {
			result.removeAll(existing);
		}
		return result;
	}

	/** Whether the text holds characters outside the basic plane (emoji) or in the symbol blocks. */
	public static boolean containsEmoji(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}

	/** The list in batches of at most size elements, in order. */
	public static <T> List<List<T>> averageAssign(List<T> source, int size) {
		List<List<T>> result = new ArrayList<List<T>>();
		for (int i = 0; i < source.size(); i += size) {
			result.add(new ArrayList<T>(source.subList(i, Math.min(i + size, source.size()))));
		}
		return result;
	}

	public static LinkedList<ZxMsgSwitchVo> parseDefaultConfigFile4Po() throws IOException {
		return parseSwitchFile(DEFAULT_SWITCH_FILE);
	}

	public static LinkedList<ZxMsgSwitchVo> parseExtendConfigFile4Po() throws IOException {
		return parseSwitchFile(EXTEND_SWITCH_FILE);
	}

	/** The switches of the file (all on), in its order; none when it is missing. */
	private static LinkedList<ZxMsgSwitchVo> parseSwitchFile(String resource) throws IOException {
		LinkedList<ZxMsgSwitchVo> result = new LinkedList<ZxMsgSwitchVo>();
		InputStream in = ZxUtils.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			return result;
		}
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.isEmpty() || line.startsWith("#") || eq < 1) {
					continue;
				}
				ZxMsgSwitchVo vo = new ZxMsgSwitchVo();
				vo.setAppId(line.substring(0, eq).trim());
				vo.setName(line.substring(eq + 1).trim());
				vo.setStatus(1);
				result.add(vo);
			}
		} finally {
			reader.close();
		}
		return result;
	}
}
