/*
 * Callback through which NotificacoesAdapter's delete button asks its owner, NotificacoesActivity
 * here, to remove an item.
 */
package br.com.pritelin.ui.notificacoes;

public interface DeleteListener<T> {

    void deleteItem(T item);

}
