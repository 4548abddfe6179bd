/*
 * Builds an Elasticsearch search body whose bool filter always holds a range on the given date
 * field and, when a system is chosen, an id_sistema term. The body pages with from and size and
 * sorts ascending on the same date field. A null sistemaSelecionado leaves the term part empty.
 */
package br.ufrn.arq.data.elasticsearch.gerador;

public class GeradorQueryFilterRangeLimitTimeAndTerm implements GeradorQueryElasticsearch {
	
	private Integer sistemaSelecionado;
	private long registradoHaMinutos;
	private String nomeFieldData;
	private int from ;
	private int size;
	
	private final String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	/**
	 * This template ends with a comma because, when it is used, the range clause always follows it
	 * in the same filter array.
	 */
	private String templateTermPartQueryUnico = "\n\t\t\t\t\t{\"term\": { \"%s\" : \"%s\" }},";
	/**
	 * Uses Elasticsearch date math: now minus three hours minus registradoHaMinutos minutes, so
	 * the value 30 gives the lower bound now-3H-30m.
	 */
	private final String TEMPLATE_FILTER_RANGE_WITH_LIMIT = "{\"range\" : \n{\"%s\" : \n{\"gte\": \"now-3H-%dm\"}\n}\n}\n";
	
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	private String templateQueryBoolFilter = "{\n" +
	"\"from\": %d, \"size\" : %d,\n" +
	"	\"query\" : {\n" +
	"		\"bool\" : {\n" +
	"			\"filter\" :\n" +
	"			[%s\n" +
	"			]\n" +
	"		}\n" +
	"	}, %s\n"+	
	"}";	
	
	
	 public GeradorQueryFilterRangeLimitTimeAndTerm(Integer sistemaSelecionado, long registradoHaMinutos, String nomeFieldData, int from,
			int size) {
		super();
		this.sistemaSelecionado = sistemaSelecionado;
		this.registradoHaMinutos = registradoHaMinutos;
		this.nomeFieldData = nomeFieldData;
		this.from = from;
		this.size = size;
	}

	@Override
	public String gerarQuery() {
		 String queryCriterios = (sistemaSelecionado == null ? "" : String.format(templateTermPartQueryUnico, "id_sistema", Integer.toString(sistemaSelecionado)))
		 + String.format(TEMPLATE_FILTER_RANGE_WITH_LIMIT, nomeFieldData, registradoHaMinutos);
		return  String.format(templateQueryBoolFilter, from, size, queryCriterios, String.format(TEMPLATE_SORT,nomeFieldData,"asc"));
		
	}

}
