package br.com.pritelin.integration.bean;

import br.com.pritelin.integration.bean.autenticacao.Status;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Fields every server reply carries: the status code and the server's text ("msg").
 */
@Getter
@Setter
public class BaseResponse implements Serializable {

    private Status status;
    @SerializedName("msg")
    private String mensagem;
}
