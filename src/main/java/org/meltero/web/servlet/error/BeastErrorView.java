/*
 * Renders a servlet error model as a small HTML page. It shows the message as the title and an
 * error code as a subtitle, falling back to a standard internal-error code. It then lists the
 * timestamp and trace id when present, and ends with the stack trace, if any. Every model value is
 * HTML-escaped before it is written, and nothing is written once the response is committed.
 */
package org.meltero.web.servlet.error;

import com.google.common.collect.Maps;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Map;

import org.meltero.data.message.StandardErrors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.web.servlet.View;
import org.springframework.web.util.HtmlUtils;

public class BeastErrorView implements View {

	
	private static final Logger log = LoggerFactory.getLogger(BeastErrorView.class);
	
	private static final MediaType TEXT_HTML_UTF8 = new MediaType("text", "html", StandardCharsets.UTF_8);

	private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS ZZZ");
	
	@Override
	public void render(Map<String, ?> model, 
	 @NonNull HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		// A committed response can no longer change its headers or body, so the request is only
		// logged and left as is.
		if (response.isCommitted()) {
			Object path = model.get("path");
			Object message = model.get("message");
			log.error("Cannot render error page for request [{}] and exception [{}] as the response has already been committed", path, message);
			return;
		}
		
		response.setContentType(TEXT_HTML_UTF8.toString());
		StringBuilder builder = new StringBuilder();
		// These casts throw ClassCastException if the model holds a timestamp that is not a
		// TemporalAccessor or a traceId that is not a String.
		TemporalAccessor timestamp = (TemporalAccessor) model.get("timestamp");
		String traceId = (String)model.get("traceId");
		Object message = model.get("message");
		// Because the error code falls back to a fixed value, status is never null and the
		// subtitle is always written.
		String status = getError(model);
		Object trace = model.get("trace");
		builder.append("<html><body>");
		builder.append("<h1>").append(htmlEscape(message)).append("</h1>");
		if(status != null) {
			builder.append("<span class='subtitle'> 错误码: ").append(htmlEscape(status)).append("</span>");
		}
		// A linked map keeps the order of insertion, so Timestamp is always listed before
		// X-TraceID.
		Map<String,Object> attrs = Maps.newLinkedHashMap();
		if(timestamp != null) {
			attrs.put("Timestamp", TIME_FORMATTER.format(timestamp));
		}
		if(traceId != null) {
			attrs.put("X-TraceID", traceId);
		}
		if (!attrs.isEmpty()) {
			builder.append("<ul>");
			for (Map.Entry<String, Object> entry : attrs.entrySet()) {
				builder.append("<li>");
				// Only the values are escaped; the keys are the fixed labels above.
				builder.append(entry.getKey()).append(": ").append(htmlEscape(entry.getValue()));
				builder.append("</li>");
			}
			builder.append("</ul>");
		}
		if (trace != null) {
			builder.append("<div style='white-space:pre-wrap;margin-top:10px'>").append(htmlEscape(trace))
					.append("</div>");
		}
		builder.append("</body></html>");
		// The whole page is built in memory first and sent with a single append to the writer.
		response.getWriter().append(builder);
	}

	@Nullable
	private String htmlEscape(@Nullable Object input) {
		// A null input stays null, which StringBuilder then writes as the text "null".
		return (input != null ? HtmlUtils.htmlEscape(input.toString()) : null);
	}
	
	private String getError(Map<String, ?> model) {
		String error = (String) model.get("error");
		if(error != null) {
			return error;
		}
		// A model without an "error" entry gets the standard internal-error code.
		return StandardErrors.SERVICE_INTERNAL_ERROR.getErrorCode();
	}

	@Override
	public String getContentType() {
		// This is reported without the UTF-8 charset that render sets on the response.
		return "text/html";
	}
}
