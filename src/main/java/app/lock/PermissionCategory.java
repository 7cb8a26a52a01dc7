/*
 * A plain enum with no fields or methods. Its ordinals shift if constants are inserted or
 * reordered: CAMERA is ordinal 2 now, and adding a constant before it would make it 3 for any code
 * that stores or compares ordinals.
 */
package app.lock;

/**
 * Constants named after the dangerous permissions, the ones PermissionGroup does not hold. Their
 * ordinals follow declaration order, like PermissionGroup's.
 */
public enum PermissionCategory {
    READ_CALENDAR,
    WRITE_CALENDAR,
    CAMERA,
    READ_CONTACTS,
    WRITE_CONTACTS,
    GET_ACCOUNTS,
    ACCESS_FINE_LOCATION,
    ACCESS_COARSE_LOCATION,
    RECORD_AUDIO,
    READ_PHONE_STATE,
    READ_PHONE_NUMBERS,
    CALL_PHONE,
    ANSWER_PHONE_CALLS,
    READ_CALL_LOG,
    WRITE_CALL_LOG,
    ADD_VOICEMAIL,
    USE_SIP,
    PROCESS_OUTGOING_CALLS,
    BODY_SENSORS,
    SEND_SMS,
    RECEIVE_SMS,
    READ_SMS,
    RECEIVE_WAP_PUSH,
    RECEIVE_MMS,
    READ_EXTERNAL_STORAGE,
    WRITE_EXTERNAL_STORAGE,
}
