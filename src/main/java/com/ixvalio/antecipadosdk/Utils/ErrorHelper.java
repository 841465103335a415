/*
 * Maps the HTTP status of a BaseUnica request to a Portuguese message for the user. The codes are
 * checked in a fixed order, with a generic text as the fallback.
 */
package com.ixvalio.antecipadosdk.Utils;

/**
 * Texts shown for a failed BaseUnica request, by its HTTP status (0 when nothing came back).
 */
public class ErrorHelper {

    public static String getBaseUnicaErrorMessageByCode(int code) {
        if (code == 0) {
            return "Não foi possível conectar ao serviço. Verifique sua internet e tente novamente.";
        } else if (code == 400) {
            return "Os dados informados não são válidos. Verifique e tente novamente.";
        } else if (code == 401 || code == 403) {
            return "Não foi possível autorizar a consulta. Tente novamente mais tarde.";
        } else if (code == 404) {
            return "Nenhum resultado encontrado para os dados informados.";
        } else if (code >= 500) {
            // Taken for every status from 500 upward. Others such as 302 or 402 match no branch
            // and fall through to the generic text below.
            return "O serviço está indisponível no momento. Tente novamente mais tarde.";
        }
        return "Não foi possível concluir a consulta. Tente novamente.";
    }
}
