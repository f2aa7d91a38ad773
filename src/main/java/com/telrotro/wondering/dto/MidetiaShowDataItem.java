package com.telrotro.wondering.dto;

/**
 * The reply of mofunshow_pk/mofunshow_attention (PKImpl.getLatestMidetiaShow). No code reads its
 * fields.
 */
public class MidetiaShowDataItem {
}
