package br.ufrn.arq.data.elasticsearch.gerador;

/**
 * Builds a bool filter query with one "terms" filter matching any of the given ids, sorted
 * ascending by data_hora_operacao.
 */
public class GeradorQueryTerms implements GeradorQueryElasticsearch {

	/**
	 * A ordem dos parâmetros é definida como from = %d e size=%d
	 */
	private String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	/**
	 * The initializer uses a this-qualified reference, so if templatePaginationFromSizeTemplate
	 * were declared below it, it would read null and insert the text "null".
	 */
	private String templateQueryBoolFilter = "{"+this.templatePaginationFromSizeTemplate+"\n" +
			"	\"query\" : {\n" +
			"		\"bool\" : {\n" +
			"			\"filter\" :\n" +
			"			[%s\n" +
			"			]\n" +
			"		}\n" +
			"	}, %s\n"+
			"}";
	
	//GAP DE IDs --> "filter": {"terms": {"codigo": [10, 11, 12]}}
	private final String TEMPLATE_MULTI_TERM = "{\"terms\": {\"%s\": %s}}\n";	
	
	//O segundo elemento %s significa a direção da ordenação da data, equivale a string "asc" ou "desc" da ordenação
	private final String TEMPLATE_SORT = "\"sort\" : [ {\"%s\" : {\"order\" : \"%s\"}}]";
	private String nomeField;
	private int[] idsRegistroEntrada;
	private int from;
	private int size;
	
	public GeradorQueryTerms(String nomeField, int[] idsRegistroEntrada, int from, int size) {
		super();
		this.nomeField = nomeField;
		this.idsRegistroEntrada = idsRegistroEntrada;
		this.from = from;
		this.size = size;
	}

	@Override
	public String gerarQuery() {
		StringBuilder criteriosConsulta = new StringBuilder();
	
		// A null or empty array produces no terms filter, which leaves the filter array empty.
		if(idsRegistroEntrada != null && idsRegistroEntrada.length > 0){
			StringBuilder arrayMultiTermStr = new StringBuilder();
			arrayMultiTermStr.append("[");
			// The ids are joined with commas and no spaces. For example, {10, 11, 12} becomes
			// "[10,11,12]".
			for(int i = 0; i < idsRegistroEntrada.length; i++){
				arrayMultiTermStr.append(idsRegistroEntrada[i]);				
				if(i < idsRegistroEntrada.length -1 && idsRegistroEntrada.length > 1){
					arrayMultiTermStr.append(",");
				}
			}			
			arrayMultiTermStr.append("]");
			criteriosConsulta.append(String.format(TEMPLATE_MULTI_TERM, nomeField, arrayMultiTermStr));
		}		
		
		return String.format(templateQueryBoolFilter, from, size, criteriosConsulta, String.format(TEMPLATE_SORT, "data_hora_operacao", "asc" ));
	}

}
