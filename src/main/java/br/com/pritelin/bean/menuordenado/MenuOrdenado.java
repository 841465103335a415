/*
 * Stores one ordered menu entry with its position, type code, active flag and optional name, image
 * and URL, and sorts by position through compareTo. Its list of Funcionalidades is not stored with
 * the record and is loaded lazily by obterFuncionalidades.
 */
package br.com.pritelin.bean.menuordenado;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class MenuOrdenado extends DatabaseRecord<MenuOrdenado> implements Serializable,
		Comparable<MenuOrdenado> {
	private int ordem;
	private boolean ativo;
	private int tipo;
	private String img;
	private String nome;
	private String nomeCustomizado;
	private String url;
	@Ignore
	private List<Funcionalidades> funcionalidades;

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public void setNomeCustomizado(String nomeCustomizado) {
        this.nomeCustomizado = nomeCustomizado;
    }

    public void setFuncionalidades(
            List<Funcionalidades> funcionalidades) {
        this.funcionalidades = funcionalidades;
    }

    public boolean isAtivo() {
		return ativo;
	}

    public List<Funcionalidades> getFuncionalidades() {
        return funcionalidades;
    }

    public String getNome() {
		return nome;
	}

    public String getNomeCustomizado() {
        return nomeCustomizado;
    }

    public int getOrdem() {
		return ordem;
	}

	public int getTipo() {
		return tipo;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}

    /**
     * Counts as an event only when the custom name, URL and image are all non-null; empty strings
     * still pass.
     */
    public boolean isEvent() {
        return nomeCustomizado != null && url != null && img != null;
    }

    public List<Funcionalidades> obterFuncionalidades() {
        // Queries related rows only while the list is null and the record has an id, so a list set
        // through the setter is returned untouched and an unsaved record gets null back.
        if (funcionalidades == null && getId() != null) {
            funcionalidades = obterRelacionados(Funcionalidades.class, "funcionalidades",
                    getId(), this.getClass());
        }
        return funcionalidades;
    }

    @Override
	public int compareTo(MenuOrdenado outroMenuOrdenado) {
		// Orders by ordem ascending, e.g. 2 against 5 gives -1; equal positions and a null
		// argument both give 0.
		int resul = 0;
		if (outroMenuOrdenado != null) {
			if (this.ordem < outroMenuOrdenado.getOrdem()) {
				resul = -1;
			} else if (this.ordem > outroMenuOrdenado.getOrdem()) {
				resul = 1;
			}
		}
		return resul;
	}

}
