/*
 * Maps the one-letter codes M and F to enum constants, both for Gson through @SerializedName and
 * for manual lookup through fromString.
 */
package br.com.pritelin.bean.usuario;

import com.google.gson.annotations.SerializedName;

public enum Sexo
{
    @SerializedName("M")
    MASCULINO("M"),

    @SerializedName("F")
    FEMININO("F");

    private String identificador;

    private Sexo(String identificador)
    {
        this.identificador = identificador;
    }

    public String getIdentificador()
    {
        return identificador;
    }

    public static Sexo fromString(String identificador)
    {
        // The match ignores case, so "m" gives MASCULINO; null or an unknown code such as "X"
        // gives null rather than throwing.
        if(identificador != null)
        {
            for (Sexo sexo : Sexo.values())
            {
                if (identificador.equalsIgnoreCase(sexo.getIdentificador()))
                {
                    return sexo;
                }
            }
        }
        return null;
    }
}
