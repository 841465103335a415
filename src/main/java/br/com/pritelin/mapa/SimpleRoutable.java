/*
 * Plain Routable implementation: Lombok generates getters, setters and a builder for its five
 * fields, and it adds no behaviour of its own.
 */
package br.com.pritelin.mapa;

import br.com.pritelin.bean.IntegerDB;
import br.com.pritelin.bean.Path;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Builder
public class SimpleRoutable implements Routable, Serializable {


    private List<Path> path;
    private List<IntegerDB> pontos;
    private String floor;
    private String name;
    private String nomePiso;
}
