package br.ufrn.arq.utils;

import com.google.common.base.Joiner;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Utilitários para lidar com parâmetros HTTP.
 * 
 * 
 */
public class RequestParamsUtils {

	/**
	 * Converte um request parameters map para uma string pronta para debug, log ou qualquer outro propósito.
	 * 
	 * @param params
	 *            Map de parâmetros HTTP
	 * @return String representando o map de parâmetros HTTP
	 */
	public static String paramMapToString(Map<String, String[]> params) {
		if (params != null) {
			Map<String, String> parsedMap = params.entrySet().stream()
					.map(e -> Maps.immutableEntry(e.getKey(), parseValue(e.getValue())))
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
			return Joiner.on("\n").withKeyValueSeparator(" = ").useForNull("null").join(parsedMap);
		}
		return null;
	}

	/**
	 * Formata um valor de um parâmetro HTTP.
	 * 
	 * @param value
	 *            Valor do parâmetro HTTP
	 * @return Valor do parâmetro HTTP formatado
	 */
	private static String parseValue(String[] value) {
		StringBuilder sb = new StringBuilder();
		if (value != null) {
			if (value.length > 1) {
				sb.append("[ ");
			}
			sb.append(Joiner.on(", ").useForNull("null").join(value));
			if (value.length > 1) {
				sb.append(" ]");
			}
		}
		return sb.toString();
	}
}
