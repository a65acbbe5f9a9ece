/*
 * Request model that adds a single e-mail identifier string, idEmail, to the fields inherited from
 * BaseModel.
 */
package telrotec.com.br.lite.mimimaker.Model.User;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;

public class RequestUserInfoModel extends BaseModel {

    private String idEmail;

    public String getIdEmail() {
        return idEmail;
    }

    public void setIdEmail(String idEmail) {
        this.idEmail = idEmail;
    }

}
