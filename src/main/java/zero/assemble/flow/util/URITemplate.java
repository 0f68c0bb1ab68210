/*
 * Parses a URI template with {name} placeholders into an ordered list of tokens once, then fills
 * it from a parameter map on each instantiate call. The constructor splits the template at the
 * first '?'. The path becomes literal pieces alternating with path placeholders. Each
 * '&'-separated query part becomes either a fixed literal or a "key={name}" placeholder, which is
 * optional when the name ends in '?'. Path placeholders and non-optional query placeholders are
 * recorded as required. instantiate checks those first, then joins each token's output, putting
 * '?' and '&' only before non-empty query pieces.
 */
package zero.assemble.flow.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class URITemplate implements Serializable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final long serialVersionUID = -1114508142414002041L;
	private String template;
	private List<String> optionalParameters = new ArrayList<String>();
	private List<String> requiredParameters = new ArrayList<String>();
	private List<TemplateToken> tokens = new ArrayList<TemplateToken>();

	public URITemplate(String template) {
		this.template = template;
		String path = template;
		String queryString = "";
		int queryStringIdx = template.indexOf('?');
		if (queryStringIdx >= 0) {
			queryString = template.substring(queryStringIdx + 1);
			path = template.substring(0, queryStringIdx);
		}

		int tokenStart = 0;
		do {
			int startToken = path.indexOf('{', tokenStart);
			if (startToken < 0) {
				break;
			}
			// The literal before each placeholder is added even when it is empty; for example
			// "{id}" yields "" and then the placeholder.
			tokens.add(new StringToken(path.substring(tokenStart, startToken)));
			int endToken = path.indexOf('}', startToken);
			if (endToken < 0) {
				// An opening brace with no closing brace after it is rejected here. Since the path
				// stops at the first '?', a path placeholder written as "{x?}" also ends up here.
				throw new UnsupportedOperationException("Bad URI path \"" + path
						+ "\"in the URI template");
			}
			TemplateToken templateToken = new PathToken(path.substring(
					startToken + 1, endToken));
			tokens.add(templateToken);
			requiredParameters.add(templateToken.getParameterName());
			tokenStart = endToken + 1;
		} while (true);

		// The trailing literal after the last placeholder, or the whole path when it has none.
		tokens.add(new StringToken(path.substring(tokenStart)));

		if (queryString.length() > 0) {
			String[] queries = queryString.split("&");
			for (String query : queries) {
				TemplateToken qTemplateToken;
				// Query parts without a brace, such as "format=json", are copied verbatim. An
				// empty part from "&&" becomes an empty literal, which instantiate skips without a
				// separator.
				if (query.indexOf('{') >= 0) {
					qTemplateToken = new QueryParameterToken(query);
					tokens.add(qTemplateToken);
					if (qTemplateToken.isOptional()) {
						optionalParameters.add(qTemplateToken
								.getParameterName());
					} else {
						requiredParameters.add(qTemplateToken
								.getParameterName());
					}
				} else {
					tokens.add(new QueryStringToken(query));
				}
			}
		}
	}

	public List<String> getOptionalParameters() {
		return optionalParameters;
	}
	
	public List<String> getRequiredParameters() {
		return requiredParameters;
	}
	
	public String instantiate(Map<String, String> parameters) {
		// Only the presence of the key is checked. Optional parameters may be absent, and an
		// absent optional query parameter contributes nothing.
		for (String requiredParameter : requiredParameters) {
			if (!parameters.containsKey(requiredParameter)) {
				throw new RuntimeException("Missing parameter \""
						+ requiredParameter + "\"");
			}
		}
		StringBuilder sb = new StringBuilder();
		boolean isFirstQueryParameter = true;
		// For "/users/{id}?q={term?}&page={p}" with id="a b" and p="2", the tokens give "/users/",
		// "a+b", "", "" (term absent) and "page=2". The result is "/users/a+b?page=2": the '?'
		// goes before the first non-empty query piece.
		for (TemplateToken token : tokens) {
			String tokenValue = token.instantiate(parameters);
			// Path literals and path placeholders never get a separator, since only the two query
			// token types are tested.
			if (tokenValue.length() > 0
					&& (token instanceof QueryStringToken || token instanceof QueryParameterToken)) {
				if (isFirstQueryParameter) {
					sb.append('?');
					isFirstQueryParameter = false;
				} else {
					sb.append('&');
				}
			}
			sb.append(tokenValue);
		}
		return sb.toString();
	}
    
    public String getTemplate() {
        return template;
    }

    private static interface TemplateToken {
		String instantiate(Map<String, String> parameters);

		boolean isOptional();
		
		String getParameterName();
	}

    private static class StringToken implements TemplateToken,
			Serializable {
		private static final long serialVersionUID = 3218705477150622330L;
		private String string;

		public StringToken(String string) {
			this.string = string;
		}

		public String instantiate(Map<String, String> parameters) {
			return string;
		}

		public boolean isOptional() {
			return false;
		}
		
		public String getParameterName(){
			return null;
		}
	}


	private static class PathToken implements TemplateToken,
			Serializable {
		private static final long serialVersionUID = -8404128068729021957L;
		private String paramName;

		public PathToken(String name) {
			String paramName = name.trim();
			if (paramName.lastIndexOf('?') > 0) {
				throw new UnsupportedOperationException("The parameter \""
						+ paramName
						+ "\"in the path of URI template should not be optional ");
			}
			this.paramName = paramName;
		}

		public String instantiate(Map<String, String> parameters) {
			try {
				// URLEncoder turns a space into '+' and '/' into "%2F", so a value always stays
				// inside one path segment.
				return URLEncoder.encode(parameters.get(paramName), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Do nothing, as UTF-8 should be always supported.
			}
			return "";
		}

		public boolean isOptional() {
			return false;
		}

		public String getParameterName() {
			return paramName;
		}
	}

	private static class QueryStringToken
			extends StringToken {
		private static final long serialVersionUID = -1433791324655541130L;

		public QueryStringToken(String string) {
			super(string);
		}
	}
	
	private static class QueryParameterToken implements TemplateToken,
			Serializable {
		private static final long serialVersionUID = -3709867095317992887L;
		/**
		 * name is the query key kept verbatim before the '='. paramName is the placeholder name
		 * that is looked up in the parameter map.
		 */
		String name;
		String paramName;
		boolean optional;

		/**
		 * Expects "key={name}" with at most one '='. A missing key, braces in the key, or a value not
		 * wrapped in braces, are rejected.
		 */
		public QueryParameterToken(String query) {
			String[] params = query.split("=");
			if (params.length > 2) {
				throw new UnsupportedOperationException(
						"Bad query string parameter \"" + query
								+ "\"in the URI template");
			}
			String param = null;
			if (params.length == 1) {
				param = params[0];
			} else {
				name = params[0];
				param = params[1];
			}
			if (name == null || name.indexOf('{') >= 0 || name.indexOf('}') >= 0
					|| !param.startsWith("{") || !param.endsWith("}")) {
				throw new UnsupportedOperationException(
						"Bad query string parameter \"" + query
								+ "\"in the URI template");
			}
			// The braces are stripped and surrounding spaces trimmed, so "{ term ? }" gives "term"
			// and marks it optional.
			paramName = param.substring(1, param.length() - 1).trim();
			if (paramName.endsWith("?")) {
				paramName = paramName.substring(0, paramName.length() - 1)
						.trim();
				optional = true;
			} else {
				optional = false;
			}
		}
		public String getParameterName() {
			return paramName;
		}

		public String instantiate(Map<String, String> parameters) {
			String paramValue = parameters.get(paramName);
			if (paramValue != null) {
				try {
					// The key is written unencoded; only the value is URL-encoded.
					return name + "=" + URLEncoder.encode(paramValue, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Do nothing, as UTF-8 should be always supported.
				}
			}
			return "";
		}

		public boolean isOptional() {
			return optional;
		}
	}
}
