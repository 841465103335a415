/*
 * Models a mall store as a persisted, serializable record that Gson can fill from JSON. The JSON
 * key id maps onto idLoja, which keeps it apart from the inherited id that keys related rows.
 * Lombok generates accessors for the plain fields. The @Ignore fields path and pontos are not
 * columns; they are loaded lazily through obterRelacionados the first time they are read. Equality
 * and hashing rely on idLoja alone.
 */
package br.com.pritelin.bean.loja;

import br.com.pritelin.bean.IntegerDB;
import br.com.pritelin.bean.Path;
import br.com.pritelin.mapa.Routable;
import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Loja extends DatabaseRecord<Loja> implements Serializable, Routable {

    @SerializedName("id")
    private Long idLoja;
    private String logo;
    private String name;
    private String floor;
    private String telefone;
    private String segment;
    private String centroide;
    private Integer nacional;
    private boolean alimentacao;
    private String nomePiso;
    @SerializedName("grubsterReserva")
    private boolean grubsterReservas;
    @SerializedName("grubsterFila")
    private boolean grubsterFilas;
    @Ignore
    private boolean ativo;
    private Long idRestaurante;
    private String imagemRestaurante;
    @Ignore
    private boolean cinema = false;
    @Ignore
    private List<Path> path;
    @Ignore
    private List<IntegerDB> pontos;

    public Loja() {
    }

    /**
     * Both constructors that take an id mark the store as a cinema, while the no-arg constructor
     * leaves cinema false.
     */
    public Loja(Long idLoja) {
        this.idLoja = idLoja;
        this.cinema = true;
    }

    public Loja(Long idLoja, String name) {
        this.idLoja = idLoja;
        this.name = name;
        this.cinema = true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Loja;
    }

    // Two stores are equal when they share the same idLoja
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Loja)) {
            return false;
        }
        Loja other = (Loja) o;
        // Checking canEqual from the other side lets a subclass that overrides canEqual refuse
        // equality with a plain Loja, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        Long thisIdLoja = getIdLoja();
        Long otherIdLoja = other.getIdLoja();
        // Two stores whose idLoja are both null count as equal; the inherited id plays no part
        // here.
        return thisIdLoja == null ? otherIdLoja == null : thisIdLoja.equals(otherIdLoja);
    }

    @Override
    public int hashCode() {
        Long idLojaValue = getIdLoja();
        // The hash stays consistent with equals. A null idLoja hashes to 59, and idLoja 5L hashes
        // to 5 + 59 = 64.
        return (idLojaValue == null ? 0 : idLojaValue.hashCode()) + 59;
    }

    public boolean isCinema() {
        return cinema;
    }

    public static List<Routable> obterRoteaveis() {

        // This picks the stores whose id appears as FOREIGN_KEY in Integer_DB rows tagged with
        // Loja's full class name. Copying the result into a new ArrayList widens the element type
        // to Routable.
        return new ArrayList<>(DatabaseRecord
                .find(Loja.class, "id IN (SELECT DISTINCT FOREIGN_KEY FROM Integer_DB WHERE FOREIGN_TABLE = ?)",
                        Loja.class.getName()));
    }

    @Override
    public List<Path> getPath() {
        // The list is loaded once and then cached. While id is null nothing is queried and null is
        // returned.
        if (path == null && id != null) {
            path = obterRelacionados(Path.class, "path", id, getClass());
        }
        return path;
    }

    @Override
    public List<IntegerDB> getPontos() {
        // This follows the same lazy, cached load as getPath, here for the IntegerDB rows of the
        // pontos relation.
        if (pontos == null && id != null) {
            pontos = obterRelacionados(IntegerDB.class, "pontos", id, getClass());
        }
        return pontos;
    }

}
