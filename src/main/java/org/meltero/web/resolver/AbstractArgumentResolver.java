/*
 * Base for resolvers that bind a controller parameter marked with annotation A. A subclass
 * supplies resolveValue to fetch the raw value, isRequired to say whether a missing value is an
 * error, and handleMissingValue to raise that error. resolveArgument ties these together: it gives
 * a primitive boolean false when the value is null, then converts the value to the declared
 * parameter type with a WebDataBinder, rewrapping conversion failures as MVC method-argument
 * exceptions.
 */
package org.meltero.web.resolver;

import java.lang.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.core.MethodParameter;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.annotation.MethodArgumentConversionNotSupportedException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.util.UrlPathHelper;

/**
 * 自定义参数解析器
 */
public abstract class AbstractArgumentResolver<A extends Annotation> implements HandlerMethodArgumentResolver {
    private static final Logger log = LoggerFactory.getLogger(AbstractArgumentResolver.class);

    private UrlPathHelper urlPathHelper = new UrlPathHelper();


    /**
     * 标准注解类
     */
    private Class<A> annotationClass;

    /**
     * The annotation class drives both supportsParameter and resolveAnnotation, so one resolver
     * serves exactly one annotation type.
     */
    public AbstractArgumentResolver(Class<A> annotationClass) {
        this.annotationClass = annotationClass;
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(this.annotationClass);
    }

    /**
     * 是否为必填的请求
     *
     * @param annotation 注解
     * @return true 必填
     */
    public abstract boolean isRequired(A annotation);


    public A resolveAnnotation(MethodParameter parameter) {
        return parameter.getParameterAnnotation(this.annotationClass);
    }


    /**
     * {@inheritDoc}
     * <p>This implementation resolves the annotated command argument by
     * delegating to the {@link #resolveValue} method for the actual work
     * of resolving the command value.
     */
    @Override
    @Nullable
    public Object resolveArgument(
            @NonNull MethodParameter parameter
            , @Nullable ModelAndViewContainer mavContainer
            , @NonNull NativeWebRequest webRequest
            , @Nullable WebDataBinderFactory binderFactory
    ) throws Exception {
        // supportsParameter already matched the annotation, so null is only possible when this
        // method is called directly; the assert turns that case into an IllegalStateException.
        A annotation = resolveAnnotation(parameter);

        Assert.state(annotation != null, "No " + this.annotationClass.getSimpleName() + " annotation");

        // getParameterName returns null when names are not available at runtime. An empty name is
        // then used for the binder and the error messages.
        String name = parameter.getParameterName();

        if (name == null) {
            name = "";
        }
        // For an Optional<T> parameter the nested view points at T. A missing value counts as an
        // error only if isRequired is true and the parameter is not optional, which covers
        // Optional, @Nullable or a Kotlin nullable type.
        MethodParameter nestedParameter = parameter.nestedIfOptional();
        Object arg = resolveValue(annotation, nestedParameter, webRequest);
        if (arg == null) {
            if (isRequired(annotation) && !nestedParameter.isOptional()) {
                handleMissingValue(parameter);
            }
            // Example: the value is null, the annotation is not required, and the parameter type
            // is boolean; the result becomes Boolean.FALSE. Every other type keeps null.
            arg = handleNullValue(arg, nestedParameter.getNestedParameterType());
        }

        // Example: the raw value "42" and an int parameter give the Integer 42 from the binder.
        // Failures are rethrown with the parameter name so MVC exception handlers can report which
        // argument failed.
        if (binderFactory != null) {
            WebDataBinder binder = binderFactory.createBinder(webRequest, null, name);
            try {
                arg = binder.convertIfNecessary(arg, parameter.getParameterType(), parameter);
            } catch (ConversionNotSupportedException ex) {
                throw new MethodArgumentConversionNotSupportedException(arg, ex.getRequiredType(),
                        name, parameter, ex.getCause());
            } catch (TypeMismatchException ex) {
                throw new MethodArgumentTypeMismatchException(arg, ex.getRequiredType(),
                        name, parameter, ex.getCause());
            }
        }

        return arg;
    }


    protected abstract void handleMissingValue(MethodParameter parameter) throws ServletRequestBindingException;

    @Nullable
    private Object handleNullValue(@Nullable Object value, Class<?> paramType) {
        if (value == null) {
            if (Boolean.TYPE.equals(paramType)) {
                return Boolean.FALSE;
            }
        }
        return value;
    }

    /**
     * Contract for subclasses: return null when the request holds no value; handling of missing
     * values is done by resolveArgument.
     */
    @Nullable
    protected abstract Object resolveValue(A annotation
            , MethodParameter parameter
            , NativeWebRequest webRequest) throws ServletRequestBindingException;


}
