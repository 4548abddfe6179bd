/*
 * Looks up entries by system id, entity name, entity id and, optionally, operation. It reuses the
 * multi-term generator by turning the stored fields into a string map on each executarQuery call,
 * then returns the result of the inherited queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterMultiTerm;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryLogDB extends QueryElasticsearchTemplateBase {

	private int idSistema; 
	private String tabela;
	private long idElemento;
	private String operacao;
	
	public QueryLogDB(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, int idSistema, String tabela, long idElemento, String operacao, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size); 
		this.idSistema = idSistema; 
		this.tabela = tabela;
		this.idElemento = idElemento;
		this.operacao = operacao;
	}

	@Override
	public <T>List<T> executarQuery() throws IOException {
		// A new map is built on every call, so repeated calls never carry over keys from earlier
		// ones.
		Map<String,String> parametros = new HashMap<String,String>();
		parametros.put("id_sistema", Integer.toString(this.idSistema));
		// tabela is trimmed, so " aluno " is sent as "aluno"; a null tabela throws
		// NullPointerException here.
		parametros.put("entidade", this.tabela.trim());
		parametros.put("id_entidade", Long.toString(this.idElemento));
		// With idSistema 3, idElemento 42 and operacao "I", the map gets four keys, including
		// operacao "I". With operacao "T", that key is left out and only three remain. A null
		// operacao throws NullPointerException.
		if (!this.operacao.equals("T"))
			parametros.put("operacao", this.operacao);
		return queryElasticsearch(new GeradorQueryFilterMultiTerm(getFrom(), getSize(), parametros));
		
	}

}
