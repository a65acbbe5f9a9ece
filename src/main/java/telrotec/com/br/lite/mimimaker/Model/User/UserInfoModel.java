/*
 * Plain data holder for a user's profile: identity strings, a profile image URL, follower and
 * following lists and the user's memes, with one getter and one setter per field.
 */
package telrotec.com.br.lite.mimimaker.Model.User;

import java.util.List;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.MemeModel;

public class UserInfoModel extends BaseModel {

    private String id;
    private String email;
    private String name;
    private String url_profile_image;
    /**
     * The list getters hand back the stored list itself, so a caller's changes alter this model;
     * every field stays null until its setter runs.
     */
    private List<FollowerFollowingModel> following;
    private List<FollowerFollowingModel> followers;
    private List<MemeModel> memes;


    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getUrl_profile_image() {
        return url_profile_image;
    }

    public List<FollowerFollowingModel> getFollowing() {
        return following;
    }

    public List<FollowerFollowingModel> getFollowers() {
        return followers;
    }

    public List<MemeModel> getMemes() {
        return memes;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl_profile_image(String url_profile_image) {
        this.url_profile_image = url_profile_image;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list show
     * through this model.
     */
    public void setFollowing(List<FollowerFollowingModel> following) {
        this.following = following;
    }

    public void setFollowers(List<FollowerFollowingModel> followers) {
        this.followers = followers;
    }

    public void setMemes(List<MemeModel> memes) {
        this.memes = memes;
    }
}
