// Stands in for the app's server (Command=... posts to wikiApplication.serverUrl) and, as the HTTPS proxy, Wikipedia's opensearch API:
// CONNECT opens a TLS connection (a certificate for *.wikipedia.org that it makes with keytool) to the same handler.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
	public record View(String title, long time) {}
	public record ChatSettings(String name, String message, String picture, String displayName) {}
	record Message(long id, String topic, String sid, ChatSettings from, String text, long time) {}

	static final long HOUR = 3600000L;
	// Trending time frames 0, 1, 2: today, this week, this month.
	static final long[] TIME_FRAMES = {24 * HOUR, 7 * 24 * HOUR, 30 * 24 * HOUR};

	final HttpServer server;
	final HttpsServer secure;
	final ServerSocket tunnel;
	final SSLContext tls;
	final ExecutorService executor;
	final Path data;
	final List<String[]> articles, news, tweets, images, offers;
	final Map<String, String> config = new HashMap<>();
	final List<View> views = Collections.synchronizedList(new ArrayList<>());
	final Map<Integer, Integer> offerRedirects = new ConcurrentHashMap<>();
	final Map<String, ChatSettings> chatSettings = new ConcurrentHashMap<>();
	final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
	final Random random = new Random();
	final long started = System.currentTimeMillis();
	volatile String[] notice;
	volatile String cutCommand;
	volatile int cutBytes;

	StubServer(int port, Path data) throws IOException {
		this.data = data;
		articles = read("articles.txt");
		news = read("news.txt");
		tweets = read("tweets.txt");
		images = read("images.txt");
		offers = Collections.synchronizedList(read("offers.txt"));
		for (String[] c : read("config.txt")) config.put(c[0], c[1]);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		tls = tls(Path.of("target", "stubserver-tls.p12"));
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.setExecutor(executor);
		secure.createContext("/", this::handle);
		secure.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		executor.execute(this::tunnel);
	}

	/** The key and certificate for *.wikipedia.org, made once with the JDK's keytool; the context also trusts them. */
	static SSLContext tls(Path store) throws IOException {
		try {
			char[] pass = "stubserver".toCharArray();
			if (!Files.exists(store)) {
				Files.createDirectories(store.getParent());
				// The certificate is self-signed, unlike Wikipedia's, so a client reaches this
				// server only if it trusts the context returned by tls().
				Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
						"-keystore", store.toString(), "-storepass", new String(pass), "-alias", "stubserver", "-keyalg", "RSA", "-validity", "36500",
						"-dname", "CN=*.wikipedia.org", "-ext", "SAN=dns:*.wikipedia.org").inheritIO().start();
				if (keytool.waitFor() != 0) throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance(store.toFile(), pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** The HTTPS proxy: each CONNECT is answered, then its bytes go both ways to the TLS server. */
	void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				executor.execute(() -> {
					// The host and port named in the CONNECT line are never read: every tunnel
					// goes to the local TLS server, where an HTTP proxy connects to the requested
					// host.
					try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
						InputStream in = client.getInputStream();
						// the CONNECT request and its headers end with an empty line
						for (int c, run = 0; run < 4 && (c = in.read()) != -1; ) run = (c == '\r' || c == '\n') ? run + 1 : 0;
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
						executor.execute(() -> pipe(target, client));
						pipe(client, target);
					} catch (IOException e) {
						// the client went away
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	/** Starts on 127.0.0.1 (port 0: any free port) with the data in stubs/server-data. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, Path.of("stubs", "server-data"));
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	public int port() { return server.getAddress().getPort(); }

	/** The HTTPS proxy's port, and the TLS context whose certificate the clients are to trust. */
	public int tunnelPort() { return tunnel.getLocalPort(); }
	public SSLContext tls() { return tls; }

	/** The app's server url; commands go in the post body or in the query ("?Command=..."). */
	public String url() { return base() + "/wiki"; }

	String base() { return "http://127.0.0.1:" + port(); }

	public void stop() {
		server.stop(0);
		secure.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		executor.shutdownNow();
	}

	// Test access to the recorded state.
	public List<View> views() { return views; }
	public void addView(String title, long time) { views.add(new View(title, time)); }
	public Map<Integer, Integer> offerRedirects() { return offerRedirects; }
	public Map<String, ChatSettings> chatSettings() { return chatSettings; }

	public void addUnlockOffer(int id, String name, String url, String unlockKey) {
		offers.add(new String[] {"" + id, "6", name, "Unlock everything for free with " + name + ".", "Unlock", "No thanks", url, unlockKey});
	}

	/** The next command answering in the binary format answers status 9 with this message, action and url instead. */
	public void setNotice(String message, String action, String url) { notice = new String[] {message, action, url}; }

	/** The next reply to this command loses its last bytes, as when the connection drops. */
	public void cutNextReply(String command, int bytes) {
		cutBytes = bytes;
		cutCommand = command;
	}

	List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
		}
		return rows;
	}

	void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			for (String kv : all.split("[&?]")) {
				int eq = kv.indexOf('=');
				if (eq > 0) p.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bytes);
			String type = "application/octet-stream";
			int code = 200;
			try {
				if (path.startsWith("/images/")) {
					type = "image/png";
					bytes.write(Files.readAllBytes(data.resolve("images").resolve(Path.of(path).getFileName().toString())));
				} else if (path.equals("/w/api.php") && !(ex instanceof HttpsExchange)) {
					// Wikipedia answers plain http with a redirect to https
					code = 301;
					ex.getResponseHeaders().set("Location", "https://" + ex.getRequestURI().getHost() + ex.getRequestURI().getRawPath() + "?" + query);
				} else if (path.equals("/w/api.php")) {
					type = "text/xml; charset=utf-8";
					o.write(openSearch(p.getOrDefault("search", ""), Integer.parseInt(p.getOrDefault("limit", "10"))).getBytes(StandardCharsets.UTF_8));
				} else if (!path.startsWith("/wiki")) {
					code = 404;
				} else if ("Wikimobile_GetArticle".equals(p.get("Command"))) {
					type = "text/html; charset=utf-8";
					String[] a = "1".equals(p.get("random")) ? articles.get(random.nextInt(articles.size())) : article(p.getOrDefault("ti", ""));
					if (a == null) code = 404;
					else views.add(new View(a[0], System.currentTimeMillis()));
					o.write(articleHtml(a, p.get("ti")).getBytes(StandardCharsets.UTF_8));
				} else if ("ScaleImage".equals(p.get("Command"))) {
					type = "image/jpeg";
					scaleImage(p.get("imgurl"), Integer.parseInt(p.get("maxw")), Integer.parseInt(p.get("maxh")), o);
				} else {
					String[] n = notice;
					notice = null;
					if (n != null) {
						o.writeByte(9);
						for (String s : n) o.writeUTF(s == null ? "" : s);
					} else {
						command(p.getOrDefault("Command", ""), p, o);
					}
					if (p.getOrDefault("Command", "").equals(cutCommand)) {
						cutCommand = null;
						byte[] whole = bytes.toByteArray();
						bytes.reset();
						bytes.write(whole, 0, Math.max(0, whole.length - cutBytes));
					}
				}
			} catch (IOException | RuntimeException e) {
				bytes.reset();
				code = e instanceof IOException ? 404 : 400;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, bytes.size() == 0 ? -1 : bytes.size());
			bytes.writeTo(ex.getResponseBody());
		}
	}

	void command(String cmd, Map<String, String> p, DataOutputStream o) throws IOException {
		long now = System.currentTimeMillis();
		int num = Integer.parseInt(p.getOrDefault("num", "50"));
		String sid = p.getOrDefault("sid", "");
		switch (cmd) {
		case "Wiki2_GetStartupInfo": {
			String key = p.getOrDefault("uk", "");
			boolean unlocked = false;
			synchronized (offers) {
				for (String[] f : offers) unlocked |= f[1].equals("6") && !key.isEmpty() && f[7].equals(key);
			}
			o.writeByte(0);
			o.writeUTF(sid.isEmpty() ? Long.toHexString(random.nextLong() & Long.MAX_VALUE) : sid);
			o.writeLong(now);
			o.writeInt(Integer.parseInt(config.get("storeId")));
			o.writeBoolean(Boolean.parseBoolean(config.get("upgradeEnabled")));
			o.writeBoolean(Boolean.parseBoolean(config.get("billingEnabled")));
			o.writeInt(Integer.parseInt(config.get("priceCents")));
			o.writeBoolean(unlocked);
			synchronized (offers) {
				o.writeInt(offers.size());
				for (String[] f : offers) {
					o.writeInt(Integer.parseInt(f[0]));
					o.writeInt(Integer.parseInt(f[1]));
					for (int i = 2; i < 8; i++) o.writeUTF(f[i]);
				}
			}
			break;
		}
		case "Wiki2_GetPopularArticleList":
			viewedList(o, 0, false, num);
			break;
		case "Wiki2_GetTrendingArticleList": {
			int tf = Integer.parseInt(p.getOrDefault("tf", "0"));
			if (tf < 0 || tf >= TIME_FRAMES.length) message(o, "Unknown time frame.");
			else viewedList(o, now - TIME_FRAMES[tf], false, num);
			break;
		}
		case "Wiki2_GetRecentlyViewedArticleList":
			viewedList(o, 0, true, num);
			break;
		case "Wiki2_GetNearbyArticleList": {
			double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
			List<String[]> near = new ArrayList<>(articles);
			near.sort(Comparator.comparingDouble(a -> km(lat, lon, a)));
			near = near.subList(0, Math.min(num, near.size()));
			o.writeByte(0);
			o.writeInt(near.size());
			for (int i = 0; i < near.size(); i++) item(o, near.get(i), 0, i + 1, now, km(lat, lon, near.get(i)));
			o.writeLong(now);
			break;
		}
		case "Wiki2_GetNewsSearchResults": {
			List<String[]> found = matching(news, p.get("q"), num, 1, 2);
			o.writeByte(0);
			o.writeInt(found.size());
			for (String[] n : found) {
				// username (id), displayName (title), bio (text), title (source), website, link, imageUrl
				for (String s : new String[] {n[0], n[1], n[2], n[3], n[4], n[4], imageUrl(n[5])}) o.writeUTF(s);
				o.writeLong(started - Long.parseLong(n[6]) * HOUR);
			}
			o.writeLong(now);
			break;
		}
		case "Wiki2_GetTwitterSearchResults": {
			List<String[]> found = matching(tweets, p.get("q"), num, 3);
			o.writeByte(0);
			o.writeInt(found.size());
			for (String[] t : found) {
				for (String s : new String[] {t[0], t[1], imageUrl(t[2]), t[3], t[4], t[5]}) o.writeUTF(s);
				o.writeLong(started - Long.parseLong(t[6]) * HOUR);
			}
			o.writeLong(now);
			break;
		}
		case "Wiki2_GetImageSearchResults": {
			List<String[]> found = matching(images, p.get("q"), num, 0);
			o.writeByte(0);
			o.writeInt(found.size());
			for (String[] i : found) {
				o.writeUTF(i[0]);
				o.writeUTF(url() + "?Command=ScaleImage&maxw=120&maxh=100&if=jpg&imgurl=" + URLEncoder.encode(imageUrl(i[1]), StandardCharsets.UTF_8));
				o.writeUTF(imageUrl(i[1]));
			}
			o.writeLong(now);
			break;
		}
		case "Wiki2_SaveChatSettings": {
			String name = p.getOrDefault("uid", "").trim();
			boolean taken = false;
			for (Map.Entry<String, ChatSettings> e : chatSettings.entrySet()) {
				taken |= !e.getKey().equals(sid) && e.getValue().name().equalsIgnoreCase(name);
			}
			if (name.isEmpty()) message(o, "Please choose a chat name.");
			else if (taken) message(o, "The chat name " + name + " is already taken. Please choose another.");
			else {
				chatSettings.put(sid, new ChatSettings(name, p.getOrDefault("pmsg", "").trim(), p.getOrDefault("upic", "").trim(), p.getOrDefault("udis", "").trim()));
				o.writeByte(0);
			}
			break;
		}
		case "Wiki2_PostChatMessage": {
			ChatSettings from = chatSettings.get(sid);
			String text = p.getOrDefault("msg", "").trim();
			if (from == null) {
				message(o, "Please choose a chat name first.");
				break;
			}
			if (text.isEmpty()) {
				message(o, "The message is empty.");
				break;
			}
			synchronized (messages) {
				messages.add(new Message(messages.size() + 1, p.getOrDefault("top", ""), sid, from, text, now));
			}
		}
		// fall through: answers the topic's messages as Wiki2_GetChatMessages does
		case "Wiki2_GetChatMessages": {
			String topic = p.getOrDefault("top", "");
			List<Message> list = new ArrayList<>();
			synchronized (messages) {
				for (Message m : messages) if (m.topic().equals(topic)) list.add(m);
			}
			list = list.subList(Math.max(0, list.size() - num), list.size());
			o.writeByte(0);
			o.writeInt(list.size());
			for (Message m : list) {
				// Conversation.readFields order: id, name, nickname (display name), email (profile message), phone, avatarUrl,
				// unreadCount, lastMessage (text), draft (topic), type (1 = the asking session's own), timestamp
				o.writeLong(m.id());
				String display = m.from().displayName().isEmpty() ? m.from().name() : m.from().displayName();
				for (String s : new String[] {m.from().name(), display, m.from().message(), "", m.from().picture()}) o.writeUTF(s);
				o.writeInt(0);
				o.writeUTF(m.text());
				o.writeUTF(m.topic());
				o.writeInt(m.sid().equals(sid) ? 1 : 0);
				o.writeLong(m.time());
			}
			o.writeLong(now);
			break;
		}
		case "Wiki2_OfferRedirect":
			offerRedirects.merge(Integer.parseInt(p.getOrDefault("i", "0")), 1, Integer::sum);
			o.writeByte(0);
			break;
		case "ATTDirectBill":
			// Billing: nobody is ever charged here, so no purchase or downgrade goes through.
			message(o, "2".equals(p.get("a")) ? "No carrier subscription was found for this line." : "Carrier billing is not available for this line.");
			break;
		default:
			o.writeByte(1);
		}
	}

	static void message(DataOutputStream o, String text) throws IOException {
		o.writeByte(9);
		o.writeUTF(text);
		o.writeUTF("");
		o.writeUTF("");
	}

	// Viewed articles with their view count and latest view since the given time: most viewed first, or latest first.
	void viewedList(DataOutputStream o, long since, boolean latestFirst, int num) throws IOException {
		Map<String, long[]> counts = new HashMap<>();
		synchronized (views) {
			for (View v : views) {
				if (v.time() < since) continue;
				long[] c = counts.computeIfAbsent(v.title(), k -> new long[2]);
				c[0]++;
				c[1] = Math.max(c[1], v.time());
			}
		}
		List<String> titles = new ArrayList<>(counts.keySet());
		Comparator<String> latest = Comparator.comparingLong(t -> -counts.get(t)[1]);
		titles.sort(latestFirst ? latest : Comparator.<String>comparingLong(t -> -counts.get(t)[0]).thenComparing(latest));
		titles = titles.subList(0, Math.min(num, titles.size()));
		o.writeByte(0);
		o.writeInt(titles.size());
		for (int i = 0; i < titles.size(); i++) {
			long[] c = counts.get(titles.get(i));
			item(o, article(titles.get(i)), (int) c[0], i + 1, c[1], c[0]);
		}
		o.writeLong(System.currentTimeMillis());
	}

	// One SortableItem.readFields record: code (title), label (summary), imageUrl, weight, count, flagged, rank, createdAt, value.
	void item(DataOutputStream o, String[] a, int count, int rank, long time, double value) throws IOException {
		o.writeUTF(a[0]);
		o.writeUTF(a[4]);
		o.writeUTF(imageUrl(a[3]));
		o.writeFloat(0);
		o.writeInt(count);
		o.writeBoolean(false);
		o.writeInt(rank);
		o.writeLong(time);
		o.writeDouble(value);
	}

	String[] article(String title) {
		for (String[] a : articles) if (a[0].equalsIgnoreCase(title.replace('_', ' ').trim())) return a;
		return null;
	}

	String imageUrl(String name) { return base() + "/images/" + name; }

	static double km(double lat, double lon, String[] a) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(a[1]));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(a[2]) - lon);
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	// Rows whose given columns hold every word of q.
	static List<String[]> matching(List<String[]> rows, String q, int num, int... columns) {
		List<String[]> found = new ArrayList<>();
		String[] words = q == null ? new String[0] : q.toLowerCase().split("[^\\p{L}\\p{N}]+");
		for (String[] r : rows) {
			StringBuilder text = new StringBuilder();
			for (int c : columns) text.append(r[c].toLowerCase()).append(' ');
			boolean all = words.length > 0;
			for (String w : words) all &= text.indexOf(w) >= 0;
			if (all && found.size() < num) found.add(r);
		}
		return found;
	}

	String articleHtml(String[] a, String title) {
		String head = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>";
		if (a == null) return head + "Not found</title></head><body><h1>Not found</h1><p>There is no article named " + esc(title == null ? "" : title) + ".</p></body></html>";
		return head + esc(a[0]) + "</title></head><body><h1>" + esc(a[0]) + "</h1><img src=\"" + imageUrl(a[3]) + "\" alt=\"\">" + a[5] + "</body></html>";
	}

	void scaleImage(String imgurl, int maxw, int maxh, DataOutputStream o) throws IOException {
		if (imgurl == null || !imgurl.startsWith("http")) throw new IOException("not an http url: " + imgurl);
		URLConnection c = new URL(imgurl).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		BufferedImage src;
		try (InputStream in = c.getInputStream()) {
			src = ImageIO.read(in);
		}
		if (src == null) throw new IOException("not an image: " + imgurl);
		double s = Math.min(1, Math.min((double) maxw / src.getWidth(), (double) maxh / src.getHeight()));
		BufferedImage out = new BufferedImage(Math.max(1, (int) Math.round(src.getWidth() * s)), Math.max(1, (int) Math.round(src.getHeight() * s)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, out.getWidth(), out.getHeight(), Color.WHITE, null);
		g.dispose();
		ImageIO.write(out, "jpg", o);
	}

	// Opensearch XML as XmlPathHandler reads it: SearchSuggestion.Section.Item.{Text, Description, Image}.
	String openSearch(String search, int limit) throws IOException {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?><SearchSuggestion version=\"2.0\" xmlns=\"http://opensearch.org/searchsuggest2\"><Query xml:space=\"preserve\">")
				.append(esc(search)).append("</Query><Section>");
		int n = 0;
		for (String[] a : articles) {
			// Matching is a case-insensitive title prefix over the local articles only, and an
			// empty search gives no items; image sizes come from the local image files.
			if (n >= limit || search.isEmpty() || !a[0].toLowerCase().startsWith(search.toLowerCase())) continue;
			BufferedImage img = ImageIO.read(data.resolve("images").resolve(a[3]).toFile());
			x.append("<Item><Text xml:space=\"preserve\">").append(esc(a[0])).append("</Text><Url xml:space=\"preserve\">http://en.wikipedia.org/wiki/")
					.append(esc(a[0].replace(' ', '_'))).append("</Url><Description xml:space=\"preserve\">").append(esc(a[4]))
					.append("</Description><Image source=\"").append(imageUrl(a[3])).append("\" width=\"").append(img.getWidth())
					.append("\" height=\"").append(img.getHeight()).append("\"/></Item>");
			n++;
		}
		return x.append("</Section></SearchSuggestion>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
