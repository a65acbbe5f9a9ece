package telrotec.com.br.lite.mimimaker.Model.Communication;

/**
 * The response handed back to an OnRequestListener for a request.
 */
public class ResponseWCModel {
}
