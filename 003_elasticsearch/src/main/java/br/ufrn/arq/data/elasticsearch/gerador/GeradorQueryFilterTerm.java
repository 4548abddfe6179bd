package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

/**
 * Gera as queries utilizando a query "filter terms" ou "term filter"
 */
public class GeradorQueryFilterTerm implements GeradorQueryElasticsearch {

	/**
	 * A ordem dos parâmetros é definida como from = %d e size=%d
	 */
	protected final String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	/**
	 * The term filter is placed at the top level of the body, beside from and size, rather than
	 * inside a "query" object.
	 */
	protected final String queryFilterTermTemplate = "\n\"filter\": {\"term\": {\"%s\": \"%s\"}}\n";
	//O segundo elemento %s significa a direção da ordenação da data, equivale a string "asc" ou "desc" da ordenação
	private final String TEMPLATE_SORT = ",\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	private int from;
	private int size;
	private String field;
	private String valor;
	private String nomeCampoData = null;
	private String ordenacao = null;
	
	/**
	 * Without a date field no sort is emitted, so result order is left to Elasticsearch.
	 */
	public GeradorQueryFilterTerm(int from, int size, String field, String valor) {
		super();
		this.from = from;
		this.size = size;
		this.field = field;
		this.valor = valor;
	}
	
	public GeradorQueryFilterTerm(int from, int size, String field, String valor, String nomeCampoData, String ordenacao) {
		super();
		this.from = from;
		this.size = size;
		this.field = field;
		this.valor = valor;
		this.nomeCampoData = nomeCampoData;
		this.ordenacao = ordenacao;
	}

	@Override
	public String gerarQuery() {
		 // The sort template starts with its own comma, so it can only be appended after the
		 // filter. The format arguments must stay in placeholder order: from, size, field, valor,
		 // date field, direction.
		 if(nomeCampoData != null){
			 return String.format("{" + this.templatePaginationFromSizeTemplate
						+ this.queryFilterTermTemplate 
						+ 	( nomeCampoData != null ?  this.TEMPLATE_SORT : "")
						+ "}", from, size, escaparJson(field), escaparJson(valor), escaparJson(nomeCampoData), escaparJson(ordenacao));
		 }
		  
		 return String.format("{" + this.templatePaginationFromSizeTemplate
				+ this.queryFilterTermTemplate 
				+ "}", from, size, escaparJson(field), escaparJson(valor));
	}

}
