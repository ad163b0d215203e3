package br.com.renvotor.gav.interfaces;

import br.com.renvotor.gav.entities.Relatorio;

/**
 * Receives taps on report list items with the tapped Relatorio.
 */
public interface RelatorioListener {

    /**
     * Evento para clique no item do relatório
     * @param relatorio
     */
    void onRelatorioClick(Relatorio relatorio);
}
