package com.telrotro.wondering.dto;

import java.io.Serializable;

/**
 * The "partner" object of a show, set on MfsDetail by EntityParser's MfsDetailAdapter. No code
 * reads its fields.
 */
public class PartnerInfo implements Serializable {
}
