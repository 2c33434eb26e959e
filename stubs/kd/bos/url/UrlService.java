/*
 * Stand-in for the platform: the domain URL, from the setting kd.domainUrl.
 */
package kd.bos.url;

public final class UrlService {

    private UrlService() {
    }

    public static String getDomainContextUrl() {
        return System.getProperty("kd.domainUrl", "http://localhost:8080/ierp");
    }
}
