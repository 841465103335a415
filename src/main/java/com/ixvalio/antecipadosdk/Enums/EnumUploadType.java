/*
 * Three upload outcomes, with no fields or behaviour attached.
 */
package com.ixvalio.antecipadosdk.Enums;

public enum EnumUploadType {
    UPLOAD_SUCCESS,
    UPLOAD_FAIL,
    UPLOAD_NONE
}
