/*
 * Runs a search on one field/value pair with an optional date field and ordering. Three
 * constructors fill the same fields to different extents. executarQuery passes them all with
 * paging to a GeradorQueryFilterTerm, which goes to the inherited queryElasticsearch.
 */
package br.ufrn.arq.data.elasticsearch.query;

import br.ufrn.arq.data.elasticsearch.gerador.GeradorQueryFilterTerm;

import java.io.IOException;
import java.util.List;

public class QueryFilterTerm extends QueryElasticsearchTemplateBase {

	private String field;
	private String valor;
	/**
	 * Only the third constructor sets this field and ordenacao; after the other two constructors
	 * both are passed to the generator as null.
	 */
	private String nomeCampoData;
	private String ordenacao;
	

	/**
	 * This is the only constructor that passes no nomeTipoDocumento to the base; it uses the
	 * shorter super overload.
	 */
	public QueryFilterTerm(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String field, String valor) {
		super(urlConexaoElasticsearch, nomeIndice, classe, from, size); 
		this.field = field;
		this.valor = valor;
	}
	
	public QueryFilterTerm(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String field, String valor, String nomeTipoDocumento) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size); 
		this.field = field;
		this.valor = valor;
	}
	
	/**
	 * This is the only constructor that sets nomeCampoData and ordenacao, and the generator always
	 * receives the two together.
	 */
	public QueryFilterTerm(String urlConexaoElasticsearch, String nomeIndice, Class classe, int from, int size, String field, String valor, String nomeTipoDocumento, String nomeCampoData,
			String ordenacao) {
		super(urlConexaoElasticsearch, nomeIndice, classe, nomeTipoDocumento, from, size);
		this.field = field;
		this.valor = valor;
		this.nomeCampoData = nomeCampoData;
		this.ordenacao = ordenacao;
	}

	@Override
	public <T>List<T> executarQuery() throws IOException {
		return this.queryElasticsearch(new GeradorQueryFilterTerm(getFrom(), getSize(), field, valor, nomeCampoData, ordenacao));
	} 
	
	
}
