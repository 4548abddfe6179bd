package br.ufrn.arq.data.elasticsearch.gerador;

import java.util.Date;

/**
 * Query do log de movimentos: filtra por id_sistema (quando maior que zero) e pelo período
 * de data_hora_operacao (quando as duas datas são informadas), ordenada por data_hora_operacao.
 * É a mesma query de {@link GeradorQueryLogJdbcUpdate} sem os critérios de SQL e de registro de entrada.
 */
public class GeradorQueryLogMovimento extends GeradorQueryLogJdbcUpdate {

	public GeradorQueryLogMovimento(int idSistema, Date dataInicial, Date dataFinal, int from, int size) {
		super(idSistema, null, null, 0, dataInicial, dataFinal, from, size);
	}

}
