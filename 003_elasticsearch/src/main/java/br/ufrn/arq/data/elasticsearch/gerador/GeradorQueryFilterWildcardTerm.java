/*
 * Builds an Elasticsearch search body with from and size paging and a single wildcard filter that
 * matches the escaped value anywhere inside one field.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

public class GeradorQueryFilterWildcardTerm implements GeradorQueryElasticsearch{

	
	String templateWildcardTermPartQueryUnico = "\n\t\t\t\t\t{\"wildcard\": { \"%s\" : \"*%s*\" }}";
	String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	
	/**
	 * Both sub-templates are spliced in at initialization, so the final format takes four
	 * arguments in order: from, size, field and value. This only works while the two fields above
	 * are declared first.
	 */
	String templateQueryBoolFilter = "{"+templatePaginationFromSizeTemplate+"\n" +
			"	\"query\" : {\n" +
			"		\"bool\" : {\n" +
			"			\"filter\" :\n" +
			"			["+templateWildcardTermPartQueryUnico+"\n" +
			"			]\n" +
			"		}\n" +
			"	}\n"+
			"}";
	
	
	private int from;
	private int size;
	private String field;
	private String valor;
	
	public GeradorQueryFilterWildcardTerm(int from, int size, String field, String valor) {
		super();
		this.from = from;
		this.size = size;
		this.field = field;
		this.valor = valor;
	}


	@Override
	public String gerarQuery() {
		return String.format(templateQueryBoolFilter, from, size, escaparJson(field), escaparJson(valor));
		
	}
	
}
