/*
 * A stand-in for the home host, for running and testing the app on this machine; not the real
 * host (which commands the home's devices). It holds one home, read from home.json beside this
 * file, keeps its state in memory while it runs, and answers the app's WebSocket protocol on
 * 127.0.0.1: the WAN port (8886 by default, the manifest's host_info) and the LAN port (8887).
 *
 * From a test in the same JVM: HomeHost host = HomeHost.start(8886, 8887); ... host.stop();
 * From a shell: java -cp <classes, Java-WebSocket, slf4j-api, org.json> homehost.HomeHost [wan [lan]]
 * The data file is stubs/homehost/home.json under the working directory, or -Dhomehost.data=path.
 * SMS codes are printed on standard output and kept for tests in lastSmsCode().
 */
package homehost;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeHost {
	/** The OID the client reads as "no request of mine" (its IntentExtras.DEFAULT_UUID). */
	static final String BROADCAST_OID = "274f94a6-eb3b-409e-9600-3684c4ae68e7";
	static final String[] TABLES = { "AIDG", "AID", "SID", "MID", "ALID", "TID" };
	// Rejection reasons (the client's constant/Rejection codes)
	static final int VERSION = 11;
	static final int BADKEY = 1, BADMAC = 2, BADTOKEN = 4, BADAPPLIANCE = 5, BADOP = 6, BADHOST = 9,
			BADSCENE = 18, BADOPARG = 22, UNREGISTERED = 35, PHONE_CODE = 37, PASSWORD = 40, BADPASS = 41, BADINIT = 44,
			PHONE_CODE_OK = 45, REGISTERED = 47, PHONE_OK = 48,
			PASSWORD_OLD = 50, BADPHONE = 51;

	/** Key, HID, HostName, LanIP, Registered, Phone, Password (kept as the sha512 hex the app sends), MinVersion (optional). */
	final JSONObject home;
	/** "AID" → {aid: device}, and so on; a deleted item stays as {SOP:1, LastModified}. */
	final Map<String, JSONObject> tables = new HashMap<>();
	/** "W"/"L" + device id → its current and previous token. */
	private final Map<String, byte[][]> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, JSONObject> push = new HashMap<>();
	/** The last PUSHINFO's arguments (OPTION, USERID, CHANNELID), for tests. */
	private JSONObject lastPushInfo;
	private final SecureRandom random = new SecureRandom();
	private final List<HostPort> ports = new ArrayList<>();
	private final Timer timer = new Timer("homehost-keepalive", true);
	private double musicTime;
	private int musicProgress = 100;
	private volatile String lastSms;

	/** Per connection: LAN or WAN, the nonce sent, the device id (MAC), logged in or not. */
	static final class Session {
		final boolean lan;
		byte[] nonce;
		String mac = "";
		boolean auth;
		boolean byToken;

		Session(boolean lan) {
			this.lan = lan;
		}
	}

	private HomeHost(JSONObject data) throws JSONException {
		home = data;
		double t0 = now();
		home.put("Password", home.optString("Password").isEmpty() ? "" : Wire.sha512Hex(home.getString("Password")));
		for (String t : TABLES) {
			JSONObject table = data.has(t) ? (JSONObject) data.remove(t) : new JSONObject();
			tables.put(t, table);
			for (Iterator<String> i = table.keys(); i.hasNext();) {
				JSONObject it = table.getJSONObject(i.next()).put("LastModified", t0);
				JSONObject st = it.optJSONObject("Status");
				if (t.equals("AID") && st != null)
					st.put("Timestamp", t0).put("ServerTimestamp", t0).put("Network", st.optInt("Network"));
				if (t.equals("SID")) {
					it.put("Power", it.optInt("Power", 255)).put("PowerTimestamp", t0).put("PowerServerTimestamp", t0);
					JSONObject sc = it.getJSONObject("Scene");
					for (Iterator<String> k = sc.keys(); k.hasNext();)
						sc.getJSONObject(k.next()).put("ModifiedTimestamp", t0);
				}
			}
		}
		musicTime = t0;
	}

	public static HomeHost start(int wanPort, int lanPort) throws Exception {
		return start(System.getProperty("homehost.data", "stubs/homehost/home.json"), wanPort, lanPort);
	}

	/** Starts both ports (lanPort 0: none) and returns once they listen. */
	public static HomeHost start(String dataFile, int wanPort, int lanPort) throws Exception {
		final HomeHost host = new HomeHost(new JSONObject(new String(Files.readAllBytes(new File(dataFile).toPath()), "UTF-8")));
		host.ports.add(new HostPort(host, wanPort, false));
		if (lanPort > 0)
			host.ports.add(new HostPort(host, lanPort, true));
		for (HostPort p : host.ports) {
			p.start();
			if (!p.started.await(10, TimeUnit.SECONDS) || p.failure != null) {
				host.stop();
				throw new IllegalStateException("port " + p.getPort() + " did not open", p.failure);
			}
		}
		// The client gives up on a silent server after 60 s.
		host.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				host.keepAlive();
			}
		}, 30000, 30000);
		host.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				for (HostPort p : host.ports)
					p.flush();
			}
		}, 50, 50);
		log("listening on 127.0.0.1:" + wanPort + (lanPort > 0 ? " (WAN) and :" + lanPort + " (LAN)" : "")
				+ "; home " + host.home.optString("HostName") + ", key " + host.key() + ", phone " + host.home.optString("Phone"));
		return host;
	}

	public void stop() throws InterruptedException {
		timer.cancel();
		for (HostPort p : ports)
			p.stop(1000);
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8886, args.length > 1 ? Integer.parseInt(args[1]) : 8887);
	}

	/** The 16-char host key the app's account screens take. */
	public String key() {
		return home.optString("Key");
	}

	/** The last SMS code made (printed on standard output, since no phone exists here). */
	public String lastSmsCode() {
		return lastSms;
	}

	/** A sensor reports a state (1 active, 0 normal): the host keeps it and tells the apps. */
	public synchronized void sensorEvent(String aid, int state) throws JSONException {
		double now = now();
		JSONObject st = item("AID", aid).getJSONObject("Status").put("SensorState", state)
				.put("Timestamp", now).put("ServerTimestamp", now);
		others(null, "DONE", obj("OID", BROADCAST_OID, "OP", 0, "AID", aid, "STATUS", st));
	}

	/** The arguments of the last PUSHINFO the app sent (OPTION, USERID, CHANNELID), or null. */
	public synchronized JSONObject lastPushInfo() {
		return lastPushInfo;
	}

	/** A device's status as the host now holds it (what the app's requests did to it). */
	public synchronized JSONObject deviceStatus(String aid) throws JSONException {
		return new JSONObject(item("AID", aid).getJSONObject("Status").toString());
	}

	/**
	 * The music system has copied this many of the home's songs: the apps hear the sync progress
	 * (percent of the song table, 100 when done), which is returned.
	 */
	public synchronized int syncSongs(int copied) {
		int songs = 0;
		for (Iterator<String> i = tables.get("MID").keys(); i.hasNext();)
			songs += item("MID", i.next()) == null ? 0 : 1;
		musicProgress = songs == 0 ? 100 : Math.min(100, copied * 100 / songs);
		musicTime = now();
		others(null, "UPDATE", obj("MUSICPROGRESS", musicProgress, "MUSICPROGRESSTIME", musicTime));
		return musicProgress;
	}

	/**
	 * Another app removes an item (table SID, ALID or TID); the apps hear of it only when told is
	 * set (else they learn of it when they next use the item).
	 */
	public synchronized void removeItem(String table, String id, boolean told) throws JSONException {
		JSONObject gone = obj("SOP", 1, "LastModified", now());
		tables.get(table).put(id, gone);
		if (told)
			others(null, "UPDATE", obj(table + "TABLE", obj(id, gone)));
	}

	static void log(String s) {
		System.out.println("[homehost] " + s);
	}

	private static double last;

	/** Seconds, always later than the last call (the test JVM's clock may stand still). */
	static synchronized double now() {
		return last = Math.max(last + 0.001, System.currentTimeMillis() / 1000.0);
	}

	// Connections

	synchronized void open(WebSocket conn, boolean lan) {
		Session s = new Session(lan);
		s.nonce = new byte[16];
		random.nextBytes(s.nonce);
		conn.setAttachment(s);
		send(conn, "CHALLENGE", obj("NONCE", Wire.b64(s.nonce)));
	}

	private synchronized void keepAlive() {
		for (WebSocket c : connections())
			send(c, "NOTIFY", obj("TYPE", 0, "MESSAGE", 0));
	}

	private List<WebSocket> connections() {
		List<WebSocket> all = new ArrayList<>();
		for (HostPort p : ports)
			all.addAll(p.getConnections());
		return all;
	}

	/** Sends to the home's other logged-in connections. */
	private void others(WebSocket from, String name, JSONObject args) {
		for (WebSocket c : connections()) {
			Session s = c.getAttachment();
			if (c != from && s != null && s.auth)
				send(c, name, args);
		}
	}

	private static void send(WebSocket c, String name, JSONObject args) {
		try {
			if (c.isOpen())
				c.send(Wire.frame(name, args));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	synchronized void handle(WebSocket c, JSONObject msg) {
		Session s = c.getAttachment();
		String name = msg.optString("name");
		JSONObject a = msg.optJSONObject("args");
		if (a == null)
			a = new JSONObject();
		log((s.lan ? "LAN " : "") + "<- " + name);
		try {
			if (name.equals("AUTH"))
				auth(c, s, a);
			else if (name.equals("INIT") && !s.lan)
				init(c, s, a);
			else if (!s.auth || s.lan && !name.equals("DO"))
				log("ignored " + name + (s.auth ? " on LAN" : " before login"));
			else if (name.equals("DO"))
				operate(c, a);
			else if (name.equals("REQUEST"))
				request(c, a);
			else if (name.equals("MODIFY"))
				modify(c, s, a);
			else if (name.equals("SCENE") || name.equals("ALARM") || name.equals("TRIGGER"))
				edit(c, name, a);
			else if (name.equals("PUSHINFO")) {
				JSONObject p = obj("PUSHENABLED", a.optInt("OPTION") == 1, "PUSHSTATETIME", now());
				push.put(s.mac, p);
				lastPushInfo = a;
				send(c, "PUSHINFODONE", p);
			} else
				log("unknown " + name);
		} catch (JSONException | RuntimeException e) {
			log("bad " + name + ": " + e);
			e.printStackTrace(System.out);
		}
	}

	// Login

	private void auth(WebSocket c, Session s, JSONObject a) throws JSONException {
		s.mac = a.optString("MAC");
		if (!a.optString("HID").equals(home.getString("HID"))) {
			reject(c, s, BADHOST, "");
			return;
		}
		if (older(a.optString("VER"), home.optString("MinVersion"))) {
			// Signed-in apps too must be new enough ("MinVersion"); an AUTH names no account, so the
			// rejection is signed with md5 of an empty one.
			s.byToken = true;
			reject(c, s, VERSION, "");
			return;
		}
		List<byte[]> keys = new ArrayList<>();
		byte[][] t = tokens.get((s.lan ? "L" : "W") + s.mac);
		if (t != null)
			Collections.addAll(keys, t);
		// Over LAN a device that signed in over WAN may use md5 of its id until it has a LAN token.
		if (s.lan && tokens.containsKey("W" + s.mac))
			keys.add(Wire.md5(s.mac));
		for (byte[] k : keys)
			if (k != null && Wire.signed(a.optString("AUTH"), k, s.nonce, Wire.bytes(s.mac))) {
				ok(c, s, k, a);
				return;
			}
		reject(c, s, s.lan ? BADMAC : BADTOKEN, "");
	}

	private void init(WebSocket c, Session s, JSONObject a) throws JSONException {
		s.mac = a.optString("MAC");
		String key = home.getString("Key"), account = home.optString("Phone");
		boolean registered = home.optBoolean("Registered"), withPassword = a.has("PASSWORD");
		// With FIRST it is a password login or a registration, else a step by the host key or SMS.
		boolean login = a.has("FIRST");
		JSONObject customer = a.optJSONObject("CUSTOMER");
		String phone = a.optString("PHONE"), code = a.optString("CODE", null);
		String pass = login ? customer != null ? customer.optString("Password") : home.optString("Password")
				: a.optString("PASSWORD");
		byte[] k = Wire.md5(key + pass);
		if (!a.optString("ID").equals(key.substring(0, 5))) {
			reject(c, s, BADKEY, "");
		} else if (login && older(a.optString("VER"), home.optString("MinVersion"))) {
			// A home may require a newer app for logins ("MinVersion" in the data file).
			reject(c, s, VERSION, "");
		} else if (login && customer == null && !registered) {
			reject(c, s, UNREGISTERED, "");
		} else if (!Wire.signed(a.optString("AUTH"), k, s.nonce, Wire.bytes(s.mac),
				Wire.bytes(login || withPassword ? phone : ""))) {
			reject(c, s, login && customer == null ? BADPASS : BADKEY, "");
		} else if (customer != null) {
			// Registration: the code sent to this phone and the password proof must hold.
			if (registered)
				reject(c, s, REGISTERED, account);
			else if (!Wire.signed(customer.optString("PasswordAuth"), k, s.nonce, Wire.bytes(pass)))
				reject(c, s, BADINIT, "");
			else if (!useCode(phone, code))
				reject(c, s, PHONE_CODE, "");
			else {
				home.put("Registered", true).put("Phone", customer.optString("Phone", phone)).put("Password", pass);
				ok(c, s, k, a);
			}
		} else if (login) {
			ok(c, s, k, a);
		} else if (withPassword) {
			// Password reset with the SMS code: PASSWORD is the new sha512 password.
			if (!registered)
				reject(c, s, UNREGISTERED, "");
			else if (!Wire.signed(a.optString("PASSWORDAUTH"), k, s.nonce, Wire.bytes(pass)))
				reject(c, s, BADINIT, "");
			else if (!samePhone(phone, account))
				reject(c, s, BADPHONE, "");
			else if (!useCode(phone, code))
				reject(c, s, PHONE_CODE, "");
			else {
				home.put("Password", pass);
				if (a.optBoolean("CLEAR"))
					revoke(c, null, 7);
				ok(c, s, k, a);
			}
		} else if (a.has("PHONE")) {
			// SMS steps: TYPE 0 register or bind this phone, TYPE 1 forgotten password.
			int type = a.optInt("TYPE");
			boolean mine = registered && samePhone(phone, account);
			if (type == 1 && !mine)
				reject(c, s, registered ? BADPHONE : UNREGISTERED, "");
			else if (type != 1 && registered && !mine)
				reject(c, s, REGISTERED, account);
			else if (code == null) {
				newCode(phone);
				// "reg": the phone already owns this home, so the next step is its password.
				reject(c, s, PHONE_CODE_OK, type != 1 && mine ? "reg" : "");
			} else
				reject(c, s, code.equals(codes.get(digits(phone))) ? PHONE_OK : PHONE_CODE, "");
		} else if (!registered) {
			reject(c, s, UNREGISTERED, "");
		} else if (tokens.containsKey("W" + s.mac)) {
			ok(c, s, k, a);
		} else {
			reject(c, s, PASSWORD, account);
		}
	}

	private void reject(WebSocket c, Session s, int reason, String hint) throws JSONException {
		JSONObject r = obj("REASON", reason, "HINT", hint);
		if (reason == VERSION)
			r.put("UPDATE", obj("Version", home.getString("MinVersion")).putOpt("Changelog", home.opt("Changelog")));
		if (",11,35,36,40,45,47,48,49,".contains("," + reason + ",")) {
			// Account steps: a fresh nonce, signed with md5 of the host key.
			s.nonce = new byte[16];
			random.nextBytes(s.nonce);
			r.put("NONCE", Wire.b64(s.nonce)).put("AUTH",
					Wire.b64(Wire.hmac(Wire.md5(s.byToken ? "" : home.getString("Key")), s.nonce, Wire.bytes(s.mac))));
		}
		log("-> REJECT " + reason);
		send(c, "REJECT", r);
	}

	/** Logs the device in: a new token encrypted with the key it signed with, and what it lacks. */
	private void ok(WebSocket c, Session s, byte[] k, JSONObject a) throws JSONException {
		byte[] t = new byte[16];
		random.nextBytes(t);
		String id = (s.lan ? "L" : "W") + s.mac;
		byte[][] old = tokens.get(id);
		tokens.put(id, new byte[][] { t, old == null ? null : old[0] });
		s.auth = true;
		JSONObject r = since(a, s.mac);
		r.put("TOKEN", Wire.b64(Wire.aes(k, t))).put("AUTH", Wire.b64(Wire.hmac(k, s.nonce, t)))
				// HID only to a client that has none (INIT); an AUTH names it, and the client keeps its tables.
				.putOpt("HID", a.has("HID") ? null : home.getString("HID")).put("HOSTNAME", home.optString("HostName"))
				.put("HOSTNETWORK", 0).put("LAN", true).put("LANIP", home.optString("LanIP"));
		// A home may offer a newer app ("Version" in the data file): the client shows its update.
		if (older(a.optString("VER"), home.optString("Version")))
			r.put("UPDATE", obj("Version", home.getString("Version")));
		log((s.lan ? "LAN " : "") + "-> OK " + r.names());
		send(c, "OK", r);
	}

	/** The table entries newer than the times the client sent, and music and push state. */
	private JSONObject since(JSONObject a, String mac) throws JSONException {
		JSONObject r = new JSONObject();
		for (String t : TABLES) {
			double time = a.optDouble(t + "TIME", 0);
			if (t.equals("AID"))
				time = Math.min(time, a.optDouble("STATUSTIME", 0));
			if (t.equals("SID"))
				time = Math.min(time, Math.min(a.optDouble("SCENETIME", 0), a.optDouble("SIDPOWERTIME", 0)));
			JSONObject table = tables.get(t), out = new JSONObject();
			for (Iterator<String> i = table.keys(); i.hasNext();) {
				String id = i.next();
				if (touched(table.getJSONObject(id)) > time)
					out.put(id, table.get(id));
			}
			if (out.length() > 0)
				r.put(t + "TABLE", out);
		}
		if (a.optDouble("MUSICPROGRESSTIME", 0) < musicTime)
			r.put("MUSICPROGRESS", musicProgress).put("MUSICPROGRESSTIME", musicTime);
		JSONObject p = push.get(mac);
		if (p != null && a.optDouble("PUSHSTATETIME", 0) < p.getDouble("PUSHSTATETIME"))
			r.put("PUSHENABLED", p.get("PUSHENABLED")).put("PUSHSTATETIME", p.get("PUSHSTATETIME"));
		return r;
	}

	private static double touched(JSONObject it) {
		double t = Math.max(it.optDouble("LastModified", 0), it.optDouble("PowerServerTimestamp", 0));
		JSONObject st = it.optJSONObject("Status"), sc = it.optJSONObject("Scene");
		if (st != null)
			t = Math.max(t, st.optDouble("ServerTimestamp", 0));
		for (Iterator<String> i = sc == null ? Collections.<String>emptyIterator() : sc.keys(); i.hasNext();)
			t = Math.max(t, sc.optJSONObject(i.next()).optDouble("ModifiedTimestamp", 0));
		return t;
	}

	/** Drops the tokens of every device but the caller's (all with keep null) and tells them. */
	private void revoke(WebSocket from, String keep, int type) {
		for (Iterator<String> i = tokens.keySet().iterator(); i.hasNext();)
			if (!i.next().substring(1).equals(keep))
				i.remove();
		others(from, "UPDATE", obj("TYPE", type));
		for (WebSocket c : connections()) {
			Session s = c.getAttachment();
			if (c != from && s != null)
				s.auth = false;
		}
	}

	// SMS codes

	private void newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(digits(phone), code);
		lastSms = code;
		log("SMS to " + phone + ": your code is " + code);
	}

	private boolean useCode(String phone, String code) {
		return code != null && code.equals(codes.remove(digits(phone)));
	}

	private static String digits(String phone) {
		return phone.replaceAll("[^0-9]", "");
	}

	/** Whether the dotted version v is below min (never when min is empty). */
	private static boolean older(String v, String min) {
		String[] a = v.split("\\."), b = min.split("\\.");
		for (int i = 0; !min.isEmpty() && i < b.length; i++) {
			int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0, y = Integer.parseInt(b[i]);
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static boolean samePhone(String a, String b) {
		return !digits(a).isEmpty() && digits(a).equals(digits(b));
	}

	// After login

	private void request(WebSocket c, JSONObject a) throws JSONException {
		int type = a.optInt("TYPE");
		String phone = home.optString("Phone");
		JSONObject r = obj("TYPE", type, "SMS", a.opt("SMS"));
		int reason = 0;
		if (!home.optBoolean("Registered"))
			reason = UNREGISTERED;
		else if (type == 0) {
			newCode(phone);
			r.put("HINT", phone);
		} else if (type == 2) {
			if (!a.optString("CODE").equals(codes.get(digits(phone))))
				reason = PHONE_CODE;
		} else
			reason = BADOP;
		send(c, reason == 0 ? "REQUESTDONE" : "REQUESTFAIL", reason == 0 ? r : r.put("REASON", reason));
	}

	private void modify(WebSocket c, Session s, JSONObject a) throws JSONException {
		int type = a.optInt("TYPE"), reason = 0;
		String phone = home.optString("Phone");
		JSONObject r = obj("OID", a.opt("OID"));
		if (type == 8) {
			String name = a.optString("HOSTNAME").trim();
			if (name.isEmpty())
				reason = BADOPARG;
			else {
				home.put("HostName", name);
				r.put("HOSTNAME", name);
				others(c, "UPDATE", obj("HOSTNAME", name));
			}
		} else if (type == 7) {
			String pass = a.optString("NEWPASSWORD");
			if (pass.isEmpty())
				reason = BADOPARG;
			else if (a.has("OLDPASSWORD") && !a.optString("OLDPASSWORD").equals(home.optString("Password")))
				reason = PASSWORD_OLD;
			else if (!a.has("OLDPASSWORD") && !useCode(phone, a.optString("CODE")))
				reason = PHONE_CODE;
			else {
				home.put("Password", pass);
				// CLEAR: the other devices must sign in again.
				if (a.optBoolean("CLEAR"))
					revoke(c, s.mac, 7);
			}
		} else if (type == 9) {
			if (!useCode(phone, a.optString("CODE")))
				reason = PHONE_CODE;
			else {
				home.put("Registered", false).put("Phone", "").put("Password", "");
				revoke(c, null, 9);
			}
		} else
			reason = BADOP;
		send(c, reason == 0 ? "UPDATE" : "MODIFYFAIL", reason == 0 ? r : r.put("REASON", reason));
	}

	/** An item of a table, or null when absent or deleted. */
	JSONObject item(String table, String id) {
		JSONObject it = tables.get(table).optJSONObject(id);
		return it == null || it.has("SOP") ? null : it;
	}

	private void operate(WebSocket c, JSONObject a) throws JSONException {
		int op = a.optInt("OP", -1);
		String field = op == 5 ? "SID" : "AID", id = a.optString(field);
		JSONObject args = a.optJSONObject("OPARGS");
		JSONObject it = item(op == 5 ? "SID" : "AID", id), r = obj("OID", a.opt("OID"));
		double now = now();
		if (args == null)
			args = new JSONObject();
		if (it == null) {
			send(c, "FAIL", r.put("REASON", op == 5 ? BADSCENE : BADAPPLIANCE));
			return;
		}
		JSONObject st;
		if (op == 5) {
			int power = args.optInt("Power", -1);
			if (power != 0 && power != 255) {
				send(c, "FAIL", r.put("REASON", BADOPARG).put("STATUS", obj("Power", it.get("Power"),
						"Timestamp", it.get("PowerTimestamp"), "ServerTimestamp", it.get("PowerServerTimestamp"))));
				return;
			}
			it.put("Power", power).put("PowerTimestamp", now).put("PowerServerTimestamp", now);
			if (power == 0)
				activate(id, it, now);
			st = obj("Power", power, "Timestamp", now, "ServerTimestamp", now);
		} else {
			st = new JSONObject(it.getJSONObject("Status").toString());
			int reason = Devices.apply(this, it.optInt("Type"), op, args, st);
			if (reason != 0) {
				send(c, "FAIL", r.put("REASON", reason).put("STATUS", it.get("Status")));
				return;
			}
			it.put("Status", st.put("Timestamp", now).put("ServerTimestamp", now));
		}
		// A learning IR unit listens first (all hear its LearningID) and answers once it has learned.
		boolean listening = op == 13 && st.optInt("LearningID") > 0;
		send(c, "DONE", listening ? obj("OID", BROADCAST_OID, "OP", op, field, id, "STATUS", st) : r.put("STATUS", st));
		others(c, "DONE", obj("OID", BROADCAST_OID, "OP", op, field, id, "STATUS", st));
		if (listening)
			later(c, a, 1000);
	}

	/** Runs the DO again after ms (the remote's key reaches the learning unit). */
	private void later(final WebSocket c, final JSONObject a, long ms) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (HomeHost.this) {
					try {
						operate(c, a);
					} catch (JSONException e) {
						log("bad DO: " + e);
					}
				}
			}
		}, ms);
	}

	/** A scene turned on: the others go off and its devices take its settings. */
	private void activate(String sid, JSONObject scene, double now) throws JSONException {
		JSONObject scenes = tables.get("SID"), sc = scene.getJSONObject("Scene");
		for (Iterator<String> i = scenes.keys(); i.hasNext();) {
			JSONObject other = item("SID", i.next());
			if (other != null && other != scene)
				other.put("Power", 255);
		}
		for (Iterator<String> i = sc.keys(); i.hasNext();) {
			String aid = i.next();
			JSONObject dev = item("AID", aid), set = sc.getJSONObject(aid);
			if (dev == null || dev.optInt("Type") == 22)
				continue;
			JSONObject st = dev.getJSONObject("Status");
			for (Iterator<String> k = set.keys(); k.hasNext();) {
				String f = k.next();
				if (!f.equals("ModifiedTimestamp") && !f.equals("Model"))
					st.put(f, set.get(f));
			}
			st.put("Timestamp", now).put("ServerTimestamp", now);
		}
	}

	/** SCENE, ALARM, TRIGGER: SOP 0 add, 1 delete, 2 update; the fields come uppercased. */
	private void edit(WebSocket c, String name, JSONObject a) throws JSONException {
		boolean scene = name.equals("SCENE"), alarm = name.equals("ALARM");
		String t = scene ? "SID" : alarm ? "ALID" : "TID";
		String[] fields = scene ? new String[] { "Name", "Type", "Scene" }
				: alarm ? new String[] { "When", "Enabled", "Status" } : new String[] { "Name", "Enabled", "Condition", "Action" };
		int sop = a.optInt("SOP", -1), bad = scene ? BADSCENE : alarm ? 24 : 32;
		double now = now();
		String id = sop == 0 ? UUID.randomUUID().toString() : a.optString(t);
		JSONObject old = item(t, id), r = obj("OID", a.opt("OID"), t, id), it;
		if (sop < 0 || sop > 2 || sop != 0 && old == null) {
			send(c, name + "FAIL", r.put("REASON", bad));
			return;
		}
		JSONObject removed = new JSONObject();
		if (sop == 1)
			it = obj("SOP", 1, "LastModified", now);
		else {
			it = sop == 2 ? new JSONObject(old.toString())
					: scene ? obj("Name", "", "Type", 13, "Power", 255, "PowerTimestamp", now, "PowerServerTimestamp", now, "Scene", new JSONObject())
					: alarm ? obj("Type", 0, "Enabled", false, "When", 0, "Status", new JSONObject())
					: obj("Name", "", "Enabled", true, "Condition", new JSONArray());
			for (String f : fields) {
				Object v = a.opt(f.toUpperCase());
				if (v != null && f.equals("Scene"))
					mergeScene(it.getJSONObject("Scene"), (JSONObject) v, removed, now);
				else if (v != null)
					it.put(f, v);
			}
			if (!valid(t, it)) {
				send(c, name + "FAIL", r.put("REASON", scene ? 21 : bad + 1));
				return;
			}
			it.put("LastModified", now);
			for (String f : fields)
				r.put(f.toUpperCase(), it.opt(f));
			if (scene) {
				JSONObject sc = new JSONObject(it.getJSONObject("Scene").toString());
				for (Iterator<String> i = removed.keys(); i.hasNext();) {
					String aid = i.next();
					sc.put(aid, removed.get(aid));
				}
				r.put("SCENE", sc);
			}
		}
		tables.get(t).put(id, it);
		send(c, name + "OK", r.put("LASTMODIFIED", now));
		JSONObject copy = new JSONObject(it.toString());
		others(c, "UPDATE", obj(t + "TABLE", obj(id, sop == 1 ? copy : copy.put("SOP", 0))));
	}

	/** An entry with nothing but ModifiedTimestamp takes the device out of the scene. */
	private static void mergeScene(JSONObject sc, JSONObject changes, JSONObject removed, double now)
			throws JSONException {
		for (Iterator<String> i = changes.keys(); i.hasNext();) {
			String aid = i.next();
			JSONObject set = new JSONObject(changes.getJSONObject(aid).toString());
			set.remove("ModifiedTimestamp");
			if (set.length() == 0) {
				sc.remove(aid);
				removed.put(aid, obj("ModifiedTimestamp", now));
			} else
				sc.put(aid, set.put("ModifiedTimestamp", now));
		}
	}

	private boolean valid(String t, JSONObject it) throws JSONException {
		if (t.equals("SID")) {
			int type = it.optInt("Type");
			for (Iterator<String> i = it.getJSONObject("Scene").keys(); i.hasNext();)
				if (item("AID", i.next()) == null)
					return false;
			return type >= 1 && type <= 13;
		}
		if (t.equals("ALID")) {
			int when = it.optInt("When", -1);
			return when >= 0 && when % 100 < 60 && when / 100 % 100 < 24 && it.optJSONObject("Status") != null;
		}
		JSONArray cond = it.optJSONArray("Condition");
		JSONObject act = it.optJSONObject("Action");
		if (cond == null || act == null || act.optJSONObject("Status") == null)
			return false;
		for (int i = 0; i < cond.length(); i++) {
			JSONObject one = cond.optJSONObject(i);
			if (one == null || item("AID", one.optString("ID")) == null || one.optInt("Op", -1) < 0
					|| one.optInt("Op") > 5 || !one.has("Field") || !one.has("Value"))
				return false;
		}
		int type = act.optInt("Type");
		// 1: a device takes Status, 2: a scene, 3: a push message
		return type == 3 || type == 1 && item("AID", act.optString("ID")) != null
				|| type == 2 && item("SID", act.optString("ID")) != null;
	}
}
