/*
 * Builds the link of a form page: the domain url, index.html with the formId and then each
 * parameter in the order it was set, e.g. http://host/ierp/index.html?formId=cadm_x&formPkId=1.
 */
package kd.tdc.cadm.bussiness.infrastructure.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面链接构造器
 */
public class UrlBuilder {

    private final String domainUrl;
    private final String formId;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public UrlBuilder(String domainUrl, String formId) {
        this.domainUrl = domainUrl;
        this.formId = formId;
    }

    public UrlBuilder setParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public String builder() {
        StringBuilder url = new StringBuilder(domainUrl).append("/index.html?formId=").append(formId);
        parameters.forEach((key, value) -> url.append('&').append(key).append('=').append(value));
        return url.toString();
    }
}
