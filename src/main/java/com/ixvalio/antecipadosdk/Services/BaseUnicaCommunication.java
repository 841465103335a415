/*
 * A static facade over the BaseUnica BUVerify and BUSearch services for CPF checks, NFE and NFCE
 * invoice checks, and address lookup. Each method gets the library singleton on first use, caches
 * it in a static field, and passes the caller's handler straight through, so results come back
 * through that handler.
 */
package com.ixvalio.antecipadosdk.Services;

import com.ixvalio.baseunica.buInterfaceHandler.BUResponseClientHandlerInterface;
import com.ixvalio.baseunica.services.BUSearch;
import com.ixvalio.baseunica.services.BUVerify;
import com.ixvalio.baseunica.types.BUTypeDocument;

import java.util.Date;

public class BaseUnicaCommunication {

    // Services
    private static BUSearch searchService;
    private static BUVerify service;

    public static void documentValidate(String document, Date birthday, BUResponseClientHandlerInterface handlerInterface) {
        getService().verifyCPF(document, birthday, handlerInterface);
    }

    /**
     * Only NFE and NFCE are accepted. Any other type, including null, throws
     * IllegalArgumentException before any service is touched.
     */
    public static void invoiceValidate(String data, BUTypeDocument type, BUResponseClientHandlerInterface handlerInterface) {
        if(type == BUTypeDocument.BUTYPE_NFE) {
            getService().verifyNFE(data, handlerInterface);
        } else if(type == BUTypeDocument.BUTYPE_NFCE) {
            getService().verifyNFCE(data, handlerInterface);
        } else {
            throw new IllegalArgumentException("Type invalid");
        }
    }

    public static void findAddress(String zipcodeOrAddress, BUResponseClientHandlerInterface handlerInterface) {
        getSearch().findingAddress(zipcodeOrAddress, handlerInterface);
    }

    private static BUSearch getSearch() {
        // After the first call the cached instance is reused, and getInstance is not called again.
        if(searchService == null)
            searchService = BUSearch.getInstance();

        return searchService;
    }

    private static BUVerify getService() {
        if(service == null)
            service = BUVerify.getInstance();

        return service;
    }
}
