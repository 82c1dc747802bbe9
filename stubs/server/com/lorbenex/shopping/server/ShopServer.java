// Stands in for the shop server (GlobalConsts.NETURL) and for the outside hosts the app reaches
// through the JVM proxy setting (www.baidu.cn, v.juhe.cn, picture hosts). Test scope only.
package com.lorbenex.shopping.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * 商城服务器替身: 只听 127.0.0.1, 自己读请求行, 所以代理来的 "GET http://www.baidu.cn HTTP/1.1"
 * (绝对地址, 路径为空) 和普通路径都能接。每个连接一个线程, 答完即关。
 */
public class ShopServer {
	private final ServerSocket socket;
	private final ShopStore store;
	private final Thread thread;
	private byte[] placeholder;

	/** port 0 = 空闲端口 */
	public static ShopServer start(int port, File seedJson) throws IOException {
		return new ShopServer(port, seedJson);
	}

	private ShopServer(int port, File seedJson) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		store = new ShopStore(seedJson, "http://127.0.0.1:" + socket.getLocalPort() + "/");
		thread = new Thread(this::accept, "ShopServer");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public ShopStore store() {
		return store;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/** args: 数据文件 (默认 stubs/server/shop-data.json), 端口 (默认 8080) */
	public static void main(String[] args) throws Exception {
		ShopServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080,
				new File(args.length > 0 ? args[0] : "stubs/server/shop-data.json"));
		System.out.println("shop server: http://127.0.0.1:" + server.getPort() + "/");
		server.thread.join();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				final Socket s = socket.accept();
				Thread t = new Thread(() -> serve(s), "ShopServer-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try (Socket c = s) {
			c.setSoTimeout(10000);
			InputStream in = new BufferedInputStream(c.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return;
			}
			String[] request = line.split(" ");
			String target = request.length > 1 ? request[1] : "/";
			Map<String, String> headers = new HashMap<>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int i = h.indexOf(':');
				if (i > 0) {
					headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
				}
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			String host, path, query;
			if (target.startsWith("http://")) {
				URI uri = URI.create(target);
				host = uri.getHost();
				path = uri.getRawPath();
				query = uri.getRawQuery();
			} else {
				host = headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
				int q = target.indexOf('?');
				path = q < 0 ? target : target.substring(0, q);
				query = q < 0 ? null : target.substring(q + 1);
			}
			Map<String, String> params = form(query);
			params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			Object[] reply = route(host, path == null ? "" : path, params);
			byte[] out = (byte[]) reply[2];
			SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			date.setTimeZone(TimeZone.getTimeZone("GMT"));
			String head = "HTTP/1.1 " + reply[0] + "\r\nDate: " + date.format(new Date())
					+ "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n";
			OutputStream os = c.getOutputStream();
			os.write(head.getBytes(StandardCharsets.ISO_8859_1));
			os.write(out);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** {状态行, 类型, 内容} */
	private Object[] route(String host, String path, Map<String, String> params) throws Exception {
		if (host == null || host.isEmpty() || host.equals("127.0.0.1") || host.equals("localhost")) {
			if (path.startsWith("/img/")) {
				byte[] photo = store.photo(path.substring(5));
				return photo == null ? notFound() : new Object[] { "200 OK", "image/jpeg", photo };
			}
			Object json = store.handle(path.substring(path.lastIndexOf('/') + 1), params);
			return json == null ? notFound() : json(json);
		}
		if (host.equals("www.baidu.cn")) {// 只读 Date 头
			return new Object[] { "200 OK", "text/html; charset=utf-8", "<html></html>".getBytes(StandardCharsets.UTF_8) };
		}
		// Answers express queries from the seeded parcels and ignores any key parameter, whereas
		// the live v.juhe.cn service refuses queries without a valid key.
		if (host.equals("v.juhe.cn") && path.equals("/exp/index")) {
			return json(store.courier(params.get("com"), params.get("no")));
		}
		// Any picture path on another host gets the same grey 120 by 120 PNG, labelled image/png
		// even for .jpg names, instead of the real picture.
		if (path.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
			return new Object[] { "200 OK", "image/png", placeholder() };
		}
		return notFound();
	}

	private static Object[] json(Object json) {
		return new Object[] { "200 OK", "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8) };
	}

	private static Object[] notFound() {
		return new Object[] { "404 Not Found", "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8) };
	}

	/** 一张单色的占位图 */
	private synchronized byte[] placeholder() throws IOException {
		if (placeholder == null) {
			BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0xE0, 0xE0, 0xE0));
			g.fillRect(0, 0, 120, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b == -1) {
				return line.size() == 0 ? null : line.toString("ISO-8859-1");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("ISO-8859-1");
	}
}
