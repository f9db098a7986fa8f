package org.meltero.web.mvc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 自动配置组件
 */

@Configuration(proxyBeanMethods = false)
public class WebMvcReturnConfiguration {


    @Bean
    public ReturnResponseBodyAdvice returnResponseBodyAdvice() {
        return new ReturnResponseBodyAdvice();
    }
}
