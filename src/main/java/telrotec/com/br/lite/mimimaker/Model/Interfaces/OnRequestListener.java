/*
 * Single-method callback through which a ResponseWCModel result is handed to a listener.
 */
package telrotec.com.br.lite.mimimaker.Model.Interfaces;

import telrotec.com.br.lite.mimimaker.Model.Communication.ResponseWCModel;

public interface OnRequestListener {
    void onResponse(ResponseWCModel objeto);
}
