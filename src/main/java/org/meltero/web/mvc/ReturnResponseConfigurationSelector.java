/*
 * Spring ImportSelector that always imports the single WebMvcReturnConfiguration class by name and
 * ignores the importing class's annotation metadata.
 */
package org.meltero.web.mvc;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

/**
 * {@link EnableReturnResponse} 导入 {@link WebMvcReturnConfiguration}
 */
public class ReturnResponseConfigurationSelector implements ImportSelector {

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        return new String[]{WebMvcReturnConfiguration.class.getName()};
    }
}
