/*
 * Manages a learning infrared remote whose buttons are grouped into devices, each stored under a
 * UUID with a list of learned or unlearned infrared commands. applyJson replaces the whole group
 * map from the "Commands" object, toJson writes it back in the same shape, and getDevice hands out
 * read-only views of a group. Scene editing runs through parseSceneCommands, which keeps only
 * learned commands that carry an order and sorts them, and setSceneCommands, which rebuilds the
 * group map from such scene commands. Control goes out as separate request types for plain
 * commands, device commands and scene commands.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.util.ClientUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 万能遥控器（学习红外装置）可配置指令为组合形式，因此需要对指令进行管理。
 */
public class LearningIR extends MutableDevice {
    private static final long serialVersionUID = 2522187034290280210L;

    /**
     * 红外指令
     */
    public static class LearningCommand implements Serializable {
        private static final long serialVersionUID = -5894317060810639316L;

        /**
         * 指令id
         */
        public final int command;

        /**
         * 当前状态指令是否已被学习
         */
        public final boolean learned;

        /**
         * 当前状态指令的别名
         */
        public final String name;

        /**
         * 按键的排列顺序，-1表示未指定
         */
        public int order;

        /**
         * Uses order -1, meaning no position was given, so toJson writes the name instead of an
         * order.
         */
        public LearningCommand(int command, boolean learned, String name) {
            this(command, learned, name, -1);
        }

        /**
         * 初始化学习设备指令
         *
         * @param command 学习状态指令id
         * @param learned 控制指令是否已学习
         * @param name    指令别名
         * @param order   指令位置
         */
        public LearningCommand(int command, boolean learned, String name, int order) {
            this.command = command;
            this.learned = learned;
            this.name = name;
            this.order = order;
        }

        /**
         * 将控制指令信息转换为json格式
         *
         * @return 控制指令信息的json格式
         */
        final JSONArray toJson() {
            // Serialises as a three-slot array [command, learned, third]; the third slot holds the
            // order as a string when one is set, otherwise the name, so name and order never
            // travel together. Example: command 5, learned, order 2 gives [5,true,"2"]; with order
            // -1 and name "Up" it gives [5,true,"Up"].
            JSONArray cmds = new JSONArray();
            cmds.put(command);
            cmds.put(learned);
            if (order != -1) {
                // Concatenating with "" makes the order a string; parseSceneCommands reads it back
                // with optInt, which accepts numeric strings.
                cmds.put("" + order);
            } else {
                cmds.put(name);
            }
            return cmds;
        }
    }

    /**
     * 单个按键因为可配置方式导致多个指令因此需要初始化将多个指令进行管理
     */
    public static class LearningDevice implements Serializable {
        private static final long serialVersionUID = -7814208692129336273L;

        /**
         * 别名
         */
        public final String name;

        /**
         * 指令列表
         */
        public final List commands;

        /**
         * id查询指令表
         */
        private final Map commandMap;

        /**
         * 根据按键别名和指令列表初始化按键
         *
         * @param name     按键别名
         * @param commands 按键指令列表
         */
        LearningDevice(String name, List commands) {
            // The list is stored as given, not copied, and the lookup map is built from it once
            // here, so commands added to the list later appear in the list but not in getCommand;
            // setSceneCommands relies only on the list.
            this.name = name;
            this.commands = commands;
            commandMap = new HashMap();
            for (LearningCommand command : (List<LearningCommand>) commands) {
                // Command ids are map keys, so with duplicate ids the later entry wins in
                // getCommand while both stay in the list.
                commandMap.put(command.command, command);
            }
        }

        /**
         * 将学习设备转换为json
         *
         * @return 转换后的json
         */
        final JSONObject toJson() throws JSONException {
            JSONObject device = new JSONObject();
            device.put("Name", name);
            JSONArray cmds = new JSONArray();

            // Commands are written in list order, each through LearningCommand.toJson.
            for (LearningCommand cmd : (List<LearningCommand>) commands) {
                cmds.put(cmd.toJson());
            }

            device.put("CMD", cmds);
            return device;
        }

        public LearningCommand getCommand(int command) {
            // Returns null for an id that was not in the list when this group was built.
            return (LearningCommand) commandMap.get(command);
        }
    }

    /**
     * 组合按键对象，可指定各按键的排列顺序
     */
    public static class LearningSceneCommand implements Serializable {
        private static final long serialVersionUID = 5537728514241469927L;

        /**
         * 不可变的唯一标识符
         */
        public final UUID lid;

        /**
         * 别名
         */
        public final String name;

        /**
         * 组合按键，可指定各按键的排列顺序
         */
        public final LearningCommand command;

        public LearningSceneCommand(UUID lid, String name, LearningCommand command) {
            this.lid = lid;
            this.name = name;
            this.command = command;
        }
    }

    /**
     * 学习id
     */
    private int learningID;

    /**
     * 最后发送的指令编号
     */
    private transient int lastCmd;

    /**
     * 按键对象列表
     */
    private Map commands;

    /**
     * commands has no field initializer, so a map set while the super constructor runs survives;
     * the check below only fills in an empty map when none was set.
     */
    public LearningIR(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.LEARNING_IR, jsonDevice);
        // Without a Commands object the device starts with no commands.
        if (commands == null)
            commands = new HashMap();
    }

    /**
     * 根据json信息解析学习设备
     *
     * @param device 学习设备json
     * @return 学习设备
     */
    private LearningDevice parseDevice(JSONObject device) {
        // A missing name becomes "", and a missing CMD array gives an empty command list. Entries
        // that are not arrays are skipped; missing slots default to 0, false and "".
        String name = device.optString("Name", "");
        JSONArray cmds = device.optJSONArray("CMD");
        ArrayList commands;
        if (cmds != null) {
            int n = cmds.length();
            commands = new ArrayList(n);

            for (int i = 0; i < n; ++i) {
                JSONArray cmd = cmds.optJSONArray(i);
                if (cmd != null) {
                    // The order is not read here, so every parsed command gets order -1 and its
                    // third slot is kept as the name.
                    commands.add(new LearningCommand(cmd.optInt(0, 0), cmd.optBoolean(1, false), cmd.optString(2, "")));
                }
            }
        } else {
            commands = new ArrayList(0);
        }

        return new LearningDevice(name, commands);
    }

    /**
     * 获取指令数量
     *
     * @return 指令数量
     */
    public int countCommands() {
        // Counts individual commands across all groups, not groups; two groups of 3 and 4 commands
        // give 7.
        int count = 0;

        for (LearningDevice value : (Collection<LearningDevice>) commands.values()) {
            count += value.commands.size();
        }

        return count;
    }

    /**
     * 获得仓库最大容量
     *
     * @return 仓库最大容量
     */
    public int getMaxCommands() {
        // A fixed capacity of 255, independent of what is stored.
        return 255;
    }

    public LearningDevice getDevice(UUID cmdId) {
        LearningDevice device = (LearningDevice) commands.get(cmdId);
        // Builds a fresh group over an unmodifiable view of the stored list, so callers cannot
        // change the stored commands through it; its lookup map is rebuilt on every call, and null
        // is returned for an unknown id.
        return device == null ? null : new LearningDevice(device.name, Collections.unmodifiableList(device.commands));
    }

    /**
     * 根据组合指令获得学习设备
     *
     * @param cmds 组合指令对象列表
     */
    public void setSceneCommands(List cmds) {
        // All existing groups are discarded first; afterwards only the groups named by the given
        // scene commands remain.
        commands = new HashMap();

        for (LearningSceneCommand cmd : (List<LearningSceneCommand>) cmds) {
            // Scene commands sharing a lid merge into one group, named after the first one seen,
            // and keep their input order.
            LearningDevice device = (LearningDevice) commands.get(cmd.lid);
            if (device == null) {
                device = new LearningDevice(cmd.name, new ArrayList());
                commands.put(cmd.lid, device);
            }

            device.commands.add(cmd.command);
        }
    }

    /**
     * 发送表示指令的json格式
     *
     * @param command 单个按键或者组合按键的整数表示
     * @return 是否发送成功
     */
    public boolean sendCommand(int command) {
        // Type -1 means the "Type" key is left out.
        return sendCommand(command, -1);
    }

    /**
     * 发送控制与仓库控制指令的json
     *
     * @param command 单个按键或者组合按键的整数表示
     * @param type    指令类型，为-1时不发送
     * @return 是否发送成功
     */
    public boolean sendCommand(int command, int type) {
        JSONObject jcmd = new JSONObject();

        try {
            jcmd.put("CMD", command);
            if (type != -1) {
                jcmd.put("Type", type);
            }
        } catch (JSONException e) {
        }

        // Request type 12 with no listener; the result is whatever sendRequest returns.
        return this.getClient().sendRequest(12, this.aid, jcmd, null);
    }

    /**
     * 发送设备指令
     *
     * @param cmd      设备指令
     * @param listener 指令服务器响应监听器
     * @return 是否发送成功
     */
    public boolean sendCommand(DeviceCommand cmd, UuidResultListener listener) {
        // The payload is the DeviceCommand's own JSON, sent as request type 11 with the caller's
        // listener.
        return this.getClient().sendRequest(11, this.aid, cmd.toJson(), listener);
    }

    /**
     * 发送组合指令
     *
     * @param cmdId    组合指令唯一标识符
     * @param command  组合指令
     * @param listener 指令服务器响应监听器
     * @return 是否发送成功
     */
    public boolean sendSceneCommand(UUID cmdId, int command, UuidResultListener listener) {
        JSONObject jcmd = new JSONObject();

        try {
            // The scene id travels as its string form under "LID"; a null cmdId throws
            // NullPointerException here, before anything is sent.
            jcmd.put("LID", cmdId.toString());
            jcmd.put("CMD", command);
        } catch (JSONException e) {
        }

        // Sent as request type 13 with the caller's listener.
        return this.getClient().sendRequest(13, this.aid, jcmd, listener);
    }

    @Override
    public synchronized boolean applyJson(JSONObject jsonDevice, boolean allFields) {
        if (!super.applyJson(jsonDevice, allFields)) {
            return false;
        } else {
            this.learningID = jsonDevice.optInt("LearningID", this.learningID);
            // lastCmd is transient, so after Java deserialisation it is 0 until the next applyJson
            // supplies "LastCMD".
            this.lastCmd = jsonDevice.optInt("LastCMD", this.lastCmd);
            JSONObject jcommands = jsonDevice.optJSONObject("Commands");
            // A missing "Commands" object keeps the current groups; a present one replaces them
            // completely, dropping groups it does not list.
            if (jcommands != null) {
                HashMap newCommands = new HashMap();

                for (String cmdKey : (Iterable<String>) ClientUtils.jsonKeys(jcommands)) {
                    UUID cmdId = ClientUtils.parseUuid(cmdKey);
                    // Entries whose value is not a JSON object are skipped rather than stored as
                    // empty groups.
                    JSONObject jcommand = jcommands.optJSONObject(cmdKey);
                    if (jcommand != null) {
                        newCommands.put(cmdId, this.parseDevice(jcommand));
                    }
                }

                // The map is assigned only after it is fully built.
                this.commands = newCommands;
            }

            return true;
        }
    }

    /**
     * 将学习设备转换为json
     *
     * @return 学习设备的json格式
     */
    @Override
    public JSONObject toJson() {
        // Starts from an empty object, so the output holds only LearningID and Commands and no
        // base fields.
        JSONObject json = new JSONObject();

        try {
            json.put("LearningID", this.learningID);
            JSONObject jcommands = new JSONObject();
            if (this.commands != null) {
                for (Map.Entry entry : (Set<Map.Entry>) this.commands.entrySet()) {
                    // Each group is written under its UUID string in the same {Name, CMD} shape
                    // that parseDevice reads.
                    jcommands.put(((UUID) entry.getKey()).toString(), ((LearningDevice) entry.getValue()).toJson());
                }
            }

            json.put("Commands", jcommands);
        } catch (JSONException e) {
        }

        return json;
    }

    @Override
    public void stripStateFields(JSONObject json) {
        // Removes all three learning fields, Commands, LearningID and LastCMD.
        json.remove("Commands");
        json.remove("LearningID");
        json.remove("LastCMD");
    }

    @Override
    public void clearState() {
        // Only the groups are cleared; learningID and lastCmd stay, so toResetJson still reports
        // the old LearningID.
        commands = new HashMap();
    }

    @Override
    public void stripSaveFields(JSONObject json) {
        // Saved JSON keeps Commands but drops LearningID and LastCMD.
        json.remove("LearningID");
        json.remove("LastCMD");
    }

    /**
     * 将组合命令进行分解同时考虑各命令的位置关系
     *
     * @param jscene 组合命令
     * @return 组合遥控命令对象列表
     */
    public List parseSceneCommands(JSONObject jscene) {
        // Returns null, not an empty list, when the scene has no "Commands" object.
        JSONObject jcommands = jscene.optJSONObject("Commands");
        List commands;
        if (jcommands == null) {
            commands = null;
        } else {
            ArrayList newCommands = new ArrayList();

            for (String idStr : (Iterable<String>) ClientUtils.jsonKeys(jcommands)) {
                UUID id = ClientUtils.parseUuid(idStr);
                // Only groups already known to this device are considered; ids not in the map are
                // skipped.
                LearningDevice device = this.getDevice(id);
                if (device != null) {
                    JSONObject jscommand = jcommands.optJSONObject(idStr);
                    if (jscommand != null) {
                        JSONArray jcmds = jscommand.optJSONArray("CMD");
                        if (jcmds != null) {
                            int cn = jcmds.length();
                            String name = device.name;

                            for (int i = 0; i < cn; ++i) {
                                JSONArray jcmd = jcmds.optJSONArray(i);
                                if (jcmd != null) {
                                    // Slot 0 is the command id; -1 marks a missing or unreadable
                                    // id and the entry is skipped.
                                    int command = jcmd.optInt(0, -1);
                                    if (command != -1) {
                                        LearningCommand cmd = device.getCommand(command);
                                        // Only commands that this group knows and has learned are
                                        // kept; the learned flag carried in the scene is ignored.
                                        if (cmd != null && cmd.learned) {
                                            // Slot 2 is the order and entries without one are
                                            // dropped. Example: [7,true,"3"] for a learned command
                                            // 7 yields order 3, while [7,true,"Up"] yields -1 and
                                            // is skipped.
                                            int order = jcmd.optInt(2, -1);
                                            if (order != -1) {
                                                // A new command is built so the stored one keeps its
                                                // own order; its name comes from the stored command,
                                                // not from the scene.
                                                LearningCommand newCmd = new LearningCommand(command, true, cmd.name, order);
                                                LearningSceneCommand sceneCommand = new LearningSceneCommand(id, name, newCmd);
                                                newCommands.add(sceneCommand);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Sorted with a LearningCommandComparator built for this device; that order is what
            // the caller receives.
            Collections.sort(newCommands, new LearningCommandComparator(this));
            commands = newCommands;
        }

        return commands;
    }

    @Override
    public boolean isOnline() {
        // Always reported online; no state is checked.
        return true;
    }

    /**
     * 获取已学习id
     *
     * @return 已学习id
     */
    public int getLearningId() {
        return this.learningID;
    }

    /**
     * 返回是否已学习
     *
     * @return 是否已学习
     */
    public boolean isLearned() {
        // Any LearningID above 0 counts as learned; 0 and negative values do not.
        return this.learningID > 0;
    }

    /**
     * 获取最后发送的控制命令
     *
     * @return 最后发送的控制命令
     */
    public int getLastCmd() {
        return this.lastCmd;
    }

    /**
     * 获得不可修改的指令id列表
     *
     * @return 不可修改的指令id列表
     */
    public Collection getCommandIds() {
        // A read-only view of the current map's keys; after applyJson or setSceneCommands swaps in
        // a new map, a view taken earlier still shows the old keys.
        return Collections.unmodifiableCollection(commands.keySet());
    }
}
