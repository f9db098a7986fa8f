/*
 * Placed on a configuration class, this imports ReturnResponseConfigurationSelector and exposes
 * basePackages and backPackageClasses attributes at runtime, both empty by default.
 */
package org.meltero.web.mvc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(ReturnResponseConfigurationSelector.class)
public @interface EnableReturnResponse {


    String[] basePackages() default {};

    Class<?>[] backPackageClasses() default {};


}
