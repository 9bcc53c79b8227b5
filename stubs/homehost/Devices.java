/*
 * Part of a stand-in for the home host, for running and testing the app on this machine; not the
 * real host. Applies a DO's OPARGS to a device's status the way each device kind means it.
 */
package homehost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Devices {
	private static final int OK = 0, BADOP = 6, BADOPARG = 22, MAX_LIMIT = 26;

	private Devices() {
	}

	/** Changes st (a copy of the status) and returns 0, or a rejection reason. */
	static int apply(HomeHost host, int type, int op, JSONObject a, JSONObject st) throws JSONException {
		switch (op) {
		case 1: // power: light, outlet, light panel, roller, window opener (0 on, 255 off)
			if (type != 1 && type != 2 && type != 26 && type != 23 && type != 27)
				return BADOP;
			return set(a, st, "Power 0 255") == OK && a.optInt("Power") % 255 == 0 ? OK : BADOPARG;
		case 3: // level: curtain, dimmer
			if (type != 5 && type != 7)
				return BADOP;
			return a.has("Level") ? set(a, st, "Level 0 100") : BADOPARG;
		case 4: // stop: curtain, roller, window opener
			return type == 5 || type == 23 || type == 27 ? OK : BADOP;
		case 6: // camera move: Dir 0-3 a direction (Length steps), 4 back to the start
			if (type != 8)
				return BADOP;
			int dir = a.optInt("Dir", -1), length = a.optInt("Length", -1);
			if (dir < 0 || dir > 4 || length < 0)
				return BADOPARG;
			String axis = dir < 2 ? "Pan" : "Tilt";
			if (dir == 4)
				st.put("Pan", 0).put("Tilt", 0);
			else
				st.put(axis, st.optInt(axis) + (dir % 2 == 0 ? length : -length));
			return OK;
		case 7:
			return type == 6 ? music(host, a, st) : BADOP;
		case 8: // AC model: CMD 0 test a code, 1 keep it
			int cmd = a.optInt("CMD", -1), model = a.optInt("Model", -1);
			if (type != 3)
				return BADOP;
			if (cmd < 0 || cmd > 1 || model < 0 || model > 999)
				return BADOPARG;
			if (cmd == 1)
				st.put("Model", model);
			return OK;
		case 9:
			return type == 3 ? set(a, st, "Power 0 255 Mode 0 4 Temperature 16 30 FanSpeed 0 3 Direction 0 1") : BADOP;
		case 10: // floor heating (SubModel 2) and central AC (SubModel 1)
			return type == 21 ? set(a, st, "Power 0 255 Mode 0 3 Lock 0 1 Temperature 5 35 FanSpeed 0 3") : BADOP;
		case 11:
		case 12:
		case 13:
			return type == 22 ? infrared(op, a, st) : BADOP;
		case 14: // scene panel: one scene id or "" per slot
			JSONArray panel = a.optJSONArray("Panel");
			if (type != 24)
				return BADOP;
			if (panel == null)
				return BADOPARG;
			for (int i = 0; i < panel.length(); i++)
				if (!panel.optString(i).isEmpty() && host.item("SID", panel.optString(i)) == null)
					return BADOPARG;
			st.put("Panel", panel);
			return OK;
		default:
			return BADOP;
		}
	}

	/** Each key of a must be in spec ("Name low high ...") and in range; then all are set. */
	private static int set(JSONObject a, JSONObject st, String spec) throws JSONException {
		List<String> s = new ArrayList<>();
		Collections.addAll(s, spec.split(" "));
		if (a.length() == 0)
			return BADOPARG;
		for (Iterator<String> i = a.keys(); i.hasNext();) {
			String k = i.next();
			int at = s.indexOf(k), v = a.optInt(k, Integer.MIN_VALUE);
			if (at < 0 || at % 3 != 0 || v < Integer.parseInt(s.get(at + 1)) || v > Integer.parseInt(s.get(at + 2)))
				return BADOPARG;
		}
		for (Iterator<String> i = a.keys(); i.hasNext();) {
			String k = i.next();
			st.put(k, a.getInt(k));
		}
		return OK;
	}

	/** CMD 0 play song ARG (0: the current one), 1 ARG 0 play / 1 pause, 2 volume, 3 mode, 4 next, 5 previous. */
	private static int music(HomeHost host, JSONObject a, JSONObject st) throws JSONException {
		List<Integer> songs = new ArrayList<>();
		JSONObject table = host.tables.get("MID");
		for (Iterator<String> i = table.keys(); i.hasNext();) {
			JSONObject song = host.item("MID", i.next());
			if (song != null)
				songs.add(song.optInt("SongID"));
		}
		Collections.sort(songs);
		int cmd = a.optInt("CMD", -1), arg = a.optInt("ARG", -1), at = songs.indexOf(st.optInt("PlayingSongID"));
		if (cmd == 0 || cmd == 1 && arg == 0) {
			if (cmd == 0 && arg != 0 && !songs.contains(arg) || songs.isEmpty())
				return BADOPARG;
			st.put("PlayingSongID", cmd == 0 && arg != 0 ? arg : songs.get(Math.max(at, 0))).put("PlayingStatus", 1);
		} else if (cmd == 1 && arg == 1)
			st.put("PlayingStatus", 2);
		else if (cmd == 2 && arg >= 0 && arg <= 100)
			st.put("Volume", arg);
		else if (cmd == 3 && arg >= 0 && arg <= 4)
			st.put("Mode", arg);
		else if ((cmd == 4 || cmd == 5) && !songs.isEmpty())
			st.put("PlayingSongID", songs.get(at < 0 ? 0 : Math.floorMod(at + (cmd == 4 ? 1 : -1), songs.size())))
					.put("PlayingStatus", 1);
		else
			return BADOPARG;
		return OK;
	}

	/**
	 * Learning IR. Commands: {lid: {Name, CMD: [[cmd, learned, name], ...]}}; cmd numbers are unique
	 * on the device. 11: Type 0 add a set (Name), 1 rename it (LID, Name), 2 delete it (LID), 3 add a
	 * command (LID, Name; LastCMD tells its number), 4 rename one (LID, CMD, Name), 5 delete one
	 * (LID, CMD). 12: send CMD (Type 0/1/2: start, go on, stop sending it). 13: learn CMD of LID
	 * (LearningID is CMD while the unit listens, 0 once it has learned).
	 */
	private static int infrared(int op, JSONObject a, JSONObject st) throws JSONException {
		JSONObject sets = st.optJSONObject("Commands");
		if (sets == null)
			st.put("Commands", sets = new JSONObject());
		int type = a.optInt("Type", -1), cmd = a.optInt("CMD", -1), max = 0;
		String lid = a.optString("LID"), name = a.optString("Name", null);
		JSONObject set = sets.optJSONObject(lid);
		JSONArray found = null, list = set == null ? null : set.optJSONArray("CMD");
		int index = -1;
		for (Iterator<String> i = sets.keys(); i.hasNext();) {
			String id = i.next();
			JSONArray cmds = sets.getJSONObject(id).optJSONArray("CMD");
			for (int j = 0; cmds != null && j < cmds.length(); j++) {
				int n = cmds.getJSONArray(j).optInt(0);
				max = Math.max(max, n);
				if (n == cmd && (op == 12 || id.equals(lid))) {
					found = cmds.getJSONArray(j);
					index = j;
				}
			}
		}
		if (op == 12) {
			if (found == null || !found.optBoolean(1) || type > 2)
				return BADOPARG;
			st.put("LastCMD", cmd);
		} else if (op == 13) {
			if (found == null)
				return BADOPARG;
			// First the unit listens (LearningID: the command); asked again, it has heard the remote.
			boolean heard = st.optInt("LearningID") == cmd;
			if (heard)
				found.put(1, true);
			st.put("LearningID", heard ? 0 : cmd).put("LastCMD", cmd);
		} else if (type == 0 && name != null)
			sets.put(UUID.randomUUID().toString(), HomeHost.obj("Name", name, "CMD", new JSONArray()));
		else if (type == 1 && set != null && name != null)
			set.put("Name", name);
		else if (type == 2 && set != null)
			sets.remove(lid);
		else if (type == 3 && list != null && name != null) {
			if (max >= 255)
				return MAX_LIMIT;
			list.put(new JSONArray().put(max + 1).put(false).put(name));
			st.put("LastCMD", max + 1);
		} else if (type == 4 && found != null && name != null)
			found.put(2, name);
		else if (type == 5 && found != null)
			list.remove(index);
		else
			return BADOPARG;
		return OK;
	}
}
