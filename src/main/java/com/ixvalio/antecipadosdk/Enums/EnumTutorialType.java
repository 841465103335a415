/*
 * Three tutorial kinds, with no fields or behaviour attached.
 */
package com.ixvalio.antecipadosdk.Enums;

public enum EnumTutorialType {
    TUTORIAL_TYPE_ELETRONIC,
    TUTORIAL_TYPE_COUPON,
    TUTORIAL_TYPE_CAMERA
}
