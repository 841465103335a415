/*
 * Serializable read-only view exposing a list of Path, a list of IntegerDB points, and floor, name
 * and nomePiso strings.
 */
package br.com.pritelin.mapa;

import br.com.pritelin.bean.IntegerDB;
import br.com.pritelin.bean.Path;

import java.io.Serializable;
import java.util.List;

public interface Routable extends Serializable {
    List<Path> getPath();
    List<IntegerDB> getPontos();
    String getFloor();
    String getName();
    String getNomePiso();
}
