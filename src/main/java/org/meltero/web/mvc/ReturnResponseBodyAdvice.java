/*
 * Wraps controller return values in a Returns.ok envelope before Spring writes the response body.
 * supports filters handlers: the class must pass the injected predicate, and neither the class nor
 * the method may carry IgnoreReturnResponse. The class must also have ResponseBody, directly or as
 * a meta-annotation, or the method must have it. beforeBodyWrite passes Return and ResponseEntity
 * bodies through unchanged, serializes the envelope itself when the string converter writes, and
 * otherwise hands the envelope to the chosen converter.
 */
package org.meltero.web.mvc;

import java.lang.reflect.Method;
import java.util.Objects;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.meltero.data.message.Return;
import org.meltero.data.message.Returns;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.HandlerTypePredicate;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@RestControllerAdvice
public class ReturnResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    /**
     * Must be set before the first supports call, because supports dereferences it without a null
     * check.
     */
    private HandlerTypePredicate handlerTypePredicate;

    /**
     * Default-configured Jackson mapper, used only on the string-converter path.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Set the predicate to test against a handler type.
     *
     * @see HandlerTypePredicate
     */
    public void setHandlerTypePredicate(HandlerTypePredicate handlerTypePredicate) {
        this.handlerTypePredicate = handlerTypePredicate;
    }


    public boolean isApplicableToBeanType(@Nullable Class<?> beanType) {
        return this.handlerTypePredicate.test(beanType);
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        Class<?> aClass = returnType.getDeclaringClass();

        //如果在这个controller上忽略了,就不再继续
        if (!isApplicableToBeanType(aClass)) {
            return false;
        }

        //判断类上是否有这个注解
        if (AnnotatedElementUtils.hasAnnotation(aClass, IgnoreReturnResponse.class)) {
            return false;
        }

        //如果类有ResponseBody 然后需要判断方法有没有这个注解
        Method method = Objects.requireNonNull(returnType.getMethod());

        // Only an annotation declared directly on the method is seen here, unlike the class check
        // above.
        if (method.isAnnotationPresent(IgnoreReturnResponse.class)) {
            return false;
        }

        return AnnotatedElementUtils.hasMetaAnnotationTypes(aClass, ResponseBody.class)
                || method.isAnnotationPresent(ResponseBody.class);
    }


    @Override
    public Object beforeBodyWrite(@Nullable Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {

        // Bodies already in envelope form, and full ResponseEntity responses, are written
        // unchanged, so they are never wrapped twice.
        if (body instanceof Return || body instanceof ResponseEntity) {
            return body;
        }

        //字符串由 StringHttpMessageConverter 写出, 包装后转为 JSON 文本
        if (StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            try {
                return objectMapper.writeValueAsString(Returns.ok(body));
            } catch (JsonProcessingException e) {
                throw new IllegalStateException(e);
            }
        }

        return Returns.ok(body);
    }
}
