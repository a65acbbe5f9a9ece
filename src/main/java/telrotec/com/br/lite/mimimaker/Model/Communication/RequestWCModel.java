/*
 * Holds a request URL and its content text as two plain get/set properties, with no validation or
 * defaults.
 */
package telrotec.com.br.lite.mimimaker.Model.Communication;

public class RequestWCModel {

    private String urlRequest;
    private String content;

    public String getUrlRequest() {
        return urlRequest;
    }

    public void setUrlRequest(String urlRequest) {
        this.urlRequest = urlRequest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
