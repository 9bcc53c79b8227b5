package com.dradetor.android.client.core.device;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  DeviceCommand builds the JSON description of a command that refers to a
 *  device by its UUID, a name or a command code.
 */
public class DeviceCommand {
	/**
	 * These values are written under Type. Each factory picks one, and the constant names do not
	 * match the factory names one to one.
	 */
	private final static int TYPE_BY_NAME = 0x00;
	private final static int TYPE_BY_UUID = 0x02;
	private final static int TYPE_BY_NAME_UUID = 0x01;
	private final static int TYPE_NAME_BY_UUID = 0x03;
	private final static int TYPE_COMMAND_BY_UUID = 0x05;
	private final static int TYPE_NAME_CMD_BY_UUID = 0x04;

	private final JSONObject json = new JSONObject();

	/**
	 *  Creates a new device command that refers to the specific device.
	 *
	 *  @param  uuid
	 *    The UUID of the device.
	 */
	public static DeviceCommand ofUuid(UUID uuid) {
		DeviceCommand cmd = new DeviceCommand(TYPE_BY_UUID);
		cmd.putUuid(uuid);
		return cmd;
	}

	/**
	 *  Creates a new device command that refers to the specific device and
	 *  carries the specific name.
	 *
	 *  @param  uuid
	 *    The UUID of the device.
	 *  @param  name
	 *    The name to put into the command.
	 */
	public static DeviceCommand ofUuidName(UUID uuid, String name) {
		DeviceCommand cmd = new DeviceCommand(TYPE_BY_NAME_UUID);
		cmd.putUuid(uuid);
		cmd.putName(name);
		return cmd;
	}

	/**
	 *  Creates a new device command that refers to the specific device and
	 *  carries the specific command code.
	 *
	 *  @param  uuid
	 *    The UUID of the device.
	 *  @param  commandCode
	 *    The command code to put into the command.
	 */
	public static DeviceCommand ofUuidCommand(UUID uuid, int commandCode) {
		DeviceCommand cmd = new DeviceCommand(TYPE_COMMAND_BY_UUID);
		cmd.putUuid(uuid);
		cmd.putCommand(commandCode);
		return cmd;
	}

	/**
	 *  Creates a new device command that carries only a name.
	 *
	 *  @param  name
	 *    The name to put into the command.
	 */
	public static DeviceCommand ofName(String name) {
		DeviceCommand cmd = new DeviceCommand(TYPE_BY_NAME);
		cmd.putName(name);
		return cmd;
	}

	/**
	 *  Creates a new device command of type 3 that refers to the specific
	 *  device and carries the specific name.
	 *
	 *  @param  uuid
	 *    The UUID of the device.
	 *  @param  name
	 *    The name to put into the command.
	 */
	public static DeviceCommand ofUuidNameCommand(UUID uuid, String name) {
		DeviceCommand cmd = new DeviceCommand(TYPE_NAME_BY_UUID);
		cmd.putUuid(uuid);
		cmd.putName(name);
		return cmd;
	}

	/**
	 * Creates a type 4 command that refers to the device and carries both the command code and the
	 * name.
	 */
	public static DeviceCommand ofUuidCommandName(UUID uuid, int commandCode,
	    String name) {
		DeviceCommand cmd = ofCommandForUuid(uuid, commandCode);
		cmd.putName(name);
		return cmd;
	}

	private static DeviceCommand ofCommandForUuid(UUID uuid, int commandCode) {
		DeviceCommand cmd = new DeviceCommand(TYPE_NAME_CMD_BY_UUID);
		cmd.putUuid(uuid);
		cmd.putCommand(commandCode);
		return cmd;
	}

	/**
	 * Type is put first so every command carries it, including factories that add only one other
	 * field.
	 */
	private DeviceCommand(int type) {
		putOpt("Type", type);
	}

	/**
	 * Returns the live object, not a copy, so any later put on this command shows in it.
	 */
	final JSONObject toJson() {
		return json;
	}

	private void putCommand(int commandCode) {
		putOpt("CMD", commandCode);
	}

	private void putName(String name) {
		putOpt("Name", name);
	}

	private void putUuid(UUID uuid) {
		// The device UUID goes under LID in its standard string form. uuid must not be null.
		putOpt("LID", uuid.toString());
	}

	/**
	 * putOpt skips null values, so a null name leaves Name out instead of failing. Errors are
	 * swallowed so the factories never throw.
	 */
	private void putOpt(String key, Object value) {
		try {
			json.putOpt(key, value);
		} catch (JSONException e) {
		}
	}
}
