package br.ufrn.arq.data.elasticsearch.gerador;

/**
 * Escapa os valores de texto inseridos nos templates JSON das queries.
 */
final class JsonUtils {

	private JsonUtils() {
	}

	/**
	 * Null stays null, and String.format then writes it as the text "null".
	 */
	static String escaparJson(String valor) {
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
