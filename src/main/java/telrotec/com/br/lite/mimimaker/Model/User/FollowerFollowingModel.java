package telrotec.com.br.lite.mimimaker.Model.User;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;

/**
 * A user that follows, or is followed by, the owner of a UserInfoModel.
 */
public class FollowerFollowingModel extends BaseModel {
}
