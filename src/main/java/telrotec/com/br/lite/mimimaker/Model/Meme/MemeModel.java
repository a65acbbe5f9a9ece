package telrotec.com.br.lite.mimimaker.Model.Meme;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;

/**
 * A meme of a user's profile, listed by UserInfoModel.
 */
public class MemeModel extends BaseModel {
}
