/*
 * Three campaign filter states, with no fields or behaviour attached.
 */
package com.ixvalio.antecipadosdk.Enums;

public enum EnumCampaignFilterStatus {
    IN_PROGRESS,
    CLOSED,
    ALL
}
