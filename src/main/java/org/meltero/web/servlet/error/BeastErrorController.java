/*
 * Adds no behaviour to Spring Boot's BasicErrorController. The constructor hands the error
 * attributes, error properties and view resolvers to the superclass, which answers the error path
 * with JSON or, for clients that accept HTML, with a rendered view.
 */
package org.meltero.web.servlet.error;

import java.util.List;

import org.springframework.boot.autoconfigure.web.ErrorProperties;
import org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorViewResolver;
import org.springframework.boot.web.servlet.error.ErrorAttributes;

/**
 * 错误控制器: JSON 由 BeastErrorAttributes 生成, HTML 由名为 error 的 BeastErrorView 渲染
 */
public class BeastErrorController extends BasicErrorController {

	public BeastErrorController(ErrorAttributes errorAttributes, ErrorProperties errorProperties,
			List<ErrorViewResolver> errorViewResolvers) {
		super(errorAttributes, errorProperties, errorViewResolvers);
	}
}
