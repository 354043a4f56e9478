/*
 * Part of the stand-in for the app's backend (see ApiServer): reads a multipart/form-data body into the request's
 * parameters; a file part is kept as its file name (the bytes' count under name + ".size"), its bytes in files.
 */
package com.dorbevan.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	static void parse(byte[] body, String contentType, Map<String, String> into, Map<String, byte[]> files) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			Matcher m = NAME.matcher(part.substring(0, split));
			if (!m.find()) {
				continue;
			}
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			if (m.group(2) != null) {
				into.put(m.group(1), m.group(2));
				into.put(m.group(1) + ".size", String.valueOf(content.length()));
				files.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				into.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
