/*
 * Holds shared constants as implicit public static final interface fields: intent action and extra
 * key names, two four-byte headers and a default UUID. Every key is built by appending a suffix to
 * this interface's own package name. Keys therefore stay unique to the package, but their values
 * change if the interface moves.
 */
package com.dradetor.android.client;

import java.util.UUID;

public interface IntentExtras
{
    /**
     * Read at class initialization from the runtime package, giving com.dradetor.android.client;
     * every action and extra key below is built from it.
     */
    String packageName = IntentExtras.class.getPackage().getName();

    /**
     * ASCII letters stored as byte arrays, four bytes each.
     */
    byte[] HEADER_PLAIN = { 'J', 'S', 'O', 'N' };
    byte[] HEADER_DEFLATE = { 'G', 'Z', 'I', 'P' };

    UUID DEFAULT_UUID = UUID.fromString("274f94a6-eb3b-409e-9600-3684c4ae68e7");

    String openSensorAction = packageName + ".OPEN_SENSOR";
    String deleteNotificationAction = packageName + ".DELETE_NOTIFICATION";

    String hidExtra = packageName + ".HID";
    String ridExtra = packageName + ".RID";
    String aidExtra = packageName + ".AID";
    String sidExtra = packageName + ".SID";
    String alidExtra = packageName + ".ALID";
    String lidExtra = packageName + ".LID";
    String tidExtra = packageName + ".TID";

    String fragmentExtra = packageName + ".FRAGMENT";
    String titleExtra = packageName + ".TITLE";
    String messageExtra = packageName + ".MESSAGE";
    String contentExtra = packageName + ".CONTENT";
    String iconExtra = packageName + ".ICON";
    String infoExtra = packageName + ".INFO";
    String posButtonExtra = packageName + ".POS_BUTTON";
    String negButtonExtra = packageName + ".NEG_BUTTON";
    String fakeEditExtra = packageName + ".FAKE_EDIT";
    String statusJsonExtra = packageName + ".STATUS_JSON";
    String acModelExtra = packageName + ".AC_MODEL";
    String musicProgressExtra = packageName + ".MUSIC_PROGRESS";
    String hourExtra = packageName + ".HOUR";
    String minuteExtra = packageName + ".MINUTE";
    String cmdExtra = packageName + ".CMD";
    String lanModeExtra = packageName + ".LAN_MODE";
    String conditionExtra = packageName + ".CONDITION";
    String actionExtra = packageName + ".ACTION";
    String conditionTypeExtra = packageName + ".CONDITION_TYPE";
    String editCommandsExtra = packageName + ".EDIT_COMMANDS";
    String rejectedCodeExtra = packageName + ".REJECTED_CODE";
    String rejectedHintExtra = packageName + ".REJECTED_HINT";

    String argsExtra = packageName + ".ARGS";

    // Accounts and logins
    String accountExistingExtra = packageName + ".ACCOUNT_EXISTING";
    String oldPasswordExtra = packageName + ".OLD_PASSWORD";
    String newPasswordExtra = packageName + ".NEW_PASSWORD";

    String smsTypeExtra = packageName + ".SMS_TYPE";
    String phoneExtra = packageName + ".PHONE";

    String codeExtra = packageName + ".CODE";
    String requestCodeExtra = packageName + ".REQUESTCODE";
    String countryCodeExtra = packageName + ".COUNTRYCODE";
    String authCodeExtra = packageName + ".AUTHCODE";
    /**
     * Same string as phoneExtra, so both names read and write one extra.
     */
    String phoneNumberExtra = packageName + ".PHONE";
    /**
     * Same string as argsExtra; the two names are interchangeable.
     */
    String argumentsExtra = packageName + ".ARGS";

    String checkAllExtra = packageName + ".CHECKALL";
    String customerExtra = packageName + ".CUSTOMER";

    String existingExtra = packageName + ".EXISTING";
}
