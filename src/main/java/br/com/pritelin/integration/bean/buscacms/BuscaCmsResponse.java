package br.com.pritelin.integration.bean.buscacms;

import br.com.pritelin.integration.bean.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Classe de resposta da chamada de serviço de busca CMS.
 */
@Getter
@Setter
public class BuscaCmsResponse extends BaseResponse {

    /**
     * Gson fills this list from the JSON key "home", so renaming the field leaves the mapping
     * unchanged.
     */
    @SerializedName("home")
    List<ResultadoBusca> resultados;
}
