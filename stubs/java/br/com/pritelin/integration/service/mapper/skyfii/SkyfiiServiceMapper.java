package br.com.pritelin.integration.service.mapper.skyfii;

import br.com.pritelin.integration.bean.autenticacao.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;

import org.androidannotations.annotations.EBean;

/**
 * Stand-in for the client of Skyfii, the outside Wi-Fi service that links a signed-in user to the
 * mall's Wi-Fi (its server cannot be had here): nothing is linked and the user is handed back as
 * it was given.
 */
@EBean
public class SkyfiiServiceMapper {

    public Usuario getDadosSkyfii(Usuario usuario) throws ConnectionException {
        return usuario;
    }

    public Usuario getDadosSkyfiiSocial(Usuario usuario) throws ConnectionException {
        return usuario;
    }
}
