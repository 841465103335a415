/*
 * Exposes a display name; CategoriaServicoOutros and ServicoShopping implement it.
 */
package br.com.pritelin.bean.servicos;

public interface Servico
{
    String getNome();
}
