package com.telrotro.wondering.dto;

/**
 * A user's dialog recordings as IMfs.getDialogRecords names them. No code reads its fields.
 */
public class DialogRecordInfo {
}
