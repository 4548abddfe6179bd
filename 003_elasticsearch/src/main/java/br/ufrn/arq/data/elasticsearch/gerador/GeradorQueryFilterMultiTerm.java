/*
 * Builds an Elasticsearch bool filter query with one term clause per map entry, paginated by from
 * and size and sorted ascending on data_hora_operacao. gerarQuery walks the map's entries in the
 * map's own iteration order and escapes each key and value. It joins the clauses with commas, then
 * fills the outer template with the pagination, the clauses and a sort clause.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

import static br.ufrn.arq.data.elasticsearch.gerador.JsonUtils.escaparJson;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Query com Filtros Term.
 * 
 * "from": %d, "size" : %d,
 * "query" : { "bool" : { "filter" :
 * [%s] }
 * }, "sort" : [ {"%s" : {"order" : "%s"}} ]
 * }
 *
 */
public class GeradorQueryFilterMultiTerm implements GeradorQueryElasticsearch {
	
	
	private String templateTermPartQueryComposto = "\n\t\t\t\t\t{\"term\": { \"%s\" : \"%s\" }}";
	private String templateTermPartQueryUnico = "\n\t\t\t\t\t{\"term\": { \"%s\" : \"%s\" }}";
	private String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	/**
	 * The template takes four arguments in order: from, size, the joined term clauses, and the
	 * sort clause that follows the query object after a comma.
	 */
	private String templateQueryBoolFilter = "{"
			+ templatePaginationFromSizeTemplate
			+ "\n\t\"query\" : {"
			+ "\n\t\t\"bool\" : {"
			+ "\n\t\t\t\"filter\" :"
			+ "\n\t\t\t["
			+ "%s"
			+ "\n\t\t\t]"
			+ "\n\t\t}"
			+ "\n\t}"
			+ ", %s"
			+ "\n}";
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	
	private int from;
	private int size;
	private Map<String, String> termosBusca;
	
	
	public GeradorQueryFilterMultiTerm(int from, int size, Map<String,String> termosBusca) {
		this.from = from; 
		this.size = size;
		this.termosBusca = termosBusca;
	}

	@Override
	public String gerarQuery() {
		StringBuilder terms = new StringBuilder();
		int cont = 0;
		for (Iterator<Entry<String, String>> iterator = termosBusca.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			if(termosBusca.size() > 1){
				terms.append(String.format(templateTermPartQueryComposto, escaparJson(entry.getKey()), escaparJson(entry.getValue())));
			}else{
				terms.append(String.format(templateTermPartQueryUnico, escaparJson(entry.getKey()), escaparJson(entry.getValue())));
			}
			// A comma follows every entry except the last: with three entries, cont 0 and 1 get a
			// comma and cont 2 does not. An empty map leaves the filter array empty.
			if((termosBusca.size() - 1) > cont)
				terms.append(",");
			
			cont ++;
		}
		
		// The sort field and the ascending order are fixed here and do not depend on the
		// constructor arguments.
		return String.format(templateQueryBoolFilter, this.from, this.size, 
				terms.toString(),
				String.format(TEMPLATE_SORT, "data_hora_operacao", "asc")
				);
		
	}
}
