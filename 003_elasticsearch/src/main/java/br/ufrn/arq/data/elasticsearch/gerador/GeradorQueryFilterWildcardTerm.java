package br.ufrn.arq.data.elasticsearch.gerador;

public class GeradorQueryFilterWildcardTerm implements GeradorQueryElasticsearch{

	
	String templateWildcardTermPartQueryUnico = "\n\t\t\t\t\t{\"wildcard\": { \"%s\" : \"*%s*\" }}";
	String templatePaginationFromSizeTemplate = "\n\"from\": %d, \"size\" : %d,";
	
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

	private static String escaparJson(String valor) {
		if (valor == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(valor.length());
		for (char c : valor.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
