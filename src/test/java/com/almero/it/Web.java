/*
 * A small HTTP client over HttpURLConnection for the running program: get, post and upload each
 * build a request and hand it to send, which stores status, Location and body on the instance and
 * returns it so calls chain. The cookie from a JSESSIONID Set-Cookie header is kept and sent on
 * every later request, so login must come first for pages that need a user. Redirects are left to
 * the caller, which is how login checks for the 302 to mainframe.jsp.
 */
package com.almero.it;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** A browser for the started program: keeps its session cookie, does not follow redirects. */
public class Web {
	/**
	 * The port comes from the it.port system property, 18080 when unset; the host is always the
	 * loopback address.
	 */
	public static final String BASE = "http://127.0.0.1:" + System.getProperty("it.port", "18080");

	/**
	 * Holds only the name=value part of the session cookie, without its attributes.
	 */
	private String cookie;
	public int status;
	public String body;
	public String location;
	/** Sent as the Referer header when set, as a browser does when it posts a page's form. */
	public String referer;

	public Web get(String path) throws Exception {
		return send(path, null, null);
	}

	/** Posts name, value, name, value ... as a form. */
	public Web post(String path, String... form) throws Exception {
		StringBuilder sb = new StringBuilder();
		// form must have an even length; each name and value is URL-encoded as UTF-8 and the pairs
		// are joined by &.
		for (int i = 0; i < form.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(form[i + 1], "UTF-8"));
		return send(path, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Posts a multipart form: the fields (name, value ...) and one file. */
	public Web upload(String path, String fileField, String fileName, byte[] content, String... form) throws Exception {
		String b = "----itboundary";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Field values are written as given, not encoded, each part framed by the boundary line
		// and CRLFs; the file part always comes last.
		for (int i = 0; i < form.length; i += 2)
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(content);
		// The boundary with two trailing dashes closes the multipart body.
		out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(path, "multipart/form-data; boundary=" + b, out.toByteArray());
	}

	public Web login(String user, String password) throws Exception {
		post("/Svl_setSession", "user", user, "password", password);
		// A good login answers with a 302 to mainframe.jsp; any other status or target throws, so
		// a test fails at login rather than on a later page.
		if (status != 302 || !location.contains("/mainframe.jsp")) throw new AssertionError("login failed: " + location);
		return this;
	}

	public Web send(String path, String contentType, byte[] data) throws Exception {
		// A full URL is used as given; any other path is appended to BASE.
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : BASE + path).openConnection();
		// Not following redirects lets the 302 status and its Location reach the caller.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		if (referer != null) c.setRequestProperty("Referer", referer);
		// Only a request with data is sent as POST; get passes null and stays a GET.
		if (data != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream o = c.getOutputStream()) {
				o.write(data);
			}
		}
		status = c.getResponseCode();
		location = c.getHeaderField("Location");
		String set = c.getHeaderField("Set-Cookie");
		// Only a JSESSIONID cookie is kept; other Set-Cookie headers leave the stored cookie
		// unchanged.
		if (set != null && set.startsWith("JSESSIONID=")) cookie = set.split(";")[0];
		// Statuses of 400 and above are read from the error stream so error pages still fill body;
		// that stream can be null, hence the check below.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
			in.close();
		}
		// The body is always decoded as UTF-8, whatever charset the response declares.
		body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		return this;
	}
}
