/*
 * Builds an Elasticsearch query, paginated by from and size, whose query is a single range clause
 * on nomeFieldData. The clause accepts documents dated from a relative point in time: three hours
 * before now, less a given number of minutes.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

public class GeradorQueryFilterRangeLimitTime implements GeradorQueryElasticsearch {
	
	private final String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	
	private String templateTermPartQueryUnico = "\n\t\t\t\t\t{\"term\": { \"%s\" : \"%s\" }},";
	
	/**
	 * Elasticsearch date math subtracts 3 hours and then the minutes from now, so valorMinutos 15
	 * yields "now-3H-15m".
	 */
	private final String TEMPLATE_FILTER_RANGE_WITH_LIMIT = "{\"range\" : \n"
			+ "{\"%s\" : \n"
			+ "{\"gte\": \"now-3H-%dm\"}\n"
			+ "}\n"
			+ "}\n";
	
	private Integer sistemaSelecionado;
	private String nomeFieldData;
	private long valorMinutos;
	
	private int from;
	private int size;
	
	public GeradorQueryFilterRangeLimitTime(String nomeFieldData,
			long valorMinutos, int from, int size) {
		this.nomeFieldData = nomeFieldData;
		this.valorMinutos = valorMinutos;
		this.from = from;
		this.size = size;
	}
	
	@Override
	public String gerarQuery() {
		// The range clause sits directly under "query", with no bool or filter wrapper.
		String queryCriterios = "\"query\" : " + TEMPLATE_FILTER_RANGE_WITH_LIMIT; 
		
		String queryFilterTermTemplateFromSize = "{"
				+ templatePaginationFromSizeTemplate
				+ queryCriterios
				+"}";
		
		// The arguments follow the placeholders: from, size, the escaped field name, and the
		// minutes, which %d accepts as a long.
		return String.format(queryFilterTermTemplateFromSize, this.from, this.size, escaparJson(nomeFieldData), this.valorMinutos);
	}
}
