/*
 * Builds a ReturnResponseBodyAdvice limited to the handlers selected by the attributes of an
 * @EnableReturnResponse annotation on the importing class. Spring calls setImportMetadata while
 * initializing this configuration, before its @Bean method runs, so the predicate is already set
 * when the advice is created.
 */
package org.meltero.web.mvc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportAware;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.web.method.HandlerTypePredicate;

/**
 * 自动配置组件
 */

@Configuration(proxyBeanMethods = false)
public class WebMvcReturnConfiguration implements ImportAware {

    private HandlerTypePredicate handlerTypePredicate;

    @Override
    public void setImportMetadata(AnnotationMetadata importMetadata) {
        // Precondition: the importing class must carry @EnableReturnResponse, and that annotation
        // must declare the members basePackages and backPackageClasses read below.
        AnnotationAttributes attributes = AnnotationAttributes.fromMap(
                importMetadata.getAnnotationAttributes(EnableReturnResponse.class.getName()));
        this.handlerTypePredicate = HandlerTypePredicate.builder()
                .basePackage(attributes.getStringArray("basePackages"))
                .basePackageClass(attributes.getClassArray("backPackageClasses"))
                .build();
    }

    @Bean
    public ReturnResponseBodyAdvice returnResponseBodyAdvice() {
        ReturnResponseBodyAdvice advice = new ReturnResponseBodyAdvice();
        advice.setHandlerTypePredicate(handlerTypePredicate);
        return advice;
    }
}
